/*
 * Every flag is a static field with a default, replaced only through its setter, which stores the
 * value as given with no check. The fields are volatile, so a value pushed on one thread is seen
 * by reads on any other thread without locking. Each field is still written on its own, so a
 * reader during a config push can see some new values next to old ones.
 */
package org.telsalin.bitsandbalance.common;

import org.telsalin.bitsandbalance.common.config.ColorSystemMode;

/**
 * Loader-neutral runtime holder of the dye-system flags. The loader's config pushes its values
 * here at start (on Fabric, {@code FabricColorsConfig.init}); the common code reads them.
 */
public final class BitsAndBalanceCommon {
    /**
     * A static final String literal is a compile-time constant, so classes that use MOD_ID carry
     * their own copy of this value.
     */
    public static final String MOD_ID = "bitsandbalance";

    /**
     * The dye switches start off, so the dye system stays disabled until the config pushes its
     * values.
     */
    private static volatile boolean dyeSystemEnabled = false;
    private static volatile boolean dyeCraftingEnabled = false;
    private static volatile boolean dyeInWorldEnabled = false;
    private static volatile boolean dyeWashingEnabled = false;
    private static volatile boolean dyeWoolWashesToWhite = false;
    private static volatile boolean dyedPaleOakWoodsetEnabled = false;
    /**
     * The vanilla recolor options start on, and that is what a reader sees before any config push.
     */
    private static volatile boolean allowDyeingAllVanillaWool = true;
    private static volatile boolean disableVanillaWoolRecolorExceptFromWhite = true;
    private static volatile boolean allowDyeingAllVanillaCarpet = true;
    private static volatile boolean disableVanillaCarpetRecolorExceptFromWhite = true;
    private static volatile boolean allowDyeingAllVanillaBeds = true;
    private static volatile boolean disableVanillaBedRecolorExceptFromWhite = true;
    private static volatile boolean allowDyeingAllVanillaCandles = true;
    private static volatile boolean disableVanillaCandleRecolorExceptFromCandle = true;
    /** "automatic", "balanced" or "manual", as the colours config stores it. */
    private static volatile String baseSelectionMode = "automatic";
    /**
     * The setter takes any int, zero and negative values included; nothing here bounds it.
     */
    private static volatile int paletteSize = 256;
    /**
     * With this default, isBlockEntityMode returns false.
     */
    private static volatile ColorSystemMode colorSystemMode = ColorSystemMode.BLOCK_REGISTRATION;

    private BitsAndBalanceCommon() {
    }

    public static void setDyeSystemEnabled(boolean value) { dyeSystemEnabled = value; }
    public static void setDyeCraftingEnabled(boolean value) { dyeCraftingEnabled = value; }
    public static void setDyeInWorldEnabled(boolean value) { dyeInWorldEnabled = value; }
    public static void setDyeWashingEnabled(boolean value) { dyeWashingEnabled = value; }
    public static void setDyeWoolWashesToWhite(boolean value) { dyeWoolWashesToWhite = value; }

    public static boolean isDyedPaleOakWoodsetEnabled() { return dyedPaleOakWoodsetEnabled; }
    public static void setDyedPaleOakWoodsetEnabled(boolean value) { dyedPaleOakWoodsetEnabled = value; }

    public static boolean isAllowDyeingAllVanillaWool() { return allowDyeingAllVanillaWool; }
    public static void setAllowDyeingAllVanillaWool(boolean value) { allowDyeingAllVanillaWool = value; }

    public static boolean isDisableVanillaWoolRecolorExceptFromWhite() { return disableVanillaWoolRecolorExceptFromWhite; }
    public static void setDisableVanillaWoolRecolorExceptFromWhite(boolean value) { disableVanillaWoolRecolorExceptFromWhite = value; }

    public static boolean isAllowDyeingAllVanillaCarpet() { return allowDyeingAllVanillaCarpet; }
    public static void setAllowDyeingAllVanillaCarpet(boolean value) { allowDyeingAllVanillaCarpet = value; }

    public static boolean isDisableVanillaCarpetRecolorExceptFromWhite() { return disableVanillaCarpetRecolorExceptFromWhite; }
    public static void setDisableVanillaCarpetRecolorExceptFromWhite(boolean value) { disableVanillaCarpetRecolorExceptFromWhite = value; }

    public static boolean isAllowDyeingAllVanillaBeds() { return allowDyeingAllVanillaBeds; }
    public static void setAllowDyeingAllVanillaBeds(boolean value) { allowDyeingAllVanillaBeds = value; }

    public static boolean isDisableVanillaBedRecolorExceptFromWhite() { return disableVanillaBedRecolorExceptFromWhite; }
    public static void setDisableVanillaBedRecolorExceptFromWhite(boolean value) { disableVanillaBedRecolorExceptFromWhite = value; }

    public static boolean isAllowDyeingAllVanillaCandles() { return allowDyeingAllVanillaCandles; }
    public static void setAllowDyeingAllVanillaCandles(boolean value) { allowDyeingAllVanillaCandles = value; }

    public static boolean isDisableVanillaCandleRecolorExceptFromCandle() { return disableVanillaCandleRecolorExceptFromCandle; }
    public static void setDisableVanillaCandleRecolorExceptFromCandle(boolean value) { disableVanillaCandleRecolorExceptFromCandle = value; }

    /**
     * A null mode is stored as is; both checks below then return false, since
     * equalsIgnoreCase(null) is false.
     */
    public static void setBaseSelectionMode(String mode) {
        baseSelectionMode = mode;
    }

    /**
     * Case is ignored, so "Manual" counts. Any string other than manual or balanced, in any case,
     * is treated as neither, and that is how "automatic" reads.
     */
    public static boolean isManualBaseSelection() { return "manual".equalsIgnoreCase(baseSelectionMode); }

    public static boolean isBalancedBaseSelection() { return "balanced".equalsIgnoreCase(baseSelectionMode); }

    public static int getPaletteSize() { return paletteSize; }
    public static void setPaletteSize(int size) { paletteSize = size; }

    /**
     * Enum constants are singletons, so == compares them correctly.
     */
    public static boolean isBlockEntityMode() { return colorSystemMode == ColorSystemMode.BLOCK_ENTITY; }
}
