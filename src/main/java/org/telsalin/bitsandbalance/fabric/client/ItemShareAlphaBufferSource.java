/*
 * Wraps a buffer source so that every consumer it hands out writes its vertices with alpha scaled
 * by one factor fixed at construction, leaving colour, position, UV, overlay, light and normal as
 * given.
 */
package org.telsalin.bitsandbalance.fabric.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * A buffer source whose consumers write every vertex with its alpha multiplied by the shared
 * item's fade alpha.
 */
public final class ItemShareAlphaBufferSource implements MultiBufferSource {
    private final MultiBufferSource delegate;
    /**
     * The factor applied to each vertex's alpha, the same for every buffer this source returns.
     */
    private final float alpha;

    public ItemShareAlphaBufferSource(MultiBufferSource delegate, float alpha) {
        this.delegate = delegate;
        this.alpha = alpha;
    }

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        VertexConsumer buffer = delegate.getBuffer(renderType);
        // A fresh wrapper is made on each call around the delegate's consumer for that render
        // type; its setters return the wrapper, so a chained vertex stays faded.
        return new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                buffer.addVertex(x, y, z);
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int a) {
                // Only alpha is scaled and rounded: 255 at a fade of 0.4 becomes 102.
                buffer.setColor(red, green, blue, Math.round(a * alpha));
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                buffer.setUv(u, v);
                return this;
            }

            @Override
            public VertexConsumer setOverlay(int overlay) {
                buffer.setOverlay(overlay);
                return this;
            }

            @Override
            public VertexConsumer setLight(int light) {
                buffer.setLight(light);
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                buffer.setNormal(x, y, z);
                return this;
            }
        };
    }
}
