/*
 * Exposes client feature switches as static getters, each reading the matching public static field
 * of the Fabric client config on every call. Nothing is cached here, so a change to a config field
 * shows up on the next read.
 */
package org.telsalin.bitsandbalance.common.client;

import org.telsalin.bitsandbalance.fabric.config.FabricClientConfig;

public final class ClientFeatureFlags
{
    private ClientFeatureFlags()
    {
    }

    public static boolean soulFireOverlayEnabled()
    {
        return FabricClientConfig.soulFireOverlayEnabled;
    }

    public static boolean soulFireCandleFlamesEnabled()
    {
        return FabricClientConfig.soulFireCandleFlamesEnabled;
    }

    public static boolean nightVisionFadeEnabled()
    {
        return FabricClientConfig.enableNightVisionFade;
    }

    public static int nightVisionFadeSeconds()
    {
        // The value is passed through unchanged, with no range check here.
        return FabricClientConfig.nightVisionFadeSeconds;
    }

    public static boolean showHeldItemWhenRidingEnabled()
    {
        return FabricClientConfig.enableShowHeldItemWhenRiding;
    }

    public static boolean suppressRemovedRecipeBookWarnings()
    {
        return FabricClientConfig.suppressRemovedRecipeBookWarnings;
    }
}
