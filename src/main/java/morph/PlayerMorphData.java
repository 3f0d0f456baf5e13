/*
 * Keeps a morph into another player: a fixed UUID and name plus a mutable profile and skin fields
 * filled in by the client. Only the UUID, name, profile and skin model are written to NBT, so
 * after deserializeNBT the skin and cape URLs are null and skinLoaded is false. Equality and
 * hashing use the UUID alone, so collections hold at most one entry per player UUID even when the
 * names differ.
 */
package morph;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;

/**
 * A player morph: the player's UUID and name, an optional profile, and the skin details the client
 * resolves for it. Two entries for the same UUID are the same morph.
 */
public class PlayerMorphData {
    private final UUID playerUUID;
    private final String playerName;
    /**
     * May stay null; resolveProfile stands in for it when a profile is needed.
     */
    private GameProfile gameProfile;
    private String skinUrl;
    private String skinModel;
    private String capeUrl;
    /**
     * Starts false and is not saved, so a reloaded entry always reports its skin as not loaded.
     */
    private boolean skinLoaded;

    public PlayerMorphData(UUID playerUUID, String playerName) {
        this.playerUUID = playerUUID;
        this.playerName = playerName;
    }

    public UUID getPlayerUUID() { return playerUUID; }
    public String getPlayerName() { return playerName; }
    public GameProfile getGameProfile() { return gameProfile; }
    public void setGameProfile(GameProfile gameProfile) { this.gameProfile = gameProfile; }

    /** The stored profile, or a bare one made from the UUID and name. */
    public GameProfile resolveProfile() {
        // The fallback profile is built fresh on each call and not stored, so serializeNBT still
        // omits the Profile key afterwards.
        return gameProfile != null ? gameProfile : new GameProfile(playerUUID, playerName);
    }

    public void setSkinUrl(String skinUrl) { this.skinUrl = skinUrl; }
    public String getSkinModel() { return skinModel; }
    public void setSkinModel(String skinModel) { this.skinModel = skinModel; }
    public void setCapeUrl(String capeUrl) { this.capeUrl = capeUrl; }
    public boolean isSkinLoaded() { return skinLoaded; }
    public void setSkinLoaded(boolean skinLoaded) { this.skinLoaded = skinLoaded; }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("UUID", playerUUID);
        tag.m_128359_("Name", playerName);
        // Profile and SkinModel are optional keys; deserializeNBT reads each back only when
        // present, so a null field stays null across a round trip.
        if (gameProfile != null) tag.m_128365_("Profile", NbtUtils.m_129230_(new CompoundTag(), gameProfile));
        if (skinModel != null) tag.m_128359_("SkinModel", skinModel);
        return tag;
    }

    public static PlayerMorphData deserializeNBT(CompoundTag tag) {
        // UUID and Name are read without a presence check because serializeNBT always writes both.
        PlayerMorphData data = new PlayerMorphData(tag.m_128342_("UUID"), tag.m_128461_("Name"));
        if (tag.m_128441_("Profile")) data.setGameProfile(NbtUtils.m_129228_(tag.m_128469_("Profile")));
        if (tag.m_128441_("SkinModel")) data.setSkinModel(tag.m_128461_("SkinModel"));
        return data;
    }

    @Override
    public boolean equals(Object o) {
        // The name is ignored: two entries with the same UUID and different names are equal.
        return o instanceof PlayerMorphData p && p.playerUUID.equals(playerUUID);
    }

    @Override
    public int hashCode() {
        return playerUUID.hashCode();
    }
}
