// Stand-in for Minecraft 1.20.1 (host): a block state; the stand-in's level is stone everywhere.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;

public class BlockState {
    public static final BlockState STONE = new BlockState(SoundType.STONE);
    private final SoundType soundType;

    public BlockState(SoundType soundType) { this.soundType = soundType; }

    /** getSoundType */
    public SoundType m_60827_() { return soundType; }
}
