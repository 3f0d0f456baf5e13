// Stand-in for blaze3d (Minecraft 1.20.1 host): the built-in vertex formats.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85814_ = new VertexFormat("POSITION");
}
