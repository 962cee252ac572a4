package org.telsalin.bitsandbalance.common.mechanics;

/**
 * Glow Goo settings from the config (Fabric content config, NeoForge content config), read on every
 * use; each load hands them in through {@link #applyConfig}.
 */
public final class GlowGooRuntime {
    /** Dispensers shoot Glow Goo and players throw it; off, dispensers drop it. */
    public static volatile boolean enabled = true;
    /** Entities with Bioluminescence give light. */
    public static volatile boolean bioluminescenceEnabled = true;
    /** The light at a glowing entity, 0 to 15; the light's reach grows with it too. */
    public static volatile int bioluminescenceLightLevel = 12;

    private GlowGooRuntime() {
    }

    /** The light level is clamped to 0..15. */
    public static void applyConfig(boolean enabledValue, boolean bioluminescenceEnabledValue, int lightLevelValue) {
        enabled = enabledValue;
        bioluminescenceEnabled = bioluminescenceEnabledValue;
        bioluminescenceLightLevel = Math.max(0, Math.min(15, lightLevelValue));
    }
}
