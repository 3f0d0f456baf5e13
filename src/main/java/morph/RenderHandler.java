package morph;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * Every member is static, so the caches and reflection handles below are shared by every player
 * this client renders, and each per-player map is keyed by that player's UUID.
 */
public class RenderHandler {

    private static final Logger LOGGER = LogUtils.getLogger();
    
    // ========== 実体キャッシュ ==========
    private static final Map<UUID, Entity> fakeEntityCache = new ConcurrentHashMap<>();
    /**
     * The morph type each entry in fakeEntityCache was built for; ensureFakeEntity compares it by
     * identity to decide whether to rebuild.
     */
    private static final Map<UUID, net.minecraft.world.entity.EntityType<?>> cachedType = new ConcurrentHashMap<>();
    /**
     * The string form of the variant NBT the cached fake was built from; a different string on a
     * later call forces a rebuild.
     */
    private static final Map<UUID, String> cachedVariantTag = new ConcurrentHashMap<>();
    /**
     * Keyed by the UUID of the player being rendered, not by the morph target; the target is
     * checked inside FakePlayerMorph.morphData.
     */
    private static final Map<UUID, FakePlayerMorph> fakePlayerCache = new ConcurrentHashMap<>();

    /**
     * One entity shared by all players for the outgoing morph of a transition; resetCache builds
     * it and onRenderPlayerPre draws it only while its type still equals MorphTransition's
     * previous morph.
     */
    private static LivingEntity cachedPrevMorphEntity = null;
    /**
     * Type that cachedPrevMorphEntity was built from; compared with MorphTransition.getPrevMorph
     * so that a stale entity is not drawn for a different transition.
     */
    private static net.minecraft.world.entity.EntityType<?> cachedPrevMorphType = null;

    // LivingEntity.useItemRemaining (protected) — used to push the local player's
    // use-item progress onto the morph entity so its model plays the item-use
    // animations. Resolved once.
    private static Field useItemRemainingField = null;
    /**
     * Set after the first lookup even when it fails, so a missing field is searched for and logged
     * only once.
     */
    private static boolean useItemRemainingFieldResolved = false;

    // Shulker reflection fields
    private static Field shulkerPeekField = null;
    /**
     * Same once-only pattern as the use-item field: the flag turns true after the first attempt
     * whether or not the field was found.
     */
    private static boolean shulkerPeekFieldResolved = false;
    private static Field shulkerDyeColorField = null;
    /**
     * Tracked apart from the peek flag, so one field can be found while the other stays null.
     */
    private static boolean shulkerDyeColorFieldResolved = false;

    // ========== Segmented morphs (Alex's Mobs: centipede head+body+tail,
    //            bone serpent head+parts) ==========
    // The head is the regular morph entity; the rear segments are client-only
    // entities placed along a trail that follows the head.
    private static final java.util.Map<UUID, SegmentedState> segmentedStates = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Drops the local player's fake entity, variant key and segment train so the next frame
     * rebuilds them, then either seeds or clears the shared previous-morph entity. The
     * previous-morph entity is only built when MorphTransition already reports an active
     * transition at the moment of the call; called before the transition starts, it is cleared
     * instead.
     */
    public static void resetCache() {
        Minecraft mc = Minecraft.m_91087_();
        // Only the player held in f_91074_ is reset here; other players' cache entries are left
        // alone, and when f_91074_ is null only the previous-morph entity is dropped.
        if (mc.f_91074_ != null) {
            UUID playerId = mc.f_91074_.m_20148_();
            Entity oldFake = fakeEntityCache.remove(playerId);
            // m_146870_ is called on the replaced fake before the reference is lost, the same way
            // every fake is released throughout this class.
            if (oldFake != null) oldFake.m_146870_();
            cachedType.remove(playerId);
            cachedVariantTag.remove(playerId);
            clearSegmentedState(playerId);

            // During a transition the outgoing model must exist before onRenderPlayerPre's
            // transition branch runs, because that branch draws nothing while
            // cachedPrevMorphEntity is null.
            if (MorphTransition.isActive(playerId)) {
                net.minecraft.world.entity.EntityType<?> prev = MorphTransition.getPrevMorph(playerId);
                // Rebuilds only when nothing is cached or the cached entity has a different type,
                // so repeated calls within one transition keep the same instance and its animation
                // state.
                if (prev != null && (cachedPrevMorphEntity == null || cachedPrevMorphType != prev) && mc.f_91074_ != null && mc.f_91073_ != null) {
                    if (cachedPrevMorphEntity != null) cachedPrevMorphEntity.m_146870_();
                    // m_20615_ may give null or a non-living entity; in those cases nothing new is
                    // cached and the fields keep their earlier values.
                    Entity e = prev.m_20615_(mc.f_91073_);
                    if (e instanceof LivingEntity le) {
                        // ========== Apply previous morph's NBT variant ==========
                        MorphVariant prevVariant = MorphTransition.getPrevVariant(playerId);
                        // The saved variant is applied only when it belongs to the same type and
                        // holds a non-empty tag; each load sits in its own try, so a rejected tag
                        // leaves the default entity.
                        if (prevVariant != null && prevVariant.getType() == prev && prevVariant.getNbtData() != null && !prevVariant.getNbtData().m_128456_()) {
                            try { le.m_20258_(prevVariant.getNbtData()); } catch (Exception ignored) {}
                            // IsBaby is read on its own after the load and only acts on an
                            // AgeableMob, where m_6863_(true) is called.
                            try { if (prevVariant.getNbtData().m_128471_("IsBaby") && le instanceof AgeableMob am) am.m_6863_(true); } catch (Exception ignored) {}
                        }
                        cachedPrevMorphEntity = le;
                        cachedPrevMorphType = prev;
                        // These two calls mirror the setup ensureFakeEntity gives a new fake, so
                        // the outgoing model is prepared the same way as the incoming one.
                        cachedPrevMorphEntity.m_20242_(true);
                        cachedPrevMorphEntity.m_20331_(true);
                    }
                }
            } else {
                // With no transition running the outgoing entity is released and both fields are
                // nulled, which turns the transition drawing branch off.
                if (cachedPrevMorphEntity != null) cachedPrevMorphEntity.m_146870_();
                cachedPrevMorphEntity = null;
                cachedPrevMorphType = null;
            }
        } else {
            if (cachedPrevMorphEntity != null) cachedPrevMorphEntity.m_146870_();
            cachedPrevMorphEntity = null;
            cachedPrevMorphType = null;
        }
    }

    /**
     * Returns the cached fake without building one; the result is null until ensureFakeEntity has
     * run for that UUID, or after the entry was cleared.
     */
    public static Entity getFakeEntity(UUID playerUUID) {
        return fakeEntityCache.get(playerUUID);
    }

    public static Entity ensureFakeEntity(Player player, net.minecraft.world.entity.EntityType<?> morphType) {
        UUID uuid = player.m_20148_();
        if (morphType == null) {
            Entity old = fakeEntityCache.remove(uuid);
            if (old != null) old.m_146870_();
            cachedType.remove(uuid);
            return null;
        }

        // タイプ変化・キャッシュ無効・バリアント変化の時だけ再生成 (フレームごとの生成を撲滅)
        net.minecraft.world.entity.EntityType<?> prev = cachedType.get(uuid);

        // Get morph variant NBT data for comparison
        CompoundTag[] variantNbtHolder = new CompoundTag[]{null};
        if (player != null) {
            // The variant's NBT counts only when the current variant belongs to this morph type; a
            // variant left over from another type gives no tag, and the one-element array carries
            // the result out of the lambda.
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(morphCap -> {
                MorphVariant variant = morphCap.getCurrentVariant();
                if (variant != null && variant.getType() == morphType) {
                    variantNbtHolder[0] = variant.getNbtData();
                }
            });
        }
        // The variant NBT in string form is the cache key: the fake entity is
        // rebuilt only when this string changes.
        String variantTagStr = (variantNbtHolder[0] != null) ? variantNbtHolder[0].toString() : "";

        // Any of three conditions triggers a rebuild: the type differs from the cached one, no
        // fake is cached, or the variant key string differs from the stored one.
        if (prev != morphType || !fakeEntityCache.containsKey(uuid) || !variantTagStr.equals(cachedVariantTag.get(uuid))) {
            Entity old = fakeEntityCache.get(uuid);
            // The old fake is released before the new one replaces it in the map.
            if (old != null) old.m_146870_();
            // A morph switch drops every old segment so the train can't leak.
            clearSegmentedState(uuid);
            // The fake entity is kept locally (never added to the world) and is only
            // rendered via EntityRenderDispatcher.
            Entity newFake = morphType.m_20615_(player.m_9236_());
            // On null the old fake has been released but its map entries still hold the old type,
            // so the next call sees a type mismatch and tries to build again.
            if (newFake == null) return null; // entity could not be instantiated

            // The cache entries are written before any NBT is applied, so a load that throws still
            // leaves a default entity cached under the new key.
            fakeEntityCache.put(uuid, newFake);
            cachedType.put(uuid, morphType);
            cachedVariantTag.put(uuid, variantTagStr);

            // No gravity, invulnerable, no physics and a zero-size bounding box.
            if (newFake instanceof LivingEntity morph) {
                morph.m_20242_(true);
                morph.m_20331_(true);
                morph.f_19794_ = true; // noPhysics
                morph.m_20011_(new net.minecraft.world.phys.AABB(0.0, 0.0, 0.0, 0.0, 0.0, 0.0));

                // Apply variant NBT data
                if (variantNbtHolder[0] != null && !variantNbtHolder[0].m_128456_()) {
                    // Loading the variant tag may throw for tags the entity rejects; the exception
                    // is swallowed and the entity keeps its default state.
                    try {
                        morph.m_20258_(variantNbtHolder[0]);
                    } catch (Exception ignored) {
                    }
                    
                    // IsBaby is applied apart from the load and only to an AgeableMob, calling
                    // m_6863_(true) when the tag says so.
                    try { if (variantNbtHolder[0].m_128471_("IsBaby") && morph instanceof net.minecraft.world.entity.AgeableMob am) am.m_6863_(true); } catch (Exception ignored) {}
                }
                
                // Setup Shulker rotation and peek properties
                if (morphType == EntityType.f_20521_ && morph instanceof Shulker) {
                    // Round-trips the shulker through its own save and load: m_20240_ dumps its
                    // current tags, the AttachFace and APX/APY/APZ keys are removed, Peek is
                    // forced to 0 and NoAI to true, Color is copied from the variant if present,
                    // and the result is loaded back. Removing those four keys means the reload
                    // carries no attachment face or attach position from the save.
                    try {
                        CompoundTag cleanTag = new CompoundTag();
                        morph.m_20240_(cleanTag); // Dump existing NBT to copy standard fields
                        cleanTag.m_128473_("AttachFace");
                        cleanTag.m_128473_("APX");
                        cleanTag.m_128473_("APY");
                        cleanTag.m_128473_("APZ");
                        cleanTag.m_128344_("Peek", (byte) 0);
                        cleanTag.m_128379_("NoAI", true);
                        // Apply color from variant if present
                        if (variantNbtHolder[0] != null && variantNbtHolder[0].m_128441_("Color")) {
                            // Color is copied as an int, exactly as stored in the variant tag.
                            cleanTag.m_128405_("Color", variantNbtHolder[0].m_128451_("Color"));
                        }
                        morph.m_20258_(cleanTag); // Apply clean orientation and color
                    } catch (Exception ignored) {}
                    
                    // Also set color via reflection for immediate effect
                    if (variantNbtHolder[0] != null && variantNbtHolder[0].m_128441_("Color")) {
                        // resolveShulkerFields runs its lookups only on the first call; later
                        // calls just use the stored fields.
                        resolveShulkerFields();
                        if (shulkerDyeColorField != null) {
                            try {
                                int colorId = variantNbtHolder[0].m_128451_("Color");
                                // The variant's Color int is turned into a DyeColor with m_41053_
                                // and written straight into the field, on top of the NBT load
                                // above.
                                shulkerDyeColorField.set(morph, net.minecraft.world.item.DyeColor.m_41053_(colorId));
                            } catch (Exception ignored) {}
                        }
                    }
                    // Reset position and rotation
                    try {
                        // Position and all rotations are zeroed after the load; syncLivingData
                        // overwrites position and yaw every frame, and its shulker branch sets
                        // f_20883_ and f_20884_ back to 0 again.
                        morph.m_6034_(0.0, 0.0, 0.0);
                        morph.m_146922_(0.0f);
                        morph.m_146926_(0.0f);
                        morph.f_20883_ = 0.0f;
                        morph.f_20885_ = 0.0f;
                    } catch (Exception ignored) {}
                }
            }
        }
        // Returns the map entry rather than newFake, so both the reuse path and the rebuild path
        // hand back the same cached instance.
        return fakeEntityCache.get(uuid);
    }

