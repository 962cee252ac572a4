// Part of the GrassColor/FoliageColor stand-ins (no host class): the nearest kept colormap sample to a climate.
package net.minecraft.world.level;

final class Colormap {
    private Colormap() {
    }

    static int nearest(int[][] samples, double temperature, double downfall) {
        int x = (int) ((1.0D - temperature) * 255.0D);
        int y = (int) ((1.0D - downfall * temperature) * 255.0D);
        int[] best = samples[0];
        for (int[] sample : samples) {
            if (distance(sample, x, y) < distance(best, x, y)) {
                best = sample;
            }
        }
        return best[2];
    }

    private static int distance(int[] sample, int x, int y) {
        return (sample[0] - x) * (sample[0] - x) + (sample[1] - y) * (sample[1] - y);
    }
}
