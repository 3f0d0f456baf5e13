// Stand-in for blaze3d (Minecraft 1.20.1 host): the blend factors RenderSystem takes.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor { ONE, SRC_ALPHA, ONE_MINUS_DST_COLOR }

    public enum DestFactor { ZERO, ONE_MINUS_SRC_ALPHA }
}
