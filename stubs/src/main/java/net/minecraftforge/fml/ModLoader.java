// Stand-in for Forge 47 (host): loads the mods found beside a META-INF/mods.toml on the class path (host entry: loadMods).
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static boolean loaded;
    private static IEventBus modBus;

    public static IEventBus modBus() {
        return modBus;
    }

    public static synchronized void loadMods(Path gameDir, Dist dist) {
        if (loaded) return;
        loaded = true;
        FMLEnvironment.dist = dist;
        FMLPaths.loadAbsolutePaths(gameDir);
        List<String> mods = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        try {
            scan(mods, subscribers);
            Map<String, IEventBus> buses = new LinkedHashMap<>();
            for (String name : mods) {
                Class<?> cls = Class.forName(name);
                String id = cls.getAnnotation(Mod.class).value();
                ModLoadingContext.get().modId = id;
                modBus = new EventBus();
                buses.put(id, modBus);
                cls.getDeclaredConstructor().newInstance();
                for (String sub : subscribers) {
                    Class<?> s = Class.forName(sub);
                    Mod.EventBusSubscriber a = s.getAnnotation(Mod.EventBusSubscriber.class);
                    // An empty modid matches every mod here, so with two mods the class is
                    // registered twice and its listeners run twice per event, whereas Forge ties
                    // such a subscriber to the mod whose file holds it.
                    if ((a.modid().isEmpty() || a.modid().equals(id)) && Arrays.asList(a.value()).contains(dist))
                        (a.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(s);
                }
            }
            // Every config, SERVER ones included, is loaded from the shared config folder at
            // startup, whereas Forge loads SERVER configs per world from its serverconfig folder
            // when a server starts.
            for (ModConfig config : ModLoadingContext.get().configs)
                config.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
            post(buses, new RegisterCapabilitiesEvent());
            post(buses, new FMLCommonSetupEvent());
            if (dist.isClient()) {
                post(buses, new RegisterKeyMappingsEvent());
                post(buses, new FMLClientSetupEvent());
            }
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    private static void post(Map<String, IEventBus> buses, Event event) {
        for (IEventBus bus : buses.values()) bus.post(event);
    }

    private static void scan(List<String> mods, List<String> subscribers) throws IOException, URISyntaxException {
        Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources("META-INF/mods.toml");
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if (url.openConnection() instanceof JarURLConnection c) {
                c.setUseCaches(false);
                try (JarFile jar = c.getJarFile()) {
                    for (JarEntry e : jar.stream().filter(e -> e.getName().endsWith(".class")).toList())
                        try (InputStream in = jar.getInputStream(e)) {
                            read(in.readAllBytes(), mods, subscribers);
                        }
                }
            } else {
                try (Stream<Path> files = Files.walk(Path.of(url.toURI()).getParent().getParent())) {
                    for (Path p : files.filter(p -> p.toString().endsWith(".class")).toList())
                        read(Files.readAllBytes(p), mods, subscribers);
                }
            }
        }
    }

    private static void read(byte[] bytes, List<String> mods, List<String> subscribers) {
        ClassReader reader = new ClassReader(bytes);
        String name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD)) mods.add(name);
                else if (descriptor.equals(SUBSCRIBER)) subscribers.add(name);
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
