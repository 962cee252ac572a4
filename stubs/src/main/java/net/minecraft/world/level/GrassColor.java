// Stand-in for Minecraft's GrassColor: the grass colormap. The colormap texture is not here: the stand-in keeps its colour at the points vanilla's biomes and items read, and answers the nearest.
package net.minecraft.world.level;

public final class GrassColor {
    /** {x, y, colour}: x = (1 - temperature) * 255, y = (1 - downfall * temperature) * 255, as the game indexes the 256x256 map. */
    private static final int[][] SAMPLES = {
            {50, 173, 0x91BD59},   // plains
            {0, 255, 0xBFB755},    // desert
            {127, 127, 0x7CBD6B},  // temperature 0.5, downfall 1.0: the default
    };

    private GrassColor() {
    }

    public static int get(double temperature, double downfall) {
        return Colormap.nearest(SAMPLES, temperature, downfall);
    }

    public static int getDefaultColor() {
        return get(0.5D, 1.0D);
    }
}
