// Stand-in for Forge 47 (host): Forge's mixin loading. A Java agent that boots the Mixin library
// with the mixin configs named in the mods' META-INF/mods.toml ([[mixins]] config = "...") and passes
// the stand-in's own classes through the Mixin transformer as they load.
package net.minecraftforge.fml.loading.mixin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private static final Logger LOGGER = LoggerFactory.getLogger("mixin");

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        Enumeration<URL> tomls = ClassLoader.getSystemResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                boolean mixins = false;
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.startsWith("[")) mixins = line.equals("[[mixins]]");
                    else if (mixins && line.startsWith("config") && line.indexOf('"') >= 0)
                        Mixins.addConfiguration(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
                }
            }
        }
        // As Forge does once the mods are found: the configs' mixins apply in the DEFAULT phase.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.DEFAULT);
        IMixinTransformer transformer = HostMixinService.factory.createTransformer();
        URL home = MixinAgent.class.getProtectionDomain().getCodeSource().getLocation();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || !(name.startsWith("net/minecraft/") || name.startsWith("com/mojang/"))
                        || domain == null || domain.getCodeSource() == null
                        || !home.equals(domain.getCodeSource().getLocation())) return null;
                String dotted = name.replace('/', '.');
                try {
                    return transformer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable t) {
                    // The JVM drops what a transformer throws, so say it here.
                    LOGGER.error("Mixins failed to apply to {}", dotted, t);
                    return null;
                }
            }
        });
    }
}
