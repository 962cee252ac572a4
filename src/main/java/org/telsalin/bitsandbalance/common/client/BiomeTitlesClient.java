package org.telsalin.bitsandbalance.common.client;

import org.telsalin.bitsandbalance.fabric.config.FabricClientConfig;

/**
 * Client state of biome titles: whether the server reports the player inside a structure.
 */
public final class BiomeTitlesClient {
    private static volatile boolean insideStructure;

    private BiomeTitlesClient() {
    }

    public static void setInsideStructure(boolean inside) {
        insideStructure = inside;
    }

    public static boolean isInsideStructure() {
        return insideStructure;
    }

    /** Titles are hidden while inside a structure, when biomeTitlesSuppressInStructures is on. */
    public static boolean titlesSuppressed() {
        return FabricClientConfig.biomeTitlesSuppressInStructures && insideStructure;
    }
}
