package morph;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * The host's part for the tests: a fresh stand-in server and client with the mod loaded, and the
 * player "Steve" connected as the client's player.
 */
abstract class GameFixture {
    static final int KEY_MORPH = 77, KEY_DEMORPH = 78, KEY_NEXT = 93, KEY_PREV = 91, KEY_FAVORITE = 86,
            KEY_ABILITY = 82, KEY_HINTS = 72, KEY_CTRL = 341;

    private final List<Runnable> restore = new ArrayList<>();
    Path gameDir;
    MinecraftServer server;
    Minecraft mc;
    ServerPlayer player;

    @BeforeEach
    void boot() {
        gameDir = Path.of("target", "run", Long.toString(System.nanoTime()));
        server = MinecraftServer.start(gameDir);
        mc = Minecraft.m_91087_();
        SimpleChannel.DELIVERED.clear();
        player = server.connect("Steve");
        // Each test's Steve has the same UUID: drop the client state an earlier test left for it.
        MorphTransition.clear(player.m_20148_());
        RenderHandler.clearPlayer(player.m_20148_());
    }

    @AfterEach
    void restoreConfig() {
        restore.forEach(Runnable::run);
    }

    /** Sets a config value for this test only. */
    <T> void config(ForgeConfigSpec.ConfigValue<T> value, T newValue) {
        T old = value.get();
        restore.add(() -> value.set(old));
        value.set(newValue);
    }

    static IMorphCapability cap(Entity entity) {
        return entity.getCapability(MorphCapabilityProvider.MORPH_CAP).orElseThrow();
    }

    static IMorphCapability.Impl impl(Entity entity) {
        return (IMorphCapability.Impl) cap(entity);
    }

    <T extends Entity> T spawn(EntityType<T> type) {
        T entity = type.m_20615_(player.m_9236_());
        entity.m_6034_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
        player.m_9236_().m_7967_(entity);
        return entity;
    }

    void kill(LivingEntity victim, Player killer) {
        victim.m_6469_(killer.m_269291_().playerAttack(killer), victim.m_21223_());
    }

    /** A key pressed for one client tick, then released. */
    void tapKey(int key) {
        mc.pressKey(key);
        mc.tick();
        mc.releaseKey(key);
        mc.tick();
    }

    static List<String> texts(List<Component> messages) {
        return messages.stream().map(Component::getString).toList();
    }
}
