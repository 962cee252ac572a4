// Stand-in for Minecraft's FoliageColor: the foliage colormap, kept like GrassColor's at the points vanilla reads.
package net.minecraft.world.level;

public final class FoliageColor {
    /** {x, y, colour}, indexed as in GrassColor. */
    private static final int[][] SAMPLES = {
            {50, 173, 0x77AB2F},   // plains
            {0, 255, 0xAEA42A},    // desert
            {127, 127, 0x48B518},  // temperature 0.5, downfall 1.0: the default
    };

    private FoliageColor() {
    }

    public static int get(double temperature, double downfall) {
        return Colormap.nearest(SAMPLES, temperature, downfall);
    }

    public static int getDefaultColor() {
        return get(0.5D, 1.0D);
    }
}
