/*
 * Drives one scripted session from start to finish. It starts a server in a new temporary
 * directory and connects a player. It spawns a zombie two blocks along x from that player and
 * deals damage equal to the zombie's current health as that player's attack. It then opens the
 * menu, clicks the first grid cell and demorphs, all through key taps and a click. After each
 * step, report prints the server and client copies of the morph capability side by side, then
 * empties both message lists so the next report shows only that step's messages.
 */
package morph.example;

import java.nio.file.Files;

import morph.IMorphCapability;
import morph.MorphCapabilityProvider;
import morph.MorphMenuScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

/**
 * The host's part only: boots the stand-in game with the mod, connects a player, kills a zombie as
 * that player, opens the morph menu with its key and clicks the zombie, then demorphs with the key,
 * printing what the mod did after each step.
 */
public class MorphExample {
    /**
     * Same codes as the defaults of MORPH_KEY and DEMORPH_KEY in KeyBindings.
     */
    private static final int KEY_MORPH = 77, KEY_DEMORPH = 78;

    public static void main(String[] args) throws Exception {
        MinecraftServer server = MinecraftServer.start(Files.createTempDirectory("morph-example"));
        Minecraft mc = Minecraft.m_91087_();
        ServerPlayer steve = server.connect("Steve");
        System.out.println("Steve connected.");

        Zombie zombie = EntityType.f_20501_.m_20615_(steve.m_9236_());
        zombie.m_6034_(steve.m_20185_() + 2, steve.m_20186_(), steve.m_20189_());
        steve.m_9236_().m_7967_(zombie);
        // The damage equals the zombie's current health value, and the damage source is a player
        // attack by steve.
        zombie.m_6469_(steve.m_269291_().playerAttack(steve), zombie.m_21223_());
        System.out.println("Steve killed a zombie.");
        report(steve, mc.f_91074_);

        tap(mc, KEY_MORPH);
        System.out.println("Pressed the morph key: open screen is " + mc.f_91080_.getClass().getSimpleName() + ".");
        // entryX(0) and entryY(0) give the top-left corner of grid cell 0, which is (4, 18).
        // Adding 5 gives (9, 23), which is inside the 32-pixel cell, so the click lands on the
        // first visible entry.
        mc.click(MorphMenuScreen.entryX(0) + 5, MorphMenuScreen.entryY(0) + 5);
        System.out.println("Clicked the first entry of the menu.");
        report(steve, mc.f_91074_);

        tap(mc, KEY_DEMORPH);
        System.out.println("Pressed the demorph key.");
        report(steve, mc.f_91074_);
    }

    /**
     * Press, tick, release, tick: one client tick runs while the key is down, and a second runs
     * after it is up, before the next step starts.
     */
    private static void tap(Minecraft mc, int key) {
        mc.pressKey(key);
        mc.tick();
        mc.releaseKey(key);
        mc.tick();
    }

    /**
     * The cast to IMorphCapability.Impl requires the client copy to be the default implementation,
     * or the report throws.
     */
    private static void report(ServerPlayer server, Player client) {
        IMorphCapability serverCap = cap(server);
        IMorphCapability clientCap = cap(client);
        System.out.println("  messages:  " + server.messages.stream().map(Component::getString).toList()
                + " (server), " + client.messages.stream().map(Component::getString).toList() + " (client)");
        System.out.println("  unlocked:  " + serverCap.getUnlockedMorphs() + " (server), " + clientCap.getUnlockedMorphs() + " (client)");
        System.out.println("  biomass:   " + ((IMorphCapability.Impl) clientCap).getBiomass() + " (client)");
        System.out.println("  morph:     " + serverCap.getCurrentMorph() + " (server), " + clientCap.getCurrentMorph() + " (client)");
        server.messages.clear();
        client.messages.clear();
    }

    /**
     * orElseThrow ends the run with an exception if the entity has no morph capability.
     */
    private static IMorphCapability cap(Entity entity) {
        return entity.getCapability(MorphCapabilityProvider.MORPH_CAP).orElseThrow();
    }
}
