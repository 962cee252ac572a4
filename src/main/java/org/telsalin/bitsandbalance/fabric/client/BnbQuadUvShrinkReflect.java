package org.telsalin.bitsandbalance.fabric.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.block.model.BakedQuad;

/**
 * The state of {@code fabric.mixin.VertexConsumerMixin}, which an interface mixin cannot hold:
 * the UV-shrunk copy of each wood-platter quad, and the reflective handles found on first use
 * (volatile publishes them across threads; a race only repeats the lookup).
 */
public final class BnbQuadUvShrinkReflect {
    // Original platter quad -> copy with UVs pulled inward
    public static final Map<BakedQuad, BakedQuad> bitsandbalance$UV_SHRUNK_CACHE = Collections.synchronizedMap(new WeakHashMap<>());

    public static volatile Method quadVertices;
    public static volatile Field quadVerticesField;
    public static volatile Constructor<?> quadCtor;

    private BnbQuadUvShrinkReflect() {
    }
}
