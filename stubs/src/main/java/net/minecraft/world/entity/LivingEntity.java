// Stand-in for Minecraft 1.20.1 (host): a living entity - health, equipment, item use, effects, sleep,
// rotations and animation state. The sound methods LivingEntityMixin targets keep Mojang's names and
// are asked by the stand-in's own paths: hurt (m_6469_) asks getHurtSound / getDeathSound at
// getSoundVolume / getVoicePitch; the host entries walkStep(), swim() and land() ask playStepSound,
// getSwimSound and getFallSound.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LivingEntity extends Entity {
    public float f_20883_, f_20884_, f_20885_, f_20886_; // yBodyRot, yBodyRotO, yHeadRot, yHeadRotO
    public boolean f_20911_; // swinging
    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND; // swingingArm
    public int f_20913_, f_20916_, f_20919_; // swingTime, hurtTime, deathTime
    public float f_20921_; // attackAnim
    public final WalkAnimationState f_267362_ = new WalkAnimationState(); // walkAnimation
    protected int useItemRemaining;
    protected ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    protected BlockPos sleepingPos;
    private float health;
    private boolean dead;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    /** getHealth / setHealth (kept within 0 and the maximum) / getMaxHealth / heal */
    public float m_21223_() { return health; }
    public void m_21153_(float h) { health = Math.max(0, Math.min(h, m_21233_())); }
    public float m_21233_() { return m_6095_().getMaxHealth(); }
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }

    @Override public boolean m_6084_() { return !m_213877_() && health > 0; }

    /** hurt: lowers health; plays the hurt sound, or dies at 0 health */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || invulnerable || dead || health <= 0) return false;
        m_21153_(health - amount);
        f_20916_ = 10;
        if (health > 0) {
            SoundEvent sound = getHurtSound(source);
            if (sound != null) m_5496_(sound, getSoundVolume(), getVoicePitch());
        } else {
            SoundEvent sound = getDeathSound();
            if (sound != null) m_5496_(sound, getSoundVolume(), getVoicePitch());
            die(source);
        }
        return true;
    }

    /** Posts LivingDeathEvent; unless it is canceled: dead, and a mob leaves the level. */
    public void die(DamageSource source) {
        if (dead || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        if (!(this instanceof Player)) m_146870_();
    }

    protected SoundEvent getHurtSound(DamageSource source) { return this instanceof Player ? SoundEvents.PLAYER_HURT : SoundEvents.GENERIC_HURT; }
    protected SoundEvent getDeathSound() { return this instanceof Player ? SoundEvents.PLAYER_DEATH : SoundEvents.GENERIC_DEATH; }
    protected SoundEvent getSwimSound() { return this instanceof Player ? SoundEvents.PLAYER_SWIM : SoundEvents.GENERIC_SWIM; }
    protected SoundEvent getFallSound() { return this instanceof Player ? SoundEvents.PLAYER_SMALL_FALL : SoundEvents.GENERIC_SMALL_FALL; }
    protected float getSoundVolume() { return 1.0F; }
    public float getVoicePitch() { return m_6162_() ? 1.5F : 1.0F; }

    protected void playStepSound(BlockPos pos, BlockState state) {
        SoundType type = state.m_60827_();
        m_5496_(type.getStepSound(), type.f_56731_ * 0.15F, type.f_56732_);
    }

    /** Host: one step on the block below. */
    public void walkStep() {
        BlockPos below = BlockPos.containing(m_20185_(), m_20186_() - 0.2, m_20189_());
        playStepSound(below, m_9236_().getBlockState(below));
    }
    /** Host: a swim stroke. */
    public void swim() { m_5496_(getSwimSound(), 0.2F, 1.0F); }
    /** Host: landing after a fall. */
    public void land() { m_5496_(getFallSound(), 1.0F, 1.0F); }

    /** getItemBySlot / setItemSlot / getItemInHand / setItemInHand */
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(slotOf(hand)); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(slotOf(hand), stack); }
    private static EquipmentSlot slotOf(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }

    /** isUsingItem / getUsedItemHand / startUsingItem / stopUsingItem / getUseItemRemainingTicks */
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public InteractionHand m_7655_() { return usedHand; }
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration();
        usedHand = hand;
    }
    public void m_5810_() { useItem = ItemStack.f_41583_; useItemRemaining = 0; }
    public int m_21212_() { return useItemRemaining; }

    /** addEffect */
    public boolean m_7292_(MobEffectInstance effect) { effects.put(effect.effect, effect); return true; }
    /** Host: the effect applied of this kind, or null. */
    public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }

    /** isBaby / getScale */
    public boolean m_6162_() { return false; }
    public float m_6134_() { return m_6162_() ? 0.5F : 1.0F; }
    /** getMainArm */
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    /** isSleeping */
    public boolean m_5803_() { return sleepingPos != null; }
    /** getSwimAmount */
    public float m_20998_(float partialTick) { return m_6069_() ? 1.0F : 0.0F; }
    /** hasLineOfSight: the stand-in's level has no blocks in the way */
    public boolean m_142582_(Entity e) { return e.m_9236_() == m_9236_(); }
    /** getRandom */
    public RandomSource m_217043_() { return random; }

    @Override public void tick() {
        super.tick();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (f_20916_ > 0) f_20916_--;
        if (useItemRemaining > 0) useItemRemaining--;
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.m_128350_("Health", health); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { if (tag.m_128425_("Health", 99)) m_21153_(tag.m_128457_("Health")); }
}
