// Stand-in for blaze3d (Minecraft 1.20.1 host): records begin and each vertex (transformed by its
// matrix) in RenderSystem.CALLS and counts finished vertices for Tesselator's end.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    int vertices;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        vertices = 0;
        RenderSystem.log("begin", mode, format);
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector3f v = pose.transformPosition(x, y, z, new Vector3f());
        RenderSystem.log("vertex", v.x, v.y, v.z);
        return this;
    }

    @Override
    public void m_5752_() { vertices++; }
}
