// Stand-in for blaze3d (Minecraft 1.20.1 host): render-state calls, buffer vertices and flushes are
// recorded in CALLS as "name(args)", e.g. "enableBlend()", "setShader(position)", "vertex(0.0,240.0,0.0)".
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

/**
 * Unlike the real RenderSystem, these methods change no GL state; each only appends its call text
 * to CALLS.
 */
public final class RenderSystem {
    public static final List<String> CALLS = new ArrayList<>();

    private RenderSystem() {}

    public static void log(String name, Object... args) {
        StringBuilder b = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) b.append(i > 0 ? "," : "").append(args[i]);
        CALLS.add(b.append(')').toString());
    }

    public static void enableBlend() { log("enableBlend"); }

    public static void disableBlend() { log("disableBlend"); }

    public static void defaultBlendFunc() { log("defaultBlendFunc"); }

    public static void blendFuncSeparate(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        log("blendFuncSeparate", src, dst, srcAlpha, dstAlpha);
    }

    public static void setShaderColor(float r, float g, float b, float a) { log("setShaderColor", r, g, b, a); }

    public static void setShader(Supplier<ShaderInstance> shader) { log("setShader", shader.get().getName()); }
}
