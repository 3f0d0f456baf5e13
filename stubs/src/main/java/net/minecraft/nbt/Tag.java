// Stand-in for Minecraft 1.20.1 (host): an NBT value. Binary form as in NbtIo; toString gives SNBT.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();
    void write(DataOutput out) throws IOException;
    /** copy */
    Tag m_6426_();
}