    /**
     * Gets or builds the fake player used for a player morph. A cached fake is reused while its
     * morph data targets the same player UUID, with the skin chain retried until it succeeds;
     * otherwise the old fake is released and a new anonymous AbstractClientPlayer is created in
     * the client level from the target's resolved profile, then its skin, profile model and model
     * name are set up.
     */
    public static FakePlayerMorph ensureFakePlayer(Player player, PlayerMorphData morphData) {
        FakePlayerMorph fakeMorph = fakePlayerCache.get(player.m_20148_());

        // The match is on the target UUID only; the cached FakePlayerMorph keeps its original
        // morphData object, and the newer object passed in is only used for the skin retry.
        if (fakeMorph != null && fakeMorph.morphData.getPlayerUUID().equals(morphData.getPlayerUUID())) {
            updateFakePlayerSkin(fakeMorph, morphData);
            return fakeMorph;
        }

        // A fake for a different target is released before being replaced in the cache.
        if (fakeMorph != null && fakeMorph.fakePlayer != null) {
            fakeMorph.fakePlayer.m_146870_();
        }

        GameProfile profile = morphData.resolveProfile();

        // The anonymous subclass overrides four methods so the fake draws like a normal player
        // without needing a real connection for its skin and model.
        AbstractClientPlayer fakePlayer = new AbstractClientPlayer(Minecraft.m_91087_().f_91073_, profile) {
            @Override
            public boolean m_5833_() {
                // Returns false regardless of any game state.
                return false;
            }

            @Override
            public boolean m_7500_() {
                // Also fixed to false for the fake.
                return false;
            }

            @Override
            public ResourceLocation m_108560_() {
                // Never return null: prefer the skin resolved by the skin manager,
                // otherwise fall back to the default skin.
                try {
                    // The skin manager is asked for this profile's skin; a null answer or any
                    // Throwable falls back to DefaultPlayerSkin for the fake's UUID.
                    ResourceLocation loc = Minecraft.m_91087_()
                            .m_91109_().m_240306_(this.m_36316_());
                    return (loc != null) ? loc : DefaultPlayerSkin.m_118627_(this.m_20148_());
                } catch (Throwable t) {
                    return DefaultPlayerSkin.m_118627_(this.m_20148_());
                }
            }

            @Override
            public String m_108564_() {
                // Looked up by this fake's own UUID; until registerFakePlayerModel has stored a
                // name under that key the fake reports "default".
                String m = RenderHandler.getFakePlayerModelName(this.m_20148_());
                return (m != null) ? m : "default";
            }
        };

        fakeMorph = new FakePlayerMorph(fakePlayer, morphData);
        // The fake is cached before the skin chain runs, so a failed skin load still leaves a
        // usable fake that later calls reuse.
        fakePlayerCache.put(player.m_20148_(), fakeMorph);

        // Order matters: loadPlayerSkin fills morphData's skin model, which updateProfileSkinModel
        // and registerFakePlayerModel then read; run first, those two would return early on an
        // empty model.
        loadPlayerSkin(fakeMorph, morphData);
        updateProfileSkinModel(fakeMorph, morphData);
        registerFakePlayerModel(morphData);

        return fakeMorph;
    }

    /**
     * Retries the whole skin chain on each call until isSkinLoaded turns true; after success this
     * costs only that flag check per frame.
     */
    private static void updateFakePlayerSkin(FakePlayerMorph fakeMorph, PlayerMorphData morphData) {
        if (!morphData.isSkinLoaded()) {
            loadPlayerSkin(fakeMorph, morphData);
            updateProfileSkinModel(fakeMorph, morphData);
            registerFakePlayerModel(morphData);
        }
    }

    /**
     * Adds a model metadata entry to the fake profile's textures property by editing the decoded
     * JSON text. Only the first textures property is used, and it is left alone if "metadata"
     * already appears anywhere in it. Example: with model "slim", every "}}" in the decoded value
     * becomes ",\"metadata\":{\"model\":\"slim\"}}", the text is re-encoded as Base64 and stored
     * with the old property's signature.
     */
    private static void updateProfileSkinModel(FakePlayerMorph fakeMorph, PlayerMorphData morphData) {
        // Without a known skin model there is nothing to write, so the profile is left as it is.
        if (morphData.getSkinModel() == null || morphData.getSkinModel().isEmpty()) return;

        GameProfile profile = fakeMorph.fakePlayer.m_36316_();
        final String PROPERTY_NAME = "textures";
        Collection<Property> existingProps = profile.getProperties().get(PROPERTY_NAME);
        // A profile with no textures property is left untouched.
        if (existingProps == null || existingProps.isEmpty()) return;

        Property oldProp = existingProps.iterator().next();
        try {
            // new String and getBytes use the platform default charset in both directions.
            String oldValue = new String(Base64.getDecoder().decode(oldProp.getValue()));
            if (!oldValue.contains("metadata")) {
                String newValue = oldValue.replace("}}",
                    ",\"metadata\":{\"model\":\"" + morphData.getSkinModel() + "\"}}");
                String newEncoded = Base64.getEncoder().encodeToString(newValue.getBytes());
                // The old property pair is removed by value and the rewritten one put in its place
                // under the same name.
                profile.getProperties().remove(PROPERTY_NAME, oldProp);
                profile.getProperties().put(PROPERTY_NAME, new Property(PROPERTY_NAME, newEncoded, oldProp.getSignature()));
            }
        } catch (Exception ignored) {}
    }

    /**
     * Asks the skin manager for the target profile's textures and records the skin URL, model
     * metadata and cape URL on morphData, then marks it loaded. Any exception leaves isSkinLoaded
     * false and logs a warning, so updateFakePlayerSkin tries again on a later frame.
     */
    private static void loadPlayerSkin(FakePlayerMorph fakeMorph, PlayerMorphData morphData) {
        Minecraft mc = Minecraft.m_91087_();
        // Guard against a missing skin manager.
        if (mc.m_91109_() == null) return;

        // The profile is resolved again from morphData rather than read from the fake player.
        GameProfile profile = morphData.resolveProfile();
        try {
            Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> textures =
                mc.m_91109_().m_118815_(profile);

            // Without a SKIN entry the skin fields are left as they were, but the data is still
            // marked loaded below and no retry happens.
            if (textures.containsKey(MinecraftProfileTexture.Type.SKIN)) {
                MinecraftProfileTexture skinTexture = textures.get(MinecraftProfileTexture.Type.SKIN);
                morphData.setSkinUrl(skinTexture.getUrl());
                // getMetadata("model") can come back null; updateProfileSkinModel and
                // registerFakePlayerModel then return early and the fake's model name falls back
                // to "default".
                morphData.setSkinModel(skinTexture.getMetadata("model"));
            }

            if (textures.containsKey(MinecraftProfileTexture.Type.CAPE)) {
                morphData.setCapeUrl(textures.get(MinecraftProfileTexture.Type.CAPE).getUrl());
            }

            morphData.setSkinLoaded(true);
            LOGGER.info("Player skin loaded for: {} (model: {})", morphData.getPlayerName(), morphData.getSkinModel());
        } catch (Exception e) {
            LOGGER.warn("Failed to load skin for: {}", morphData.getPlayerName());
        }
    }

    /**
     * Drops every cache entry tied to one UUID: fake entity, type and variant keys, fake player,
     * stored skin model name and segment train. The previous-morph fields are shared, so clearing
     * any one player resets them for all.
     */
    public static void clearPlayer(UUID uuid) {
        Entity old = fakeEntityCache.remove(uuid);
        // The mob fake is released with m_146870_; the fake player removed from fakePlayerCache
        // below gets no such call.
        if (old != null) old.m_146870_();
        cachedType.remove(uuid);
        cachedVariantTag.remove(uuid);
        fakePlayerCache.remove(uuid);
        fakeModelNameByUuid.remove(uuid);
        clearSegmentedState(uuid);
        // Drop the transition-render caches so the next morph re-seeds them.
        cachedPrevMorphEntity = null;
        cachedPrevMorphType = null;
        // MorphAnimationTickHandler is passed uuid.hashCode() rather than the UUID itself.
        MorphAnimationTickHandler.clearPlayer(uuid.hashCode());
    }

