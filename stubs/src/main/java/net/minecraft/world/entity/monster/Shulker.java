// Stand-in for Minecraft 1.20.1 (host): a shulker. Its peek (0-100) and colour are held in the fields
// peekAmount and dyeColor (null: no colour); saved as AttachFace, Peek and Color (16: no colour).
package net.minecraft.world.entity.monster;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

public class Shulker extends PathfinderMob {
    private Direction attachFace = Direction.DOWN;
    private byte peekAmount;
    private DyeColor dyeColor;

    public Shulker(EntityType<? extends Shulker> type, Level level) { super(type, level); }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128344_("AttachFace", (byte) attachFace.ordinal());
        tag.m_128344_("Peek", peekAmount);
        tag.m_128344_("Color", (byte) (dyeColor == null ? 16 : dyeColor.ordinal()));
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.m_128425_("AttachFace", 99)) attachFace = Direction.values()[Math.floorMod(tag.m_128445_("AttachFace"), 6)];
        if (tag.m_128425_("Peek", 99)) peekAmount = tag.m_128445_("Peek");
        if (tag.m_128425_("Color", 99)) dyeColor = tag.m_128445_("Color") == 16 ? null : DyeColor.m_41053_(tag.m_128445_("Color"));
    }
}
