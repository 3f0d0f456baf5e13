/*
 * Sends SyncMorphPacket requests through the client channel and checks how the server handles
 * them: it applies only what the sender has unlocked, applies it to the sender whatever entity id
 * the packet names, and relays the result to other players and back to the client. The last test
 * covers a morph that arrives before the client knows the entity it names.
 */
package morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

class MorphRequestTest extends GameFixture {

    @Test
    void anUnlockedMorphIsAppliedOnTheServerRelayedAndAppliedOnTheClient() {
        // Alex is connected so that there is another player to receive the relayed morph.
        ServerPlayer alex = server.connect("Alex");
        cap(player).unlock(EntityType.f_20501_);

        NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(mc.f_91074_.m_19879_(), EntityType.f_20501_));

        assertEquals(EntityType.f_20501_, cap(player).getCurrentMorph());
        assertEquals(EntityType.f_20501_, cap(mc.f_91074_).getCurrentMorph());
        assertTrue(SimpleChannel.DELIVERED.stream().anyMatch(d -> d.target().equals(alex.m_20148_())
                && d.message() instanceof SyncMorphPacket p && p.getMorphType() == EntityType.f_20501_));
    }

    @Test
    void aRequestNamingAnotherPlayersIdMorphsOnlyTheSender() {
        ServerPlayer alex = server.connect("Alex");
        cap(player).unlock(EntityType.f_20501_);

        // The packet names Alex's id, yet the server morphs Steve, and the client's copy of Alex
        // stays unmorphed.
        NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(alex.m_19879_(), EntityType.f_20501_));

        assertNull(cap(mc.f_91073_.m_6815_(alex.m_19879_())).getCurrentMorph());
        assertEquals(EntityType.f_20501_, cap(mc.f_91074_).getCurrentMorph());
    }

    @Test
    void variantsPlayerMorphsAndClearsNeedTheirUnlocks() {
        CompoundTag baby = new CompoundTag();
        baby.m_128379_("IsBaby", true);
        MorphVariant variant = new MorphVariant(EntityType.f_20501_, baby);
        PlayerMorphData alex = new PlayerMorphData(java.util.UUID.randomUUID(), "Alex");
        int id = mc.f_91074_.m_19879_();

        // Nothing is unlocked yet, so a mob, a variant and a player request are all refused.
        NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(id, EntityType.f_20501_));
        NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(id, variant));
        NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(id, alex));
        assertNull(cap(player).getCurrentMorph());

        // The variant unlock alone is enough; applying it also sets the current type to the
        // variant's f_20501_, which was never unlocked by itself.
        cap(player).unlockVariant(variant);
        NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(id, variant));
        assertEquals(variant, cap(mc.f_91074_).getCurrentVariant());
        assertEquals(EntityType.f_20501_, cap(mc.f_91074_).getCurrentMorph());

        // A player morph sets the current type to f_20532_ and drops the variant.
        cap(player).unlockPlayer(alex);
        NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(id, alex));
        assertEquals("Alex", cap(mc.f_91074_).getCurrentPlayerMorph().getPlayerName());
        assertEquals(EntityType.f_20532_, cap(player).getCurrentMorph());
        assertNull(cap(player).getCurrentVariant());

        // The cast selects the EntityType overload; a null type clears the player morph too and
        // needs no unlock.
        NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(id, (EntityType<?>) null));
        assertNull(cap(player).getCurrentPlayerMorph());
        assertNull(cap(mc.f_91074_).getCurrentMorph());
    }

    @Test
    void aMorphForAnEntityTheClientDoesNotKnowYetIsAppliedWhenItAppears() {
        ServerPlayer alex = server.connect("Alex");
        // Removes the client's copy of Alex, so the packet sent next names an id the client level
        // does not hold.
        mc.f_91073_.m_6815_(alex.m_19879_()).m_146870_();
        cap(alex).unlock(EntityType.f_20524_);
        cap(alex).setCurrentMorph(EntityType.f_20524_);
        NetworkHandler.CHANNEL.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player),
                new SyncMorphPacket(alex.m_19879_(), EntityType.f_20524_));
        mc.tick();

        // A fresh entity with Alex's id is added after the packet was handled; the morph is
        // applied to it on the following tick.
        RemotePlayer copy = new RemotePlayer(mc.f_91073_, alex.m_36316_());
        copy.setId(alex.m_19879_());
        mc.f_91073_.addEntity(copy);
        mc.tick();

        assertEquals(EntityType.f_20524_, cap(copy).getCurrentMorph());
    }
}
