// Stand-in for Minecraft's MultiBufferSource: a vertex consumer per render type; the immediate source keeps one buffer per type.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    static BufferSource immediate() {
        return new BufferSource();
    }

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return buffers.computeIfAbsent(renderType, ignored -> new BufferBuilder());
        }

        /** What each render type was handed, in the order the types were first asked for. */
        public Map<RenderType, BufferBuilder> buffers() {
            return Map.copyOf(buffers);
        }
    }
}
