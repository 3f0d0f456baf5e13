/*
 * Checks in one test that loading the mod left its traces: the common config file, the morph
 * capability on the server and client players, the sync packets delivered during boot and connect,
 * its key mappings, and the number of morphosof$ methods on each patched game class.
 */
package morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

class ModLoadingTest extends GameFixture {

    /**
     * Counts declared methods whose names contain morphosof$ and leaves out any whose names
     * contain lambda, so the counts checked below are per class.
     */
    private static long injections(Class<?> target) {
        return Arrays.stream(target.getDeclaredMethods()).filter(m -> m.getName().contains("morphosof$") && !m.getName().contains("lambda")).count();
    }

    @Test
    void theModRegistersConfigCapabilityMessagesKeysAndItsMixinsApply() {
        assertTrue(Files.exists(FMLPaths.CONFIGDIR.get().resolve("morphosof-common.toml")));
        // cap() calls orElseThrow, so these two lines fail the test if either player lacks the
        // capability.
        cap(player);
        cap(mc.f_91074_);
        // Set equality: these four message classes, and no other, had been delivered by the time
        // boot and connect were done.
        assertEquals(Set.of(SyncMorphPacket.class, SyncUnlockedMorphsPacket.class, SyncBiomassPacket.class, SyncFavoritesPacket.class),
                SimpleChannel.DELIVERED.stream().map(d -> d.message().getClass()).collect(Collectors.toSet()));
        assertEquals(7, KeyMapping.ALL.keySet().stream().filter(name -> name.startsWith("key.morphosof.")).count());

        assertEquals(1, injections(Entity.class));
        assertEquals(7, injections(LivingEntity.class));
        assertEquals(1, injections(Mob.class));
        assertEquals(2, injections(AbstractClientPlayer.class));
        assertEquals(1, injections(LivingEntityRenderer.class));
    }
}
