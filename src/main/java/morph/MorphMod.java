/*
 * Builds the mod's wiring once when Forge constructs it: the common config, the capability
 * registration, the network messages and the game-bus listeners. Listeners that only make sense
 * with a client (input, rendering, client ticks) are registered only when running on the client
 * distribution. The server-side hooks are thin and hand off to MorphGuardianHandler, which keeps
 * guardian-laser state per player between ticks until logout clears it.
 */
package morph;

import morph.handler.MorphGuardianHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/** The mod's start: Forge constructs it and it registers everything that has no annotation. */
@Mod(MorphMod.MODID)
public class MorphMod {
    public static final String MODID = "morphosof";

    public MorphMod() {
        // RegisterCapabilitiesEvent is fired on the mod bus, so its listener goes here; the tick
        // and logout listeners below go on MinecraftForge.EVENT_BUS instead.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        modBus.addListener(MorphMod::registerCapabilities);
        // Fills the shared channel's message table; it runs once per construction because each
        // call numbers the messages from zero.
        NetworkHandler.register();

        MinecraftForge.EVENT_BUS.register(CapabilityEvents.class);
        MinecraftForge.EVENT_BUS.addListener(MorphMod::onPlayerTick);
        MinecraftForge.EVENT_BUS.addListener(MorphMod::onPlayerLoggedOut);
        if (FMLEnvironment.dist.isClient()) {
            MinecraftForge.EVENT_BUS.register(MorphEventHandler.class);
            MinecraftForge.EVENT_BUS.register(RenderHandler.class);
            MinecraftForge.EVENT_BUS.addListener(SyncMorphPacket::onClientTick);
        }
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.register(IMorphCapability.class);
    }

    // The guardian laser runs on the server, once per player tick.
    private static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires at START and END and on both logical sides, so without this filter
        // the laser would advance more than once per player per tick.
        if (event.phase == TickEvent.Phase.END && event.side.isServer()) {
            MorphGuardianHandler.tickGuardianLaser(event.player);
        }
    }

    private static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the leaving player's laser state is what makes a laser stop at logout, as
        // AbilityTest checks.
        MorphGuardianHandler.clearPlayer(event.getEntity().m_20148_());
    }
}
