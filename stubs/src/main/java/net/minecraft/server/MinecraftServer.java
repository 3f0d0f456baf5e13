// Stand-in for Minecraft 1.20.1 (host): the integrated server, one overworld, one client in the same JVM.
// Host entry points:
//   static MinecraftServer start(Path gameDir)  loads the mods (Forge ModLoader, client side; once per JVM),
//       makes a fresh server with its overworld and gives the client (Minecraft.m_91087_()) a fresh state;
//   static MinecraftServer current()            the server start() made last;
//   ServerLevel overworld();  ServerPlayer getPlayer(UUID);
//   ServerPlayer connect(String name)           offline profile; loads gameDir/playerdata/<uuid>.dat if any;
//       adds the player; the first player while the client has none becomes the client's LocalPlayer
//       (same id, UUID, profile), later ones RemotePlayers; posts PlayerLoggedInEvent, then tracking
//       (StartTracking) both ways with the entities already there;
//   void disconnect(ServerPlayer)               PlayerLoggedOutEvent, save, removed here and on the client;
//   void savePlayer(ServerPlayer)               binary NBT of saveWithoutId (ForgeCaps included);
//   ServerPlayer respawn(ServerPlayer dead)     a new player with the same profile and id: Clone (wasDeath),
//       the client's copy replaced (fresh capabilities), added and tracked, PlayerRespawnEvent;
//   ServerPlayer respawn(ServerPlayer old, boolean keepEverything)  the same; keepEverything (leaving
//       the End through its exit portal) posts Clone with wasDeath false and PlayerRespawnEvent(endConquered);
//   void tick()                                 queued tasks, ServerTickEvent START, each entity's tick
//       (players between PlayerTickEvent START and END), ServerTickEvent END;
//   execute(Runnable)                           queues a task for the start of the next tick.
// Killing a mob as a player: mob.m_6469_(player.m_269291_().playerAttack(player), mob.m_21223_()).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class MinecraftServer implements Executor {
    private static MinecraftServer current;
    private final Path gameDir;
    private final ServerLevel overworld = new ServerLevel(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    private MinecraftServer(Path gameDir) { this.gameDir = gameDir; }

    public static MinecraftServer start(Path gameDir) {
        ModLoader.loadMods(gameDir, Dist.CLIENT);
        current = new MinecraftServer(gameDir);
        Minecraft.m_91087_().reset();
        return current;
    }

    public static MinecraftServer current() { return current; }
    public ServerLevel overworld() { return overworld; }
    /** Host: the connected player with this UUID, or null. */
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : overworld.players()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    @Override public void execute(Runnable task) { tasks.add(task); }

    public ServerPlayer connect(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(overworld, profile);
        Path file = playerFile(player);
        if (Files.exists(file)) {
            try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                player.m_20258_(NbtIo.read(in));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        List<Entity> others = overworld.getAllEntities();
        overworld.m_7967_(player);
        showOnClient(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        track(player, others);
        return player;
    }

    public void disconnect(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savePlayer(player);
        player.m_146870_();
        Minecraft mc = Minecraft.m_91087_();
        Entity copy = mc.f_91073_.m_6815_(player.m_19879_());
        if (copy != null) copy.m_146870_();
        if (copy != null && mc.f_91074_ == copy) mc.f_91074_ = null;
    }

    public void savePlayer(ServerPlayer player) {
        Path file = playerFile(player);
        try {
            Files.createDirectories(file.getParent());
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
                NbtIo.write(player.m_20240_(new CompoundTag()), out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ServerPlayer respawn(ServerPlayer dead) { return respawn(dead, false); }

    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        old.m_146870_();
        ServerPlayer player = new ServerPlayer(overworld, old.m_36316_());
        player.setId(old.m_19879_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepEverything));
        showOnClient(player);
        List<Entity> others = overworld.getAllEntities();
        overworld.m_7967_(player);
        track(player, others);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepEverything));
        return player;
    }

    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (Entity e : overworld.getAllEntities()) {
            if (e.m_213877_()) continue;
            if (e instanceof Player p) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            e.tick();
            if (e instanceof Player p) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    private Path playerFile(ServerPlayer player) { return gameDir.resolve("playerdata").resolve(player.m_20148_() + ".dat"); }

    /** The player and the entities already in the level start tracking each other. */
    private void track(ServerPlayer player, List<Entity> others) {
        for (Entity e : others) {
            overworld.track(player, e);
            if (e instanceof ServerPlayer other) overworld.track(other, player);
        }
    }

    /** The client's copy of the player: its LocalPlayer when it has none (or this is its player again). */
    private void showOnClient(ServerPlayer player) {
        Minecraft mc = Minecraft.m_91087_();
        boolean local = mc.f_91074_ == null || mc.f_91074_.m_19879_() == player.m_19879_();
        Entity old = mc.f_91073_.m_6815_(player.m_19879_());
        if (old != null) old.m_146870_();
        AbstractClientPlayer copy = local ? new LocalPlayer(mc.f_91073_, player.m_36316_()) : new RemotePlayer(mc.f_91073_, player.m_36316_());
        copy.setId(player.m_19879_());
        copy.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        copy.m_146867_();
        if (local) mc.f_91074_ = (LocalPlayer) copy;
        mc.f_91073_.addEntity(copy);
    }
}
