// Stand-in for Minecraft 1.20.1 (host): a player as the client sees it. m_108564_ asks getModelName()
// and isInvisible() is declared here: the Mojang-named methods AbstractClientPlayerMixin targets.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /** getSkinTextureLocation */
    public ResourceLocation m_108560_() { return DefaultPlayerSkin.m_118627_(m_20148_()); }
    /** getModelName */
    public String m_108564_() { return getModelName(); }

    /** The default skin's model: "slim" for half of the UUIDs. */
    public String getModelName() { return (m_20148_().hashCode() & 1) == 1 ? "slim" : "default"; }

    @Override public boolean isInvisible() { return super.isInvisible(); }
}
