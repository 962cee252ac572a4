// Stand-in for Minecraft's OutlineBufferSource: where the glowing outlines are drawn (kept like any buffer source).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public class OutlineBufferSource implements MultiBufferSource {
    private final MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate();

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        return buffers.getBuffer(renderType);
    }
}
