// Stand-in for Minecraft 1.20.1 (host): game profiles as NBT ({Name, Id, Properties:{name:[{Value, Signature}]}}).
package net.minecraft.nbt;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.util.UUID;

/**
 * A profile's Id is stored as a four-int array. A property entry that is not a compound list reads
 * as empty and is skipped, and an entry without a string Signature is read as unsigned.
 */
public final class NbtUtils {
    private NbtUtils() {}

    /** readGameProfile: null when the tag names neither a name nor an id */
    public static GameProfile m_129228_(CompoundTag tag) {
        String name = tag.m_128425_("Name", 8) ? tag.m_128461_("Name") : null;
        UUID id = tag.m_128403_("Id") ? tag.m_128342_("Id") : null;
        if (name == null && id == null) return null;
        GameProfile profile = new GameProfile(id, name);
        CompoundTag props = tag.m_128469_("Properties");
        for (String key : props.m_128431_()) {
            ListTag list = props.m_128437_(key, 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag p = list.m_128728_(i);
                String value = p.m_128461_("Value");
                profile.getProperties().put(key, p.m_128425_("Signature", 8) ? new Property(key, value, p.m_128461_("Signature")) : new Property(key, value));
            }
        }
        return profile;
    }

    /** writeGameProfile */
    public static CompoundTag m_129230_(CompoundTag tag, GameProfile profile) {
        if (profile.getName() != null && !profile.getName().isEmpty()) tag.m_128359_("Name", profile.getName());
        if (profile.getId() != null) tag.m_128362_("Id", profile.getId());
        if (!profile.getProperties().isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (String key : profile.getProperties().keySet()) {
                ListTag list = new ListTag();
                for (Property p : profile.getProperties().get(key)) {
                    CompoundTag t = new CompoundTag();
                    t.m_128359_("Value", p.getValue());
                    if (p.getSignature() != null) t.m_128359_("Signature", p.getSignature());
                    list.add(t);
                }
                props.m_128365_(key, list);
            }
            tag.m_128365_("Properties", props);
        }
        return tag;
    }
}
