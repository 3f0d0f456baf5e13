// Stand-in for Minecraft 1.20.1 (host): an entity - id, UUID, position, rotation, pose, flags, a bounding
// box from its type's size, synched data and Forge capabilities (gathered at the end of construction,
// saved under ForgeCaps). isPushable() is what EntityMixin targets; the host asks it in push(Entity).
// isInvisible() is the Mojang-named method that renderers ask and AbstractClientPlayerMixin targets;
// m_20145_ is the same method under its SRG name, so it asks isInvisible() (and so the mixin).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level f_19853_; // level
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    /** Host may replace it with a seeded one. */
    public RandomSource random = new RandomSource();
    protected final SynchedEntityData f_19804_ = new SynchedEntityData(); // entityData
    public boolean f_19794_; // noPhysics
    public int f_19797_; // tickCount
    public double f_19854_, f_19855_, f_19856_; // xo, yo, zo
    public float f_19859_, f_19860_; // yRotO, xRotO
    /** Host: whether the entity stands in water. */
    public boolean wasTouchingWater;
    private double x, y, z;
    private float yRot, xRot, bbWidth, bbHeight;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private Pose pose = Pose.STANDING;
    private boolean onGround, shiftKeyDown, sprinting, swimming, noGravity, removed;
    protected boolean invulnerable;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.f_19853_ = level;
        m_6210_();
        gatherCapabilities();
    }

    /** getId */
    public int m_19879_() { return id; }
    /** Host: the id (a respawned or client copy keeps the server entity's id). */
    public void setId(int id) { this.id = id; }
    /** getUUID */
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    /** getType */
    public EntityType<?> m_6095_() { return type; }
    /** level */
    public Level m_9236_() { return f_19853_; }
    /** damageSources */
    public DamageSources m_269291_() { return f_19853_.damageSources(); }

    /** getX / getY / getZ */
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        bb = new AABB(x - bbWidth / 2, y, z - bbWidth / 2, x + bbWidth / 2, y + bbHeight, z + bbWidth / 2);
    }
    /** getYRot / getXRot / setYRot / setXRot */
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float v) { yRot = v; }
    public void m_146926_(float v) { xRot = v; }
    /** setOldPosAndRot */
    public void m_146867_() { f_19854_ = x; f_19855_ = y; f_19856_ = z; f_19859_ = yRot; f_19860_ = xRot; }
    /** getDeltaMovement */
    public Vec3 m_20184_() { return deltaMovement; }

    /** getBoundingBox / setBoundingBox */
    public AABB m_20191_() { return bb; }
    public void m_20011_(AABB box) { bb = box; }
    /** getBbWidth / getBbHeight */
    public float m_20205_() { return bbWidth; }
    public float m_20206_() { return bbHeight; }
    /** refreshDimensions: the type's size times the entity's scale */
    public void m_6210_() {
        float scale = this instanceof LivingEntity l ? l.m_6134_() : 1.0F;
        bbWidth = type.m_20678_() * scale;
        bbHeight = type.getHeight() * scale;
        m_6034_(x, y, z);
    }

    /** getPose / setPose */
    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose p) { pose = p; }
    /** onGround / setOnGround */
    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean v) { onGround = v; }
    /** isShiftKeyDown / setShiftKeyDown */
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean v) { shiftKeyDown = v; }
    /** isSprinting / setSprinting */
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean v) { sprinting = v; }
    /** isSwimming / setSwimming */
    public boolean m_6069_() { return swimming; }
    public void m_20282_(boolean v) { swimming = v; }
    /** isInWater */
    public boolean m_20069_() { return wasTouchingWater; }
    /** isInvisible: nothing in the stand-in makes an entity invisible */
    public boolean m_20145_() { return isInvisible(); }
    public boolean isInvisible() { return false; }
    /** isSpectator */
    public boolean m_5833_() { return false; }
    /** setNoGravity / setInvulnerable */
    public void m_20242_(boolean v) { noGravity = v; }
    public void m_20331_(boolean v) { invulnerable = v; }

    /** isAlive / isRemoved */
    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    /** discard: removed from its level, capabilities invalidated */
    public void m_146870_() {
        removed = true;
        invalidateCaps();
        if (f_19853_ != null) f_19853_.removeEntity(this);
    }

    /** distanceToSqr */
    public double m_20280_(Entity e) {
        double dx = x - e.x, dy = y - e.y, dz = z - e.z;
        return dx * dx + dy * dy + dz * dz;
    }
    /** getEyePosition(partialTick) */
    public Vec3 m_20299_(float pt) {
        float eye = this instanceof net.minecraft.world.entity.player.Player ? 1.62F : bbHeight * 0.85F;
        return new Vec3(f_19854_ + (x - f_19854_) * pt, f_19855_ + (y - f_19855_) * pt + eye, f_19856_ + (z - f_19856_) * pt);
    }

    /** getEntityData */
    public SynchedEntityData m_20088_() { return f_19804_; }
    /** getName / getDisplayName */
    public Component m_7755_() { return type.m_20676_(); }
    public Component m_5446_() { return m_7755_(); }

    protected SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    /** playSound: recorded on the level */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        f_19853_.m_6263_(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    /** hurt: plain entities take no damage */
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public boolean isPushable() { return this instanceof LivingEntity && m_6084_() && !m_5833_(); }

    /** Host: other bumps into this entity; it is pushed away when isPushable() says so. */
    public boolean push(Entity other) {
        if (!isPushable()) return false;
        double dx = x - other.x, dz = z - other.z, d = Math.max(Math.sqrt(dx * dx + dz * dz), 0.01);
        deltaMovement = deltaMovement.m_82520_(dx / d * 0.05, 0, dz / d * 0.05);
        return true;
    }

    /** Host: one game tick. */
    public void tick() {
        m_146867_();
        f_19797_++;
    }

    /** saveWithoutId: Pos, Rotation, UUID, the entity's own data and ForgeCaps */
    public CompoundTag m_20240_(CompoundTag tag) {
        ListTag pos = new ListTag(), rot = new ListTag();
        for (double d : new double[]{x, y, z}) pos.add(new NumericTag(6, d));
        for (float f : new float[]{yRot, xRot}) rot.add(new NumericTag(5, f));
        tag.m_128365_("Pos", pos);
        tag.m_128365_("Rotation", rot);
        tag.m_128362_("UUID", uuid);
        addAdditionalSaveData(tag);
        CompoundTag caps = serializeCaps();
        if (caps != null) tag.m_128365_("ForgeCaps", caps);
        return tag;
    }

    /** load: reads what the tag holds of what saveWithoutId writes */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6), rot = tag.m_128437_("Rotation", 5);
        if (pos.size() == 3) m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        if (rot.size() == 2) { yRot = (float) rot.m_128772_(0); xRot = (float) rot.m_128772_(1); }
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        readAdditionalSaveData(tag);
        if (tag.m_128425_("ForgeCaps", 10)) deserializeCaps(tag.m_128469_("ForgeCaps"));
    }

    protected void addAdditionalSaveData(CompoundTag tag) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}
}
