// Stand-in for Minecraft 1.20.1 (host): buffers that entity renders go to; endBatch is recorded in
// RenderSystem.CALLS.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public void m_109911_() { RenderSystem.log("endBatch"); }
    }
}
