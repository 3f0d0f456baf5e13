// Stand-in for Minecraft 1.20.1 (host): a player - profile, abilities, main arm, the model-customisation
// byte (f_36089_) and the messages shown to it (messages, for the host to read).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;

public abstract class Player extends LivingEntity {
    protected static final EntityDataAccessor<Byte> f_36089_ = new EntityDataAccessor<>(17); // DATA_PLAYER_MODE_CUSTOMISATION

    public enum BedSleepingProblem { NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE }

    /** What displayClientMessage showed this player, oldest first. */
    public final List<Component> messages = new ArrayList<>();
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private HumanoidArm mainArm = HumanoidArm.RIGHT;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        gameProfile = profile;
        setUUID(profile.getId());
        f_19804_.define(f_36089_, (byte) 0);
    }

    /** getGameProfile / getAbilities */
    public GameProfile m_36316_() { return gameProfile; }
    public Abilities m_150110_() { return abilities; }
    /** onUpdateAbilities: the server sends them to the client */
    public void m_6885_() {}
    /** isCreative */
    public boolean m_7500_() { return abilities.f_35937_; }
    /** displayClientMessage */
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }
    /** setMainArm */
    public void m_36163_(HumanoidArm arm) { mainArm = arm; }
    @Override public HumanoidArm m_5737_() { return mainArm; }
    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }
    @Override protected SoundSource getSoundSource() { return SoundSource.PLAYERS; }
    @Override public void m_5496_(SoundEvent sound, float volume, float pitch) {
        m_9236_().m_6263_(this, m_20185_(), m_20186_(), m_20189_(), sound, getSoundSource(), volume, pitch);
    }
}
