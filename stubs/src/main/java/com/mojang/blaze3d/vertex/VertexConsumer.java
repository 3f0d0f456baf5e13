// Stand-in for blaze3d (Minecraft 1.20.1 host): takes vertices.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z);

    void m_5752_();
}
