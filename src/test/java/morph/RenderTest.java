/*
 * Checks how mc.f_91063_.render draws players according to their morph state. Each test sets a
 * morph, variant or player morph through cap(...), draws with frame(), and reads what was
 * recorded: EntityRenderDispatcher.DRAWN for entities with y, scale and shadow,
 * PlayerRenderer.BODIES for player bodies, and RenderSystem.CALLS for overlay state. Fake entities
 * are fetched from RenderHandler by the player's m_20148_ value.
 */
package morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Base64;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher.Drawn;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RenderTest extends GameFixture {

    /**
     * These lists are static and outlive a test, so clearing them keeps one test's records out of
     * the next.
     */
    @BeforeEach
    void clearRecords() {
        EntityRenderDispatcher.DRAWN.clear();
        PlayerRenderer.BODIES.clear();
        RenderSystem.CALLS.clear();
    }

    /**
     * CALLS is not cleared here, so it builds up across frames. The list returned is DRAWN itself,
     * so the next frame() empties it; read each result before drawing again.
     */
    private List<Drawn> frame() {
        EntityRenderDispatcher.DRAWN.clear();
        PlayerRenderer.BODIES.clear();
        mc.f_91063_.render(0);
        return EntityRenderDispatcher.DRAWN;
    }

    /**
     * Takes the first draw of that type; orElseThrow fails the test when the type was not drawn.
     */
    private static Drawn drawnOf(List<Drawn> drawn, EntityType<?> type) {
        return drawn.stream().filter(d -> d.type() == type).findFirst().orElseThrow();
    }

    /**
     * The tag holds only key set to true, e.g. Giant for f_20501_ below.
     */
    private static MorphVariant variant(EntityType<?> type, String key) {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_(key, true);
        return new MorphVariant(type, tag);
    }

    @Test
    void aMorphedPlayerIsDrawnAsItsMorphWithItsOffsetShadowAndNoHand() {
        // Unmorphed baseline: the local player is the only body drawn and the hand is shown.
        frame();
        assertEquals(List.of(mc.f_91074_), PlayerRenderer.BODIES.stream().map(PlayerRenderer.Body::player).toList());
        assertFalse(mc.f_91063_.handHidden);
        assertFalse(mc.f_91074_.m_20145_());

        // As f_20549_ the body is gone, the morph is drawn at y 0.2 and scale 1, the hand is
        // hidden, and the f_20532_ entry has shadow 0.5; f_20565_ gives 1.5.
        cap(mc.f_91074_).setCurrentMorph(EntityType.f_20549_);
        List<Drawn> drawn = frame();
        assertEquals(0.2, drawnOf(drawn, EntityType.f_20549_).y(), 1e-6);
        assertEquals(1.0F, drawnOf(drawn, EntityType.f_20549_).scale(), 1e-6);
        assertTrue(PlayerRenderer.BODIES.isEmpty());
        assertTrue(mc.f_91063_.handHidden);
        assertEquals(0.5F, drawnOf(drawn, EntityType.f_20532_).shadow());

        cap(mc.f_91074_).setCurrentMorph(EntityType.f_20565_);
        assertEquals(1.5F, drawnOf(frame(), EntityType.f_20532_).shadow());
    }

    @Test
    void aGiantIsDrawnSixTimesLargerAndABabyWithHalfTheShadow() {
        cap(mc.f_91074_).setCurrentMorph(EntityType.f_20501_);
        cap(mc.f_91074_).setCurrentVariant(variant(EntityType.f_20501_, "Giant"));
        assertEquals(6.0F, drawnOf(frame(), EntityType.f_20501_).scale(), 1e-5);

        // resetCache runs after the variant change and before the frame whose 0.25 shadow is
        // checked.
        cap(mc.f_91074_).setCurrentMorph(EntityType.f_20557_);
        cap(mc.f_91074_).setCurrentVariant(variant(EntityType.f_20557_, "IsBaby"));
        RenderHandler.resetCache();
        assertEquals(0.25F, drawnOf(frame(), EntityType.f_20557_).shadow());
    }

    @Test
    void theMorphTakesThePlayersPoseAndArmourAndAShulkerPeeksInItsColour() {
        // The pose and head item set before morphing show on the fake entity after one frame.
        mc.f_91074_.m_20124_(Pose.CROUCHING);
        mc.f_91074_.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42411_));
        cap(mc.f_91074_).setCurrentMorph(EntityType.f_20501_);
        frame();
        LivingEntity zombie = (LivingEntity) RenderHandler.getFakeEntity(mc.f_91074_.m_20148_());
        assertEquals(Pose.CROUCHING, zombie.m_20089_());
        assertEquals(Items.f_42411_, zombie.m_6844_(EquipmentSlot.HEAD).m_41720_());

        // Color 14 from the variant tag must reach the fake entity's saved tag. Peek is read after
        // five frames, which fixes its end value of 100 but not the number of frames needed to
        // reach it.
        CompoundTag red = new CompoundTag();
        red.m_128405_("Color", 14);
        cap(mc.f_91074_).setCurrentMorph(EntityType.f_20521_);
        cap(mc.f_91074_).setCurrentVariant(new MorphVariant(EntityType.f_20521_, red));
        mc.f_91074_.m_146926_(30);
        for (int i = 0; i < 5; i++) frame();
        CompoundTag shulker = RenderHandler.getFakeEntity(mc.f_91074_.m_20148_()).m_20240_(new CompoundTag());
        assertEquals(14, shulker.m_128451_("Color"));
        assertEquals(100, shulker.m_128451_("Peek"));
    }

    @Test
    void eachPlayersShulkerIsDrawnInItsOwnVariantsColour() {
        // The local player has Color 14, Bob has 11 and Carl has no variant; Carl's fake entity is
        // expected to save Color 16.
        CompoundTag red = new CompoundTag(), blue = new CompoundTag();
        red.m_128405_("Color", 14);
        blue.m_128405_("Color", 11);
        cap(mc.f_91074_).setCurrentMorph(EntityType.f_20521_);
        cap(mc.f_91074_).setCurrentVariant(new MorphVariant(EntityType.f_20521_, red));
        LivingEntity bob = (LivingEntity) mc.f_91073_.m_6815_(server.connect("Bob").m_19879_());
        cap(bob).setCurrentMorph(EntityType.f_20521_);
        cap(bob).setCurrentVariant(new MorphVariant(EntityType.f_20521_, blue));
        LivingEntity carl = (LivingEntity) mc.f_91073_.m_6815_(server.connect("Carl").m_19879_());
        cap(carl).setCurrentMorph(EntityType.f_20521_);
        frame();
        frame();

        assertEquals(11, RenderHandler.getFakeEntity(bob.m_20148_()).m_20240_(new CompoundTag()).m_128451_("Color"));
        assertEquals(16, RenderHandler.getFakeEntity(carl.m_20148_()).m_20240_(new CompoundTag()).m_128451_("Color"));
    }

    @Test
    void duringATransitionTheOldMorphShrinksAndTheNewOneGrows() {
        cap(mc.f_91074_).unlock(EntityType.f_20501_);
        cap(mc.f_91074_).unlock(EntityType.f_20524_);
        cap(mc.f_91074_).setCurrentMorph(EntityType.f_20501_);
        mc.tick();
        tapKey(KEY_NEXT);
        mc.tick();
        mc.tick();

        // Two ticks after tapping KEY_NEXT, f_20501_ is drawn at scale 0.7 and f_20524_ at 0.3,
        // which together make 1.
        List<Drawn> drawn = frame();
        assertEquals(0.7F, drawnOf(drawn, EntityType.f_20501_).scale(), 1e-5);
        assertEquals(0.3F, drawnOf(drawn, EntityType.f_20524_).scale(), 1e-5);
    }

    @Test
    void aPlayerMorphIsDrawnAsAFakePlayerWithItsSkinModel() {
        PlayerMorphData alex = new PlayerMorphData(UUID.randomUUID(), "Alex");
        alex.setGameProfile(alex.resolveProfile());
        // The Base64 of this JSON names skin model slim. The fake body carries Alex's UUID and
        // that model, and the local player's m_108564_ returns slim too.
        String textures = "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.invalid/alex\",\"metadata\":{\"model\":\"slim\"}}}}";
        alex.getGameProfile().getProperties().put("textures",
                new Property("textures", Base64.getEncoder().encodeToString(textures.getBytes())));
        cap(mc.f_91074_).setCurrentPlayerMorph(alex);
        frame();

        PlayerRenderer.Body body = PlayerRenderer.BODIES.get(0);
        assertEquals(alex.getPlayerUUID(), body.player().m_20148_());
        assertEquals("slim", body.model());
        assertEquals("slim", mc.f_91074_.m_108564_());
        assertTrue(mc.f_91063_.handHidden);
    }

    @Test
    void onlyCreeperAndEndermanMorphsDrawAScreenOverlay() {
        // "end(4)" is what Tesselator's end records for a four-vertex buffer, so its absence means
        // no overlay is drawn for f_20501_.
        cap(mc.f_91074_).setCurrentMorph(EntityType.f_20501_);
        frame();
        assertFalse(RenderSystem.CALLS.contains("end(4)"));

        cap(mc.f_91074_).setCurrentMorph(EntityType.f_20558_);
        frame();
        assertTrue(RenderSystem.CALLS.contains("setShaderColor(0.0,1.0,0.0,0.3)"));

        // frame() leaves CALLS alone, so clearing it here keeps the f_20558_ frame's calls out of
        // the next check.
        RenderSystem.CALLS.clear();
        cap(mc.f_91074_).setCurrentMorph(EntityType.f_20566_);
        frame();
        assertTrue(RenderSystem.CALLS.contains("blendFuncSeparate(ONE_MINUS_DST_COLOR,ZERO,ONE,ZERO)"));
    }
}