    // Resolves LivingEntity.useItemRemaining: SRG name first, then the mapped name.
    private static void resolveUseItemRemainingField() {
        // Once resolved, later calls return at once even when the lookup found nothing and the
        // field is null.
        if (useItemRemainingFieldResolved) return;
        try {
            // Tries the name "f_20918_" first, then "useItemRemaining"; setAccessible is needed
            // because the field is protected.
            useItemRemainingField = net.minecraft.world.entity.LivingEntity.class.getDeclaredField("f_20918_");
            useItemRemainingField.setAccessible(true);
        } catch (NoSuchFieldException e1) {
            try {
                useItemRemainingField = net.minecraft.world.entity.LivingEntity.class.getDeclaredField("useItemRemaining");
                useItemRemainingField.setAccessible(true);
            } catch (NoSuchFieldException e2) {
                useItemRemainingField = null;
                LOGGER.warn("[Morph] LivingEntity.useItemRemaining field not found (SRG + mapped fallback failed)");
            }
        }
        // Marked resolved on both success and failure, so the warning above is logged once at
        // most.
        useItemRemainingFieldResolved = true;
    }

    // Copy the source's remaining use-item ticks onto the target so the target's
    // model sees the use in progress.
    private static void pushUseItemRemaining(LivingEntity source, LivingEntity target) {
        // Nothing is written while the source is not using an item, so the target keeps its own
        // value after a use ends. Example: a source with 15 ticks of use left gives the target's
        // field the value 15 via setInt.
        resolveUseItemRemainingField();
        if (useItemRemainingField == null) return;
        if (!source.m_6117_()) return;
        try {
            useItemRemainingField.setInt(target, source.m_21212_());
        } catch (Exception ignored) {}
    }

    // ============== Segmented morph body-train (centipede / bone serpent) ==============

    /**
     * Drop a segmented morph's recorded path + parts. Called on a morph switch,
     * a rebuild for a different head, and player reset (resetCache/clearPlayer).
     */
    private static void clearSegmentedState(java.util.UUID uuid) {
        // Each part is released in its own try, so a failure on one part does not stop the rest; a
        // UUID without a train is a no-op.
        SegmentedState st = segmentedStates.remove(uuid);
        if (st == null) return;
        for (LivingEntity p : st.parts) {
            try { p.m_146870_(); } catch (Exception ignored) {}
        }
    }

    /** Is this morph type a train whose rear segments trail the head? */
    private static boolean isSegmentedMorph(EntityType<?> type) {
        // Matches by registry key: namespace "alexsmobs" with path "centipede_head" or
        // "bone_serpent". Null and every other type give false, and no class from that mod is
        // referenced.
        if (type == null) return false;
        ResourceLocation key = EntityType.m_20613_(type);
        if (key == null || !"alexsmobs".equals(key.m_135827_())) return false;
        String p = key.m_135815_();
        return "centipede_head".equals(p) || "bone_serpent".equals(p);
    }

