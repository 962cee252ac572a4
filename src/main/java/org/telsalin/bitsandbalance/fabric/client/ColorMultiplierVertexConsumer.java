/*
 * Wraps another vertex consumer so that each vertex's red, green and blue are scaled by fixed
 * factors set at construction, while position, UV, overlay, light and normal pass through
 * untouched. Every setter returns the wrapper rather than the delegate, so a chained vertex keeps
 * going through it and its colour is still scaled.
 */
package org.telsalin.bitsandbalance.fabric.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Passes vertices on to another consumer with each colour channel multiplied (0..1); alpha is kept.
 */
public final class ColorMultiplierVertexConsumer implements VertexConsumer {
    private final VertexConsumer delegate;
    private final float red;
    private final float green;
    private final float blue;

    public ColorMultiplierVertexConsumer(VertexConsumer delegate, float red, float green, float blue) {
        this.delegate = delegate;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        delegate.addVertex(x, y, z);
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        // Each channel is rounded to the nearest int: 255 with a factor of 0.3 gives 76.5, which
        // is written as 77.
        delegate.setColor(Math.round(r * red), Math.round(g * green), Math.round(b * blue), a);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        delegate.setUv(u, v);
        return this;
    }

    @Override
    public VertexConsumer setOverlay(int overlay) {
        delegate.setOverlay(overlay);
        return this;
    }

    @Override
    public VertexConsumer setLight(int light) {
        delegate.setLight(light);
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        delegate.setNormal(x, y, z);
        return this;
    }
}
