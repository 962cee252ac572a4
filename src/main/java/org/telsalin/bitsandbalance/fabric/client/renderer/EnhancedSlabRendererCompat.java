package org.telsalin.bitsandbalance.fabric.client.renderer;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Decides, once at class load, whether the Fabric Renderer mesh path can be used, based on which
 * mods are loaded and whether a Fabric renderer is registered. The flags never change afterward,
 * and the other methods only combine them or describe the result.
 */
public final class EnhancedSlabRendererCompat {
    private static final boolean SODIUM_LOADED = FabricLoader.getInstance().isModLoaded("sodium");
    private static final boolean INDIUM_LOADED = FabricLoader.getInstance().isModLoaded("indium");
    private static final boolean FABRIC_RENDERER_AVAILABLE = bitsandbalance$hasFabricRenderer();

    private EnhancedSlabRendererCompat() {
    }

    public static boolean isSodiumLoaded() {
        return SODIUM_LOADED;
    }

    public static boolean isIndiumLoaded() {
        return INDIUM_LOADED;
    }

    public static boolean hasFabricRenderer() {
        return FABRIC_RENDERER_AVAILABLE;
    }

    public static boolean preferChunkRenderPath() {
        return preferFabricMeshPath();
    }

    public static boolean preferVanillaTerrainPath() {
        return true;
    }

    public static boolean preferFabricMeshPath() {
        // Example: with a renderer present, sodium loaded and indium loaded, this is true. With
        // indium absent it is false.
        return FABRIC_RENDERER_AVAILABLE && (!SODIUM_LOADED || INDIUM_LOADED);
    }

    /**
     * Checks run in order, so the sodium-without-indium reason is reported even when no renderer
     * is available either.
     */
    public static String chunkPathStatus() {
        if (preferFabricMeshPath()) {
            return "enabled (Fabric Renderer mesh path)";
        }
        if (SODIUM_LOADED && !INDIUM_LOADED) {
            return "disabled (Sodium detected without Indium)";
        }
        if (!FABRIC_RENDERER_AVAILABLE) {
            return "disabled (Fabric Renderer API implementation unavailable)";
        }
        return "disabled";
    }

    /**
     * Looked up reflectively so a missing renderer API does not break class loading. Any error, or
     * any result that is not `Boolean.TRUE`, counts as unavailable.
     */
    private static boolean bitsandbalance$hasFabricRenderer() {
        try {
            Class<?> accessClass = Class.forName("net.fabricmc.fabric.api.renderer.v1.RendererAccess");
            Object instance = accessClass.getField("INSTANCE").get(null);
            Object result = accessClass.getMethod("hasRenderer").invoke(instance);
            return result instanceof Boolean available && available;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
