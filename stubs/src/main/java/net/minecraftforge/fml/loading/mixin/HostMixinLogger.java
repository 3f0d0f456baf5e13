// Stand-in for Forge 47 (host): Mixin's log messages go to slf4j, as the game's own logging does.
package net.minecraftforge.fml.loading.mixin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

public class HostMixinLogger extends LoggerAdapterAbstract {
    private final Logger logger;

    public HostMixinLogger(String name) {
        super(name);
        logger = LoggerFactory.getLogger(name);
    }

    @Override public String getType() { return "slf4j"; }
    @Override public void catching(Level level, Throwable t) { log(level, "Catching", t); }
    @Override public void log(Level level, String message, Throwable t) { log(level, message, new Object[] {t}); }

    @Override
    public void log(Level level, String message, Object... params) {
        logger.atLevel(level == Level.FATAL ? org.slf4j.event.Level.ERROR : org.slf4j.event.Level.valueOf(level.name()))
            .log(message, params);
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        log(Level.WARN, "Throwing", t);
        return t;
    }
}