    private static EntityType<?> amEntityType(String path) {
        try {
            // A missing registry entry gives Optional.empty and so null; getSegmentedState treats
            // null as unable to build that train.
            return BuiltInRegistries.f_256780_
                    .m_6612_(new ResourceLocation("alexsmobs", path)).orElse(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get (lazily creating/rebuilding) the segmented state for this player.
     * The body count + part types depend on the HEAD type, so it rebuilds when the
     * head changes. Returns null if the parts can't be instantiated.
     */
    private static SegmentedState getSegmentedState(Player player, EntityType<?> headType) {
        UUID uuid = player.m_20148_();
        SegmentedState st = segmentedStates.get(uuid);
        // An existing state is reused only when its head type is the same object as the one asked
        // for.
        if (st != null && st.headType == headType) return st;
        // Any state for a different head is released before a new one is built, so old parts never
        // outlive a head change.
        clearSegmentedState(uuid); // stale (different head) → rebuild
        // The check comes after clearing, so switching to a non-segmented morph also drops the old
        // train.
        if (!isSegmentedMorph(headType)) return null;
        if (Minecraft.m_91087_().f_91073_ == null) return null;

        st = new SegmentedState();
        st.headType = headType;
        // One block between consecutive nodes, and between the head and the first node.
        st.spacing = 1.0f;
        String path = EntityType.m_20613_(headType).m_135815_();
        try {
            if ("centipede_head".equals(path)) {
                EntityType<?> body = amEntityType("centipede_body");
                EntityType<?> tail = amEntityType("centipede_tail");
                if (body == null) return null;
                // Centipede: six body segments plus a tail cap if its type exists, seven parts at
                // most; a missing body type aborts the build.
                for (int i = 0; i < 6; i++) st.partTypes.add(body);   // rear body segments
                if (tail != null) st.partTypes.add(tail);             // tail cap
            } else { // bone_serpent
                EntityType<?> part = amEntityType("bone_serpent_part");
                if (part == null) return null;
                // Bone serpent: ten identical parts, the last one marked as the tail further down.
                for (int i = 0; i < 10; i++) st.partTypes.add(part);
            }
        } catch (Exception e) {
            return null;
        }
        // partTypes can only be empty here if neither branch added anything.
        if (st.partTypes.isEmpty()) return null;

        // Each part is created in the client level but only kept in this state, set up like the
        // head fake. A node and a direction are added only for living parts, so parts, nodes and
        // dirs always have equal length while partTypes may be longer; non-living results are
        // released and skipped.
        for (EntityType<?> t : st.partTypes) {
            try {
                Entity e = t.m_20615_(Minecraft.m_91087_().f_91073_);
                if (e instanceof LivingEntity le) {
                    le.m_20242_(true);
                    le.m_20331_(true);
                    le.f_19794_ = true;
                    le.m_20011_(new net.minecraft.world.phys.AABB(0, 0, 0, 0, 0, 0));
                    st.parts.add(le);
                    st.nodes.add(new Vec3(player.m_20185_(), player.m_20186_(), player.m_20189_()));
                    st.dirs.add(new Vec3(0, 0, -1));
                } else if (e != null) {
                    e.m_146870_();
                }
            } catch (Exception ignored) {}
        }
        // If no part could be created the state is not stored and null is returned, so the next
        // frame tries again.
        if (st.parts.isEmpty()) return null;
        // bone serpent: the last part is the tail cap.
        if ("bone_serpent".equals(path)) {
            try {
                LivingEntity last = st.parts.get(st.parts.size() - 1);
                // setTail(boolean) is looked up as a public method first, then as a declared
                // non-public one; any failure is ignored and the last part draws like the others.
                try { last.getClass().getMethod("setTail", boolean.class).invoke(last, true); }
                catch (NoSuchMethodException nm) {
                    try { Method m = last.getClass().getDeclaredMethod("setTail", boolean.class);
                          m.setAccessible(true); m.invoke(last, true); } catch (Exception ignored) {}
                }
            } catch (Exception ignored) {}
        }
        // Seed nodes in a straight line from the player along its yaw.
        try {
            // Nodes start in a straight line behind the player. Example: yaw 0 gives bx 0 and bz
            // -1, so node i sits (i+1) blocks toward -Z from the player; yaw 90 gives bx 1 and bz
            // about 0, so the nodes run toward +X.
            double rad = Math.toRadians(player.m_146908_());
            double bx = Math.sin(rad), bz = -Math.cos(rad);
            Vec3 headP = new Vec3(player.m_20185_(), player.m_20186_(), player.m_20189_());
            for (int i = 0; i < st.nodes.size(); i++) {
                // Node i is offset by spacing × (i+1), so the first node is one spacing from the
                // player and each next one is one spacing further.
                st.nodes.set(i, headP.m_82520_(bx * st.spacing * (i + 1), 0.0, bz * st.spacing * (i + 1)));
                st.dirs.set(i, new Vec3(bx, 0.0, bz));
            }
        } catch (Exception ignored) {}
        // Stored only after all parts and nodes are seeded, so a lookup never returns a half-built
        // state.
        segmentedStates.put(uuid, st);
        return st;
    }

    /**
     * Advance + render a segmented morph's rear body. The head is rendered by the
     * caller; this places each rear segment at its trail node and renders it with
     * that segment's own model.
     */
    private static void renderSegmentedBody(Player player, EntityType<?> headType, Vec3 headPos,
                                            float partialTick, com.mojang.blaze3d.vertex.PoseStack poseStack,
                                            net.minecraft.client.renderer.MultiBufferSource buffer, int light) {
        SegmentedState st = getSegmentedState(player, headType);
        if (st == null || st.parts.isEmpty()) return;
        // count comes from parts and indexes nodes and dirs too, relying on the three lists having
        // equal length.
        int count = st.parts.size();

        // 1) Follow-the-leader: each node keeps a fixed spacing from its anchor.
        for (int i = 0; i < count; i++) {
            // Processed front to back, so each node follows the node ahead as already moved this
            // frame. Example with spacing 1: head moves 0.3 away so the distance is 1.3; the node
            // is pulled to exactly 1.0 behind the head along the new direction. At distance 0.8
            // the node stays and only its direction updates.
            Vec3 ahead = (i == 0) ? headPos : st.nodes.get(i - 1);
            Vec3 cur = st.nodes.get(i);
            Vec3 delta = ahead.m_82546_(cur);
            double len = delta.m_82553_();
            Vec3 dir = st.dirs.get(i);
            // When the node nearly coincides with the one ahead (under 1.0e-4) the previous
            // direction is kept instead of dividing by almost zero.
            if (len > 1.0e-4) dir = delta.m_82490_(1.0 / len);
            st.dirs.set(i, dir);
            // Nodes are only pulled, never pushed: one closer than spacing stays put, so the train
            // bunches up when the head backs into it.
            if (len > st.spacing) {
                st.nodes.set(i, ahead.m_82546_(dir.m_82490_(st.spacing)));
            }
        }

        // 2) Render each part at its node, oriented toward the part in front of it.
        net.minecraft.client.renderer.entity.EntityRenderDispatcher dispatcher =
                Minecraft.m_91087_().m_91290_();
        // Segments are drawn without shadows. Shadows are turned back on below even if a part
        // throws, because each part has its own try, unless a container screen keeps them off.
        dispatcher.m_114468_(false);
        for (int i = 0; i < count; i++) {
            try {
                LivingEntity part = st.parts.get(i);
                Vec3 node = st.nodes.get(i);
                Vec3 ahead = (i == 0) ? headPos : st.nodes.get(i - 1);
                double dx = ahead.f_82479_ - node.f_82479_;
                double dz = ahead.f_82481_ - node.f_82481_;
                // Model-nose yaw = atan2 - 90  →  nose points toward the part ahead.
                float yaw = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI) - 90.0);

                // The yaw goes into m_146922_ and into f_19859_ and f_20883_ through f_20886_, so
                // whichever of these the renderer interpolates gives the same angle; pitch and
                // f_19860_ are set to 0, and f_19797_ is copied from the player so segment
                // animation keeps time with the head.
                part.m_6034_(node.f_82479_, node.f_82480_, node.f_82481_);
                part.m_146922_(yaw);
                part.f_19859_ = yaw;
                part.m_146926_(0.0f);
                part.f_19860_ = 0.0f;
                part.f_20883_ = yaw;
                part.f_20884_ = yaw;
                part.f_20885_ = yaw;
                part.f_20886_ = yaw;
                part.f_19797_ = player.f_19797_;

                // Each part gets its own push and pop, so one part's offset never leaks into the
                // next.
                poseStack.m_85836_();
                // The pose stack is at the head; offset by the node relative to the head.
                poseStack.m_85837_(node.f_82479_ - headPos.f_82479_,
                                   node.f_82480_ - headPos.f_82480_,
                                   node.f_82481_ - headPos.f_82481_);
                // Drawn at a zero offset because the pose stack already carries the translation to
                // the node.
                dispatcher.m_114384_(part, 0.0, 0.0, 0.0, 0.0f, partialTick, poseStack, buffer, light);
                poseStack.m_85849_();
            } catch (Exception ignored) {
                // Never let one bad part break the frame.
            }
        }
        // The caller turns shadows on again anyway after drawing the head.
        dispatcher.m_114468_(!(Minecraft.m_91087_().f_91080_ instanceof AbstractContainerScreen));
    }

    /**
     * Core Rendering Hook.
     * We override the player's rendering completely if they are morphed.
     */
    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        Minecraft mc = Minecraft.m_91087_();

        float partialTick = event.getPartialTick();

        // A player morph wins over a mob morph: when both are set, only the fake player is drawn.
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(morphCap -> {
            EntityType<?> morphType = morphCap.getCurrentMorph();
            PlayerMorphData playerMorph = morphCap.getCurrentPlayerMorph();

            if (playerMorph != null) {
                // The event is canceled first so the vanilla player model is not drawn as well.
                event.setCanceled(true);
                renderFakePlayer(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(), player, playerMorph, partialTick);
                return;
            }

            if (morphType == null) {
                return;
            }

            Entity fake = ensureFakeEntity(player, morphType);
            // A failed or non-living fake returns before the event is canceled, so the normal
            // player model is drawn that frame.
            if (!(fake instanceof LivingEntity morphEntity)) return;

            MorphVariant currentMorphVariant = morphCap.getCurrentVariant();
            // Giant variants draw at six times size; the factor also multiplies the incoming
            // model's scale during a transition.
            float variantRenderScale = MorphVariant.isGiantVariant(currentMorphVariant) ? 6.0f : 1.0f;

            event.setCanceled(true);

            try {
                // syncLivingData runs before the pose is chosen, so the pose set below is what the
                // renderer sees.
                syncLivingData(player, morphEntity, partialTick);

                // Sleeping player: lay the morph down too. Otherwise the morph
                // takes the player's pose.
                if (player.m_5803_()) {
                    // Sleeping wins over every other pose choice, including the swim-or-stand
                    // types below.
                    morphEntity.m_20124_(Pose.SLEEPING);
                } else if (morphType == EntityType.f_147039_ ||
                           morphType == EntityType.f_20556_ ||
                           morphType == EntityType.f_20519_ ||
                           morphType == EntityType.f_20516_ ||
                           morphType == EntityType.f_20489_ ||
                           morphType == EntityType.f_20480_ ||
                           morphType == EntityType.f_147034_ ||
                           morphType == EntityType.f_20455_ ||
                           morphType == EntityType.f_20563_) {
                    // These morphs swim only while the player is in water and
                    // stand otherwise.
                    if (player.m_20069_()) {
                        morphEntity.m_20124_(Pose.SWIMMING);
                    } else {
                        morphEntity.m_20124_(Pose.STANDING);
                    }
                } else {
                    // All other morphs copy the player's own pose each frame.
                    morphEntity.m_20124_(player.m_20089_());
                }

                EntityRenderDispatcher dispatcher = mc.m_91290_();
                
                EntityRenderer<? super LivingEntity> renderer = dispatcher.m_114382_(morphEntity);
                // Only renderers with a HumanoidModel get arm poses, attack time and the f_102818_
                // value written into their model before drawing.
                if (renderer instanceof LivingEntityRenderer<?, ?> livingRenderer) {
                    net.minecraft.client.model.EntityModel<?> model = livingRenderer.m_7200_();
                    if (model instanceof HumanoidModel<?> humanoidModel) {
                        float smoothAttackAnim = getSmoothAttackAnim(player, morphEntity, partialTick);

                        humanoidModel.f_102816_ = getArmPose(player, InteractionHand.MAIN_HAND);
                        humanoidModel.f_102815_ = getArmPose(player, InteractionHand.OFF_HAND);
                        
                        // For a left-handed player the two hand poses are swapped. Example: a
                        // left-handed player holding a bow in the main hand ends up with
                        // BOW_AND_ARROW in the model's f_102815_.
                        if (player.m_5737_() == HumanoidArm.LEFT) {
                            HumanoidModel.ArmPose temp = humanoidModel.f_102816_;
                            humanoidModel.f_102816_ = humanoidModel.f_102815_;
                            humanoidModel.f_102815_ = temp;
                        }
                        
                        humanoidModel.f_102608_ = smoothAttackAnim;
                        humanoidModel.f_102818_ = player.m_20998_(partialTick);
                        
                        // f_102610_ is forced false on the humanoid model every frame.
                        humanoidModel.f_102610_ = false;
                    }
                }
                
                // Light is sampled for the real player, so the morph is lit as the player would be
                // at the same spot.
                int light = dispatcher.m_114394_(player, partialTick);
                
                PoseStack poseStack = event.getPoseStack();
                MultiBufferSource buffer = event.getMultiBufferSource();
                
                // --- Fix Shadows & Baby morphs Render Scaling ---
                float shadowSize = 0.5f;
                // The morph renderer's shadow radius is read under either of two field names,
                // halved when the morph is an AgeableMob whose m_6162_ is true, and then written
                // by reflection into event.getRenderer(); every failure is ignored. Example: a
                // radius of 0.5 on such a mob becomes 0.25.
                EntityRenderer<? super LivingEntity> morphRenderer = dispatcher.m_114382_(morphEntity);
                if (morphRenderer != null) {
                    try {
                        java.lang.reflect.Field f = EntityRenderer.class.getDeclaredField("shadowRadius");
                        f.setAccessible(true);
                        shadowSize = f.getFloat(morphRenderer);
                    } catch (Exception ignored) {
                        try {
                            java.lang.reflect.Field f = EntityRenderer.class.getDeclaredField("f_107990_");
                            f.setAccessible(true);
                            shadowSize = f.getFloat(morphRenderer);
                        } catch (Exception ignored2) {}
                    }
                }
                
                if (morphEntity instanceof AgeableMob am && am.m_6162_()) {
                    shadowSize *= 0.5f;
                }
                
                try {
                    java.lang.reflect.Field f = event.getRenderer().getClass().getDeclaredField("shadowRadius");
                    f.setAccessible(true);
                    f.setFloat(event.getRenderer(), shadowSize);
                } catch (Exception ignored) {
                    try {
                        java.lang.reflect.Field f = event.getRenderer().getClass().getDeclaredField("f_107990_");
                        f.setAccessible(true);
                        f.setFloat(event.getRenderer(), shadowSize);
                    } catch (Exception ignored2) {}
                }

                // Shadows are switched on first, then off again for container screens or the
                // listed types, so the result does not depend on what an earlier draw left.
                dispatcher.m_114468_(true);
                boolean inInventory = mc.f_91080_ instanceof AbstractContainerScreen;

                // --- Small Mob Shadow Hider in Inventory ---
                // No shadow while a container screen is open or for these morphs.
                boolean isSmallMob = morphType == EntityType.f_147039_ ||
                                     morphType == EntityType.f_20553_ ||
                                     morphType == EntityType.f_20505_ ||
                                     morphType == EntityType.f_20549_ ||
                                     morphType == EntityType.f_20508_ ||
                                     morphType == EntityType.f_20550_ ||
                                     morphType == EntityType.f_217014_ ||
                                     morphType == EntityType.f_217012_ ||
                                     morphType == EntityType.f_20517_ ||
                                     morphType == EntityType.f_20556_ ||
                                     morphType == EntityType.f_20519_ ||
                                     morphType == EntityType.f_20489_ ||
                                     morphType == EntityType.f_20516_ ||
                                     morphType == EntityType.f_20480_ ||
                                     morphType == EntityType.f_147034_ ||
                                     morphType == EntityType.f_20490_ ||
                                     morphType == EntityType.f_20559_;

                if (inInventory || isSmallMob) {
                    dispatcher.m_114468_(false);
                }

                
                // --- Adjust Rendering Heights for Specific Mobs ---
                float modelOffsetY = 0.0f;

                // Offsets are in blocks, passed as the y argument of the draw call, and are only
                // applied while the player is not sleeping. Example: a morph given -0.15 is drawn
                // 0.15 blocks lower than the player's feet.
                if (!player.m_5803_()) {
                    if (morphType == EntityType.f_147039_) {
                        modelOffsetY = -0.15f;
                    } else if (morphType == EntityType.f_20553_) {
                        modelOffsetY = -0.05f;
                    } else if (morphType == EntityType.f_20505_) {
                        modelOffsetY = -0.05f;
                    } else if (morphType == EntityType.f_20549_) {
                        modelOffsetY = 0.2f;
                    } else if (morphType == EntityType.f_217012_) {
                        modelOffsetY = -0.05f;
                    } else if (morphType == EntityType.f_20517_) {
                        modelOffsetY = -0.05f;
                    } else if (morphType == EntityType.f_20490_) {
                        modelOffsetY = -0.08f;
                    } else if (morphType == EntityType.f_20526_ || morphType == EntityType.f_20468_) {
                        modelOffsetY = -0.02f;
                    } else if (morphType == EntityType.f_20555_) {
                        modelOffsetY = -0.05f;
                    } else if (morphType == EntityType.f_20508_) {
                        modelOffsetY = -0.2f;
                    } else if (morphType == EntityType.f_20550_) {
                        modelOffsetY = -0.2f;
                    } else if (morphType == EntityType.f_217014_) {
                        modelOffsetY = -0.2f;
                    } else if (morphType == EntityType.f_20516_ || morphType == EntityType.f_20489_) {
                        modelOffsetY = -0.08f;
                    } else if (morphType == EntityType.f_20480_ || morphType == EntityType.f_147034_) {
                        modelOffsetY = -0.1f;
                    } else if (morphType == EntityType.f_20559_) {
                        modelOffsetY = -0.15f;
                    } else if (morphType == EntityType.f_20556_ || morphType == EntityType.f_20519_) {
                        modelOffsetY = -0.08f;
                    } else if (morphType == EntityType.f_20509_) {
                        modelOffsetY = 0.3f;
                    } else if (morphType == EntityType.f_20460_) {
                        modelOffsetY = 0.0f;
                    } else if (morphType == EntityType.f_20491_) {
                        modelOffsetY = -0.1f;
                    } else if (morphType == EntityType.f_217015_) {
                        modelOffsetY = 0.2f;
                    } else if (morphType == EntityType.f_20565_) {
                        modelOffsetY = 0.0f;
                        // Turned 180° around Y; popped again after rendering.
                        poseStack.m_85836_();
                        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f));
                    }
                }

                // Segmented morphs: render the trailing body segments.
                if (!player.m_5803_() && !MorphTransition.isActive(player.m_20148_()) && !player.m_20145_()) {
                    // The trail is advanced and drawn only when the player is not sleeping, no
                    // transition runs and m_20145_ is false, so it freezes in those states. The
                    // head position uses the same partialTick interpolation as syncLivingData, and
                    // the segments are drawn before the head without modelOffsetY or giant scale.
                    try {
                        double hx = player.f_19854_ + (player.m_20185_() - player.f_19854_) * partialTick;
                        double hy = player.f_19855_ + (player.m_20186_() - player.f_19855_) * partialTick;
                        double hz = player.f_19856_ + (player.m_20189_() - player.f_19856_) * partialTick;
                        if (isSegmentedMorph(morphType)) {
                            renderSegmentedBody(player, morphType, new Vec3(hx, hy, hz), partialTick, poseStack, buffer, light);
                        }
                    } catch (Exception ignored) {}
                }
                
                if (MorphTransition.isActive(player.m_20148_())) {
                    // progress runs the outgoing model down and the incoming one up. Example:
                    // progress 0.25 draws the previous morph at 0.75 scale and the new one at 0.25
                    // × variantRenderScale, that is 1.5 for a giant.
                    float progress = MorphTransition.getProgress(player.m_20148_());

                    net.minecraft.world.entity.EntityType<?> prevType = MorphTransition.getPrevMorph(player.m_20148_());
                    // The outgoing model is drawn only when resetCache seeded one of the matching
                    // type; otherwise only the growing new morph appears.
                    if (prevType != null && cachedPrevMorphEntity != null && cachedPrevMorphType == prevType) {
                        LivingEntity prev = cachedPrevMorphEntity;

                        // The outgoing model is synced too, so it follows the player instead of
                        // staying where it was built.
                        syncLivingData(player, prev, partialTick);

                        poseStack.m_85836_();
                        float prevScale = 1.0f - progress;
                        poseStack.m_85841_(prevScale, prevScale, prevScale);
                        dispatcher.m_114384_(prev, 0.0, modelOffsetY, 0.0, 0.0F, partialTick, poseStack, buffer, light);
                        poseStack.m_85849_();
                    }

                    poseStack.m_85836_();
                    float scaled = progress * variantRenderScale;
                    poseStack.m_85841_(scaled, scaled, scaled);
                    dispatcher.m_114384_(morphEntity, 0.0, modelOffsetY, 0.0, 0.0F, partialTick, poseStack, buffer, light);
                    poseStack.m_85849_();
                } else {
                    // Outside a transition the pose stack is pushed only for a non-unit scale, and
                    // popped under the same test.
                    if (variantRenderScale != 1.0f) {
                        poseStack.m_85836_();
                        poseStack.m_85841_(variantRenderScale, variantRenderScale, variantRenderScale);
                    }
                    dispatcher.m_114384_(morphEntity, 0.0, modelOffsetY, 0.0, 0.0F, partialTick, poseStack, buffer, light);
                    if (variantRenderScale != 1.0f) poseStack.m_85849_();
                }
                
                // Pop the rotation pushed in the offset branch above.
                if (morphType == EntityType.f_20565_ && !player.m_5803_()) {
                    poseStack.m_85849_();
                }
                
                // Restore shadow rendering
                dispatcher.m_114468_(true);

            } catch (Exception e) {
                // The event is already canceled, so a failure logs an error and leaves the player
                // undrawn for that frame.
                LOGGER.error("Failed to render morph", e);
            }
        });
    }

    // Smoothed attack animation progress, provided by RenderUtils.
    private static float getSmoothAttackAnim(Player player, LivingEntity fake, float partialTick) {
        // Only the player and partialTick are forwarded, so every morph follows the player's swing
        // progress.
        return RenderUtils.getSmoothAttackAnim(player, partialTick);
    }

    /**
     * Copies the player model-customisation byte (cape, jacket, sleeves, pants
     * layers) from the source player onto the target. The accessor field is
     * looked up by its mapped name first, then by its SRG name.
     */
    public static void syncPlayerModelParts(Player source, Player target) {
        // The flag is set before the search, so a failed lookup is not repeated;
        // "DATA_PLAYER_MODE_CUSTOMISATION" is tried first, then "f_36089_".
        if (!playerCustomisationResolved) {
            playerCustomisationResolved = true;
            for (String name : new String[]{"DATA_PLAYER_MODE_CUSTOMISATION", "f_36089_"}) {
                try {
                    playerCustomisationAccessor = Player.class.getDeclaredField(name);
                    playerCustomisationAccessor.setAccessible(true);
                    break;
                } catch (NoSuchFieldException ignored) {
                    // try the next name
                }
            }
        }
        // With neither name found, model parts are never copied and the target keeps its own
        // setting.
        if (playerCustomisationAccessor == null) return;
        try {
            @SuppressWarnings("unchecked")
            EntityDataAccessor<Byte> accessor =
                    (EntityDataAccessor<Byte>) playerCustomisationAccessor.get(null);
            target.m_20088_().m_135381_(accessor, source.m_20088_().m_135370_(accessor));
        } catch (Exception ignored) {
            // never let a sync hiccup break a frame
        }
    }

    // Player model-customisation accessor, resolved once.
    private static Field playerCustomisationAccessor = null;

    private static boolean playerCustomisationResolved = false;

    // Skin model name ("slim" or "default") per morph-target player UUID, read by
    // the fake player's model-name override.
    private static final Map<UUID, String> fakeModelNameByUuid = new ConcurrentHashMap<>();

    /**
     * Returns null until registerFakePlayerModel has stored a model for that UUID; the fake
     * player's override turns null into "default".
     */
    public static String getFakePlayerModelName(UUID uuid) {
        return fakeModelNameByUuid.get(uuid);
    }

    /**
     * Records the morph target's skin model ("slim" or "default") once it is known.
     */
    public static void registerFakePlayerModel(PlayerMorphData morphData) {
        // Anything other than "slim", compared case-insensitively, is stored as "default".
        // Example: "SLIM" becomes "slim", "classic" becomes "default"; a null or empty model
        // returns early and keeps any earlier entry.
        String modelName = morphData.getSkinModel();
        if (modelName == null || modelName.isEmpty()) return;
        fakeModelNameByUuid.put(morphData.getPlayerUUID(), "slim".equalsIgnoreCase(modelName) ? "slim" : "default");
    }

    /**
     * Copies the player's interpolated position and rotations, then previous-tick rotations,
     * movement flags, pose, swing state, handedness, model parts, tick count and item use onto the
     * fake player, and draws it directly with its PlayerRenderer without a shadow.
     */
    private static void renderFakePlayer(PoseStack poseStack, MultiBufferSource buffer, int packedLight, Player player, PlayerMorphData morphData, float partialTick) {
        FakePlayerMorph fakeMorph = ensureFakePlayer(player, morphData);
        if (fakeMorph == null) return;

        AbstractClientPlayer fakePlayer = fakeMorph.fakePlayer;

        // Example: f_19854_ 10, current x 11, partialTick 0.25 puts the fake at x 10.25.
        double x = player.f_19854_ + (player.m_20185_() - player.f_19854_) * partialTick;
        double y = player.f_19855_ + (player.m_20186_() - player.f_19855_) * partialTick;
        double z = player.f_19856_ + (player.m_20189_() - player.f_19856_) * partialTick;
        fakePlayer.m_6034_(x, y, z);

        // The current rotation fields get already interpolated angles, while the previous-tick
        // fields get the player's raw previous values.
        fakePlayer.m_146922_(player.f_19859_ + (player.m_146908_() - player.f_19859_) * partialTick);
        fakePlayer.m_146926_(player.f_19860_ + (player.m_146909_() - player.f_19860_) * partialTick);
        fakePlayer.f_20885_ = player.f_20886_ + (player.f_20885_ - player.f_20886_) * partialTick;
        fakePlayer.f_20883_ = player.f_20884_ + (player.f_20883_ - player.f_20884_) * partialTick;
        fakePlayer.f_20884_ = player.f_20884_;
        fakePlayer.f_20886_ = player.f_20886_;
        fakePlayer.f_19860_ = player.f_19860_;
        fakePlayer.f_19859_ = player.f_19859_;

        // These calls copy the player's flag states and pose onto the fake each frame.
        fakePlayer.m_6853_(player.m_20096_());
        fakePlayer.m_20260_(player.m_6144_());
        fakePlayer.m_6858_(player.m_20142_());
        fakePlayer.m_20282_(player.m_6069_());
        fakePlayer.m_20124_(player.m_20089_());
            // Swing fields and handedness are copied so the fake's arm swing matches the real
            // player's.
            fakePlayer.f_20913_ = player.f_20913_;
            fakePlayer.f_20911_ = player.f_20911_;
            fakePlayer.f_20912_ = player.f_20912_;
            fakePlayer.m_36163_(player.m_5737_());
            fakePlayer.f_20919_ = player.f_20919_;
            fakePlayer.f_20916_ = player.f_20916_;

        // Model parts are synced each frame, so toggling a skin layer shows on the fake at once.
        syncPlayerModelParts(player, fakePlayer);

        // The tick count is copied so time-based model animation stays in step with the player.
        fakePlayer.f_19797_ = player.f_19797_;

        // Mirror the player's item use on the fake
        if (player.m_6117_()) {
            // m_6672_ is called every frame while the player uses an item, unlike syncLivingData,
            // which starts a use only when the hand or item changes.
            InteractionHand hand = player.m_7655_();
            fakePlayer.m_21008_(hand, player.m_21120_(hand));
            fakePlayer.m_6672_(hand);
        } else {
            // When the player is not using an item, m_5810_ is called on the fake every frame.
            fakePlayer.m_5810_();
        }

        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();

        EntityRenderer<? super AbstractClientPlayer> renderer = dispatcher.m_114382_(fakePlayer);
        // Only a PlayerRenderer is used; with any other renderer nothing is drawn, and since the
        // event was canceled the player is invisible that frame.
        if (renderer instanceof PlayerRenderer playerRenderer) {
            try {
                // Shadows are off only during this draw and turned back on in both the success and
                // the exception path.
                dispatcher.m_114468_(false);
                playerRenderer.m_7392_(fakePlayer, 0, partialTick, poseStack, buffer, packedLight);
                dispatcher.m_114468_(true);
            } catch (Exception e) {
                dispatcher.m_114468_(true);
                LOGGER.error("Failed to render fake player: {}", e.getMessage());
            }
        }
    }

    /**
     * Syncs relevant movement and combat data from the real player to the fake morph entity.
     */
    private static void syncLivingData(Player player, LivingEntity fake, float partialTick) {
        // Position calculation for smooth rendering
        double x = player.f_19854_ + (player.m_20185_() - player.f_19854_) * partialTick;
        // Blends f_19854_–f_19856_ toward the current position by partialTick, the same
        // interpolation the other drawing paths use.
        double y = player.f_19855_ + (player.m_20186_() - player.f_19855_) * partialTick;
        double z = player.f_19856_ + (player.m_20189_() - player.f_19856_) * partialTick;
        fake.m_6034_(x, y, z);
        
        // Rotations — Alex's Mobs entities get an eased head yaw
        ResourceLocation fakeKey = EntityType.m_20613_(fake.m_6095_());
        // Alex's Mobs morphs are detected by the "alexsmobs" registry namespace, not by class.
        boolean isAlexMob = fakeKey != null && "alexsmobs".equals(fakeKey.m_135827_());

        fake.m_146922_(player.f_19859_ + (player.m_146908_() - player.f_19859_) * partialTick);
        fake.m_146926_(player.f_19860_ + (player.m_146909_() - player.f_19860_) * partialTick);
        
        if (isAlexMob) {
            // Ease the head yaw toward the interpolated body yaw
            float targetHeadYaw = player.f_20884_ + (player.f_20883_ - player.f_20884_) * partialTick;
            // Each call moves the head 30% of the wrapped difference toward the target. Example:
            // head at 170 and target -170 give -340, wrapped to +20, so the head becomes 176.
            float currentHeadYaw = fake.f_20886_;
            float headYawDelta = targetHeadYaw - currentHeadYaw;
            // Wrap delta to [-180, 180]
            while (headYawDelta > 180.0f) headYawDelta -= 360.0f;
            while (headYawDelta < -180.0f) headYawDelta += 360.0f;
            fake.f_20885_ = currentHeadYaw + headYawDelta * 0.3f; // 追赶速度 30%
            // Body yaw follows the player directly
            fake.f_20883_ = player.f_20884_ + (player.f_20883_ - player.f_20884_) * partialTick;
        } else {
            // Standard mobs sync instantly
            fake.f_20885_ = player.f_20886_ + (player.f_20885_ - player.f_20886_) * partialTick;
            // Non-Alex's Mobs fakes take the interpolated head and body yaw directly, with no
            // easing.
            fake.f_20883_ = player.f_20884_ + (player.f_20883_ - player.f_20884_) * partialTick;
        }
        
        // Previous-tick rotation, tick count and swing state
        fake.f_20886_ = player.f_20886_;
        fake.f_20884_ = player.f_20884_;
        fake.f_19797_ = player.f_19797_;
        fake.m_146867_();
        fake.f_19859_ = player.f_19859_;
        fake.f_19860_ = player.f_19860_;
        
        // Swing state is copied so the morph's attack animation follows the player.
        fake.f_20911_ = player.f_20911_;
        fake.f_20913_ = player.f_20913_;
        fake.f_20912_ = player.f_20912_;
        
        // Smoothed attack animation
        fake.f_20921_ = getSmoothAttackAnim(player, fake, partialTick);
        
        // Use item
        if (player.m_6117_()) {
            InteractionHand hand = player.m_7655_();
            ItemStack playerStack = player.m_21120_(hand);
            ItemStack fakeStack = fake.m_21120_(hand);
            // Example: while the player eats, a fake already using the same hand with a matching
            // stack (m_41728_) is left alone; switching hands restarts the use with a copy of the
            // player's stack.
            boolean sameHand = fake.m_6117_() && fake.m_7655_() == hand;
            boolean sameItem = sameHand && ItemStack.m_41728_(playerStack, fakeStack);
            if (!sameHand || !sameItem) {
                // Start using only when the hand or item changed, so an ongoing
                // use isn't restarted every frame.
                fake.m_21008_(hand, playerStack.m_41777_());
                fake.m_6672_(hand);
            }
            // Push the player's use-item progress so the morph model's use
            // animations advance.
            pushUseItemRemaining(player, fake);
        } else if (fake.m_6117_()) {
            // The fake stops its use as soon as the player stops.
            fake.m_5810_();
        }
        
        // Held items and armor are written again every frame, so the morph always shows the
        // player's current gear.
        applyDefaultMobEquipment(player, fake);
        
        // Sync armor
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                fake.m_8061_(slot, player.m_6844_(slot));
            }
        }

        // Keep the fake at full health
        fake.m_21153_(fake.m_21233_());

        // Zero-size bounding box
        fake.m_20011_(new AABB(0, 0, 0, 0, 0, 0));

        // noPhysics
        fake.f_19794_ = true;

        // Fixed cosmetic state for wolves, cats, sheep and creepers.
        try {
            // Before the wolf setters run, a null level in field "f_19853_" or else "level" is
            // filled with the player's level by reflection; both failures are ignored.
            if (fake instanceof Wolf wolf) {
                // Make sure the fake has a level before calling its setters.
                if (player.m_9236_() != null) {
                    try {
                        java.lang.reflect.Field lf = net.minecraft.world.entity.Entity.class.getDeclaredField("f_19853_");
                        lf.setAccessible(true);
                        if (lf.get(fake) == null) lf.set(fake, player.m_9236_());
                    } catch (Exception ignoredE) {
                        try {
                            java.lang.reflect.Field lf2 = net.minecraft.world.entity.Entity.class.getDeclaredField("level");
                            lf2.setAccessible(true);
                            if (lf2.get(fake) == null) lf2.set(fake, player.m_9236_());
                        } catch (Exception ignoredE2) {}
                    }
                }
                wolf.m_7105_(true); // setTame
                // Wolves always show a tamed state and a red collar, whatever the variant NBT
                // said.
                wolf.m_30397_(DyeColor.RED); // setCollarColor RED
            }
            if (fake instanceof Cat cat) {
                cat.m_7105_(true); // setTame
                cat.m_28131_(DyeColor.RED); // setCollarColor RED
            }
            if (fake instanceof Sheep sheep) {
                // Sheep are always set to white here, overriding any color from the variant.
                sheep.m_29855_(DyeColor.WHITE);
            }
            if (fake instanceof Creeper creeper) {
                try {
                    // A field named "powered" is looked up on Creeper and set false; a missing
                    // field is ignored.
                    java.lang.reflect.Field f = Creeper.class.getDeclaredField("powered");
                    f.setAccessible(true);
                    f.setBoolean(creeper, false);
                } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {}
        // Shulker: open the shell while the player moves, turns or acts
        if (fake.m_6095_() == EntityType.f_20521_ && fake instanceof Shulker shulker) {
            resolveShulkerFields();
            try {
                // Counts as moving when m_165925_ of the velocity exceeds 0.001, the player swings
                // or uses an item, |pitch| is over 5°, or yaw changed more than 0.5° since the
                // previous tick.
                boolean moving = player.m_20184_().m_165925_() > 0.001 || player.f_20911_ || player.m_6117_() ||
                                 Math.abs(player.m_146909_()) > 5.0F || Math.abs(player.m_146908_() - player.f_19859_) > 0.5F;
                // Step the peek amount toward the target by 20 per call
                byte targetPeek = moving ? (byte) 100 : 0;
                if (shulkerPeekField != null) {
                    byte currentPeek = shulkerPeekField.getByte(shulker);
                    // Peek moves 20 per call toward the target and stops on it. Example: from 0
                    // toward 100 it goes 20, 40, 60, 80, 100 over five calls and back down the
                    // same way; values stay within 0..100, so the byte cast never overflows.
                    byte newPeek = targetPeek > currentPeek ? (byte)Math.min(currentPeek + 20, targetPeek) : (byte)Math.max(currentPeek - 20, targetPeek);
                    shulkerPeekField.setByte(shulker, newPeek);
                }
                
                // Also apply the color from morph variant via reflection for immediate effect
                // The color is read from the variant of the player being rendered. Only the
                // shulker variant's Color tag is applied.
                if (shulkerDyeColorField != null) {
                    // The Color tag is read from the player's current variant on each call, and
                    // only a shulker variant's Color is applied.
                    player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(morphCap -> {
                        MorphVariant variant = morphCap.getCurrentVariant();
                        if (variant != null && variant.getType() == EntityType.f_20521_) {
                            CompoundTag nbt = variant.getNbtData();
                            if (nbt.m_128441_("Color")) {
                                int colorId = nbt.m_128451_("Color");
                                net.minecraft.world.item.DyeColor dyeColor = net.minecraft.world.item.DyeColor.m_41053_(colorId);
                                try {
                                    shulkerDyeColorField.set(shulker, dyeColor);
                                } catch (Exception ignored) {}
                            }
                        }
                    });
                }
                
                // Fix the body rotation
                try {
                    // Zeroing body yaw keeps the shell from turning with the player.
                    shulker.m_20124_(Pose.STANDING);
                    shulker.f_20883_ = 0.0f;
                    shulker.f_20884_ = 0.0f;
                } catch (Exception e) {
                    // Fallback: set the pose field via reflection
                    try {
                        java.lang.reflect.Field poseField = shulker.getClass().getDeclaredField("pose");
                        poseField.setAccessible(true);
                        poseField.set(shulker, Pose.STANDING);
                    } catch (Exception ignored) {}
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Each field is looked up once, under two names each; its flag is set even on failure, so each
     * warning logs at most once.
     */
    private static void resolveShulkerFields() {
        if (!shulkerPeekFieldResolved) {
            try {
                // SRG name for Shulker.peekAmount is typically f_103850_
                shulkerPeekField = Shulker.class.getDeclaredField("f_103850_");
                shulkerPeekField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                try {
                    // Mapped name fallback
                    shulkerPeekField = Shulker.class.getDeclaredField("peekAmount");
                    shulkerPeekField.setAccessible(true);
                } catch (NoSuchFieldException e2) {
                    shulkerPeekField = null;
                    LOGGER.warn("[Morph] Shulker.peekAmount field not found (SRG + mapped fallback failed)");
                }
            }
            shulkerPeekFieldResolved = true;
        }
        if (!shulkerDyeColorFieldResolved) {
            try {
                // SRG name for Shulker.dyeColor is typically f_103851_
                shulkerDyeColorField = Shulker.class.getDeclaredField("f_103851_");
                shulkerDyeColorField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                try {
                    // Mapped name fallback
                    shulkerDyeColorField = Shulker.class.getDeclaredField("dyeColor");
                    shulkerDyeColorField.setAccessible(true);
                } catch (NoSuchFieldException e2) {
                    shulkerDyeColorField = null;
                    LOGGER.warn("[Morph] Shulker.dyeColor field not found (SRG + mapped fallback failed)");
                }
            }
            shulkerDyeColorFieldResolved = true;
        }
    }

    /**
     * If either hand holds something, both hands get copies of the player's items; with both hands
     * empty the listed types get a fixed default item in the main hand, and every other type gets
     * empty hands. Example: a player holding only an off-hand item gives the fake an empty main
     * hand and a copy of that item. The four armor slots are then copied from the player.
     */
    private static void applyDefaultMobEquipment(Player player, LivingEntity fake) {
        ItemStack playerMain = player.m_21120_(InteractionHand.MAIN_HAND);
        ItemStack playerOff = player.m_21120_(InteractionHand.OFF_HAND);
        EntityType<?> type = fake.m_6095_();

        // The guard returns before any slot is written, so a fake without a type keeps its current
        // equipment.
        if (type == null) {
            return;
        }

        // The player's held items win; with empty hands some mobs get a default item.
        if (!playerMain.m_41619_() || !playerOff.m_41619_()) {
            fake.m_8061_(EquipmentSlot.MAINHAND, playerMain.m_41777_());
            fake.m_8061_(EquipmentSlot.OFFHAND, playerOff.m_41777_());
        } else if (type == EntityType.f_20524_ || type == EntityType.f_20481_) {
            fake.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
            fake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        } else if (type == EntityType.f_20497_) {
            fake.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42425_));
            fake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        } else if (type == EntityType.f_20511_ || type == EntityType.f_20512_) {
            fake.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42430_));
            fake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        } else if (type == EntityType.f_20513_) {
            fake.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42717_));
            fake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        } else if (type == EntityType.f_20493_) {
            fake.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
            fake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        } else {
            fake.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            fake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        }

        fake.m_8061_(EquipmentSlot.HEAD, player.m_6844_(EquipmentSlot.HEAD));
        fake.m_8061_(EquipmentSlot.CHEST, player.m_6844_(EquipmentSlot.CHEST));
        fake.m_8061_(EquipmentSlot.LEGS, player.m_6844_(EquipmentSlot.LEGS));
        fake.m_8061_(EquipmentSlot.FEET, player.m_6844_(EquipmentSlot.FEET));
    }
    
    /**
     * Maps the player's item in a hand to a HumanoidModel arm pose. Empty gives EMPTY; the hand in
     * use with ticks left maps by UseAnim, and use animations not listed fall through to ITEM.
     * Example: drawing a bow gives BOW_AND_ARROW.
     */
    private static HumanoidModel.ArmPose getArmPose(Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);

        if (itemstack.m_41619_()) {
            return HumanoidModel.ArmPose.EMPTY;
        } else {
            // Both conditions are needed: this must be the hand in use and m_21212_ must be above
            // zero.
            if (player.m_7655_() == hand && player.m_21212_() > 0) {
                UseAnim animation = itemstack.m_41780_();

                if (animation == UseAnim.BLOCK) {
                    return HumanoidModel.ArmPose.BLOCK;
                }
                if (animation == UseAnim.BOW) {
                    return HumanoidModel.ArmPose.BOW_AND_ARROW;
                }
                if (animation == UseAnim.SPEAR) {
                    return HumanoidModel.ArmPose.THROW_SPEAR;
                }
                if (animation == UseAnim.SPYGLASS) {
                    return HumanoidModel.ArmPose.SPYGLASS;
                }
                if (animation == UseAnim.TOOT_HORN) {
                    return HumanoidModel.ArmPose.TOOT_HORN;
                }
                if (animation == UseAnim.BRUSH) {
                    return HumanoidModel.ArmPose.BRUSH;
                }
                
                if (animation == UseAnim.CROSSBOW) {
                    return HumanoidModel.ArmPose.CROSSBOW_CHARGE;
                }
            } else if (!player.f_20911_ && itemstack.m_41720_() instanceof CrossbowItem && CrossbowItem.m_40932_(itemstack)) {
                return HumanoidModel.ArmPose.CROSSBOW_HOLD;
            }

            return HumanoidModel.ArmPose.ITEM;
        }
    }

    /**
     * Hide the first-person hand while morphed (mob or player morph).
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderHand(RenderHandEvent event) {
        // Runs at the highest priority and cancels the hand render for the player in f_91074_ when
        // a mob or player morph is set.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                if (cap.getCurrentMorph() != null || cap.getCurrentPlayerMorph() != null) {
                    event.setCanceled(true);
                }
            });
        }
    }

    // Mobs drawn smaller in the inventory preview.
    private static final Set<ResourceLocation> SMALL_MENU_MOBS = Set.of(
            new ResourceLocation("minecraft", "cat"), new ResourceLocation("minecraft", "axolotl"),
            new ResourceLocation("minecraft", "parrot"), new ResourceLocation("minecraft", "fox"),
            new ResourceLocation("minecraft", "pig"), new ResourceLocation("minecraft", "glow_squid"),
            new ResourceLocation("minecraft", "squid"), new ResourceLocation("minecraft", "guardian"),
            new ResourceLocation("minecraft", "wolf"), new ResourceLocation("minecraft", "endermite"),
            new ResourceLocation("minecraft", "rabbit"), new ResourceLocation("minecraft", "allay"),
            new ResourceLocation("minecraft", "silverfish"), new ResourceLocation("minecraft", "ocelot"),
            new ResourceLocation("minecraft", "frog"),
            new ResourceLocation("alexsmobs", "potoo"), new ResourceLocation("alexsmobs", "shoebill"),
            new ResourceLocation("alexsmobs", "farseer"), new ResourceLocation("alexsmobs", "stradpole"),
            new ResourceLocation("alexsmobs", "blue_jay"), new ResourceLocation("alexsmobs", "bone_serpent"),
            new ResourceLocation("alexsmobs", "jerboa"), new ResourceLocation("alexsmobs", "centipede_head"),
            new ResourceLocation("alexsmobs", "comb_jelly"), new ResourceLocation("alexsmobs", "roadrunner"),
            new ResourceLocation("alexsmobs", "seagull"), new ResourceLocation("alexsmobs", "murmur"),
            new ResourceLocation("alexsmobs", "fly"), new ResourceLocation("alexsmobs", "toucan"),
            new ResourceLocation("alexsmobs", "tarantula_hawk"), new ResourceLocation("alexsmobs", "crimson_mosquito"));

    /**
     * Looks up the type's registry key and checks it against SMALL_MENU_MOBS; a null key or any
     * exception gives false.
     */
    private static boolean isSmallMobType(net.minecraft.world.entity.EntityType<?> type) {
        try {
            ResourceLocation key = EntityType.m_20613_(type);
            return key != null && SMALL_MENU_MOBS.contains(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Render a LivingEntity in an inventory GUI, with per-mob scale and pose tweaks.
     */
    public static void renderEntityInInventory(GuiGraphics guiGraphics,
            int slotX, int slotY, int slotSize, LivingEntity entity,
            float mouseX, float mouseY) {
        // Fits the entity into a slot with a per-type scale, turns it a little toward the mouse,
        // draws it full-bright into its own buffer, and then restores every animation field it
        // touched. Example: slotSize 50 and an adult 0.6 wide and 1.8 tall give baseWidth 1.8 and
        // baseScale 30 / 1.8 ≈ 16.7; if it is in SMALL_MENU_MOBS it becomes 12.5.
        if (entity == null) {
            LOGGER.warn("[Morph] renderEntityInInventory called with null entity");
            return;
        }
        PoseStack poseStack = guiGraphics.m_280168_();

        // Fit the larger of width/height into 60% of the slot, with a minimum scale of 4.
        float eFactor = entity.m_6134_();
        boolean isBaby = eFactor < 1.0f;
        float livingWidth = entity.m_20205_();
        float livingHeight = entity.m_20206_();
        float baseWidth = Math.max(livingWidth, livingHeight);
        // A zero or negative size is treated as 1 block so the division below stays finite.
        if (baseWidth <= 0) baseWidth = 1.0f;

        // A baby's size is divided by m_6134_ to draw it from the adult's size, then shrunk by 0.8
        // below. Example: factor 0.5 doubles baseWidth.
        if (isBaby && eFactor > 0) {
            baseWidth /= eFactor;
        }

        float baseScale = (float) (slotSize * 0.6) / Math.max(0.15f, baseWidth);
        // The minimum of 4 is applied before the multipliers, so the final scale can still end up
        // below 4.
        float finalScale = Math.max(4.0f, baseScale);

        // Mob-specific fine-tuning multipliers
        net.minecraft.world.entity.EntityType<?> type = entity.m_6095_();
        if (type == EntityType.f_20453_) finalScale *= 0.55f;
        else if (type == EntityType.f_20563_) finalScale *= 0.65f;
        else if (type == EntityType.f_271264_ || type == EntityType.f_20518_) finalScale *= 0.7f;
        else if (type == EntityType.f_20521_) finalScale *= 0.9f;
        else if (type == EntityType.f_20496_ || type == EntityType.f_20565_) finalScale *= 0.45f;
        else if (type == EntityType.f_20457_) finalScale *= 0.9f;

        // The multipliers stack: type-specific first, then small-mob, then baby.
        if (isSmallMobType(type)) finalScale *= 0.75f;
        if (isBaby) finalScale *= 0.8f;

        // This push is paired with the pop in the outer finally, so the pose stack stays balanced
        // even if drawing throws.
        poseStack.m_85836_();
        try {
            float uiCenterX = slotX + slotSize / 2f;
            float uiBottomY = slotY + slotSize - 8; // baseline 8px up from slot bottom
            // The origin sits at the slot's horizontal centre, 8 px above its bottom, at z 100.
            poseStack.m_85837_(uiCenterX, uiBottomY, 100);
            if (type == EntityType.f_20565_) {
                // The negative Y scale flips the model upright in GUI space; this type is also
                // shifted and turned 180° around Y.
                poseStack.m_85841_(finalScale, -finalScale, finalScale);
                // Shift and turn 180° around Y
                poseStack.m_252880_(0, -1.5f, 0);
                poseStack.m_252781_(Axis.f_252436_.m_252977_(180));
            } else {
                // Flip Y so the model is drawn upright in GUI space
                poseStack.m_85841_(finalScale, -finalScale, finalScale);
            }

            // Save the animation state that is overwritten for the preview
            float oldBodyYaw = entity.f_20883_;
            float oldBodyYawO = entity.f_20884_;
            float oldYaw = entity.m_146908_();
            float oldYawO = entity.f_19859_;
            float oldPitch = entity.m_146909_();
            float oldPitchO = entity.f_19860_;
            float oldHeadYawO = entity.f_20886_;
            float oldHeadYaw = entity.f_20885_;
            int oldSwingTime = entity.f_20913_;
            float oldAttackAnim = entity.f_20921_;
            // Walk animation position and speed
            float oldWalkPosition = entity.f_267362_.m_267756_();
            float oldWalkSpeed = entity.f_267362_.m_267731_();

            // Empty hands for the preview
            ItemStack oldMain = ItemStack.f_41583_;
            ItemStack oldOff = ItemStack.f_41583_;
            try {
                oldMain = entity.m_6844_(EquipmentSlot.MAINHAND);
                oldOff = entity.m_6844_(EquipmentSlot.OFFHAND);
                entity.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
                entity.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            } catch (Exception ignored) {}

            try {
                // Turn the model a little toward the mouse
                float entityX = slotX + slotSize / 2.0f;
                float entityY = slotY + slotSize - 2.0f;
                float deltaX = entityX - mouseX;
                float deltaY = entityY - 30.0f - mouseY;
                float yawAngle = (float) Math.atan(deltaX / 40.0f) * 40.0f;
                float pitchAngle = (float) Math.atan(deltaY / 40.0f) * 20.0f;
                // For these types pitch is held at 0 and the pose set to SWIMMING, with half the
                // yaw response.
                boolean isAquatic = type == EntityType.f_147039_ || type == EntityType.f_20556_
                        || type == EntityType.f_20519_ || type == EntityType.f_20489_ || type == EntityType.f_20516_
                        || type == EntityType.f_20480_ || type == EntityType.f_147034_ || type == EntityType.f_20559_
                        || type == EntityType.f_20455_ || type == EntityType.f_20563_;
                float rotMul = isAquatic ? 0.15f : 0.3f;
                float finalYaw = 0.0f + yawAngle * rotMul;
                float finalHeadYaw = 0.0f + yawAngle * rotMul;
                entity.m_146922_(finalYaw);
                entity.f_19859_ = finalYaw;
                entity.f_20883_ = finalYaw;
                entity.f_20884_ = finalYaw;
                entity.f_20885_ = finalHeadYaw;
                entity.f_20886_ = finalHeadYaw;
                // Pitch is negated so the model looks up when the mouse is above it.
                entity.m_146926_(isAquatic ? 0.0f : -pitchAngle);
                entity.f_19860_ = entity.m_146909_();
                // Freeze the walk animation and the arm swing
                entity.f_267362_.m_267566_(0.0f, 0.0f);
                entity.f_267362_.m_267711_(0.0f);
                entity.f_20913_ = 0;
                entity.f_20921_ = 0.0f;
                if (isAquatic) {
                    entity.m_20124_(Pose.SWIMMING);
                }
                // The shulker preview is raised 0.5, its peek field set to 0 and its pose and body
                // yaw fixed.
                if (type == EntityType.f_20521_) {
                    try {
                        entity.m_20242_(true);
                        entity.f_19794_ = true;
                        poseStack.m_85837_(0.0, 0.5, 0.0);
                        if (entity instanceof Shulker shulker) {
                            resolveShulkerFields();
                            if (shulkerPeekField != null) {
                                shulkerPeekField.setByte(shulker, (byte) 0);
                            }
                            try {
                                shulker.m_20124_(Pose.STANDING);
                            } catch (Exception e) {
                                try {
                                    java.lang.reflect.Field poseField = shulker.getClass().getDeclaredField("pose");
                                    poseField.setAccessible(true);
                                    poseField.set(shulker, Pose.STANDING);
                                } catch (Exception ignored) {}
                            }
                            shulker.f_20883_ = 0.0f;
                            shulker.f_20884_ = 0.0f;
                        }
                    } catch (Exception ignored) {}
                }
                Minecraft mc = Minecraft.m_91087_();
                EntityRenderDispatcher dispatcher = mc.m_91290_();
                dispatcher.m_114468_(false);
                // Its own buffer source is flushed right after the draw, so the entity appears now
                // and within this pose; light is full bright (15, 15) and partialTick is 1.0.
                MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
                int fullBrightLight = LightTexture.m_109885_(15, 15);
                dispatcher.m_114384_(entity, 0.0, 0.0, 0.0, 0.0f, 1.0f, poseStack, bufferSource, fullBrightLight);
                bufferSource.m_109911_();
                dispatcher.m_114468_(true);
            } finally {
                // Restores exactly the fields saved above.
                entity.f_20883_ = oldBodyYaw;
                entity.f_20884_ = oldBodyYawO;
                entity.m_146922_(oldYaw);
                entity.f_19859_ = oldYawO;
                entity.m_146926_(oldPitch);
                entity.f_19860_ = oldPitchO;
                entity.f_20886_ = oldHeadYawO;
                entity.f_20885_ = oldHeadYaw;
                entity.f_20913_ = oldSwingTime;
                entity.f_20921_ = oldAttackAnim;
                // The walk position is restored with a speed argument of 0, then the speed is set
                // separately.
                entity.f_267362_.m_267566_(oldWalkPosition, 0.0f);
                entity.f_267362_.m_267711_(oldWalkSpeed);
                try {
                    entity.m_8061_(EquipmentSlot.MAINHAND, oldMain);
                    entity.m_8061_(EquipmentSlot.OFFHAND, oldOff);
                } catch (Exception ignored) {}
            }
        } finally {
            poseStack.m_85849_();
        }
    }

    /**
     * Full-screen overlay after the level for certain morphs: inverted colors
     * or a green tint.
     */
    @SubscribeEvent
    public static void onRenderLevelLast(RenderLevelStageEvent event) {
        // Only the AFTER_LEVEL stage draws; the handler returns at every other stage, and also
        // when f_91074_ is null.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(morphCap -> {
            net.minecraft.world.entity.EntityType<?> morphType = morphCap.getCurrentMorph();
            // Only these two morphs have an overlay; any other morph, or none, draws nothing.
            if (morphType != EntityType.f_20566_ && morphType != EntityType.f_20558_) return;

            PoseStack poseStack = event.getPoseStack();
            // Pushed here and popped at the end, once per overlay draw.
            poseStack.m_85836_();

            RenderSystem.enableBlend();

            // With the shader colour at white, each output channel becomes 1 − the colour already
            // on screen. Example: 0.2 becomes 0.8.
            if (morphType == EntityType.f_20566_) {
                // Color inversion
                RenderSystem.blendFuncSeparate(
                    GlStateManager.SourceFactor.ONE_MINUS_DST_COLOR,
                    GlStateManager.DestFactor.ZERO,
                    GlStateManager.SourceFactor.ONE,
                    GlStateManager.DestFactor.ZERO
                );
            } else if (morphType == EntityType.f_20558_) {
                // Green tint
                RenderSystem.blendFuncSeparate(
                    GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.SourceFactor.ONE,
                    GlStateManager.DestFactor.ZERO
                );
                // Alpha 0.3 blends green over the scene. Example: a red channel of 1.0 becomes
                // 0.7, a green channel of 0.5 becomes 0.3 + 0.35 = 0.65.
                RenderSystem.setShaderColor(0.0f, 1.0f, 0.0f, 0.3f);
            }

            // Full-screen quad drawn with the blend mode chosen above
            RenderSystem.setShader(GameRenderer::m_172808_);
            Tesselator tesselator = Tesselator.m_85913_();
            BufferBuilder buffer = tesselator.m_85915_();
            // One quad, in position-only format.
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
            
            // The quad spans from (0, 0) to the two window dimensions, each corner transformed by
            // the current pose matrix.
            int width = mc.m_91268_().m_85443_();
            int height = mc.m_91268_().m_85444_();

            buffer.m_252986_(poseStack.m_85850_().m_252922_(), 0, 0, 0).m_5752_();
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), 0, height, 0).m_5752_();
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), width, height, 0).m_5752_();
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), width, 0, 0).m_5752_();
            
            // The quad is drawn with whatever blend state was set above.
            tesselator.m_85914_();

            // Reset
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            poseStack.m_85849_();
        });
    }

    /**
     * Pairs a fake player with the morph data it was built for; that data's target UUID is what
     * ensureFakePlayer compares before reusing the fake.
     */
    public static class FakePlayerMorph {
        public final AbstractClientPlayer fakePlayer;
        public final PlayerMorphData morphData;

        public FakePlayerMorph(AbstractClientPlayer fakePlayer, PlayerMorphData morphData) {
            this.fakePlayer = fakePlayer;
            this.morphData = morphData;
        }
    }

    /**
     * Per-player trail state for a segmented morph. parts, nodes and dirs always have the same
     * length, while partTypes may be longer when some parts could not be created.
     */
    private static final class SegmentedState {
        /**
         * Compared by identity in getSegmentedState; a different head type means a rebuild.
         */
        EntityType<?> headType;
        final List<EntityType<?>> partTypes = new ArrayList<>();
        final List<LivingEntity> parts = new ArrayList<>();
        /**
         * World positions of the segments, one per part, moved each frame by renderSegmentedBody.
         */
        final List<Vec3> nodes = new ArrayList<>();
        /**
         * Unit direction from each node toward the one in front; it keeps its last value while the
         * two nearly coincide.
         */
        final List<Vec3> dirs = new ArrayList<>();
        /**
         * Distance in blocks that each node keeps from the node or head ahead of it.
         */
        float spacing = 1.0f;
    }
}
