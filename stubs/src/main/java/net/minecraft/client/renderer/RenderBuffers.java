// Stand-in for Minecraft's RenderBuffers: the client's buffers; the buffer source entities and block entities draw into.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = MultiBufferSource.immediate();

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
