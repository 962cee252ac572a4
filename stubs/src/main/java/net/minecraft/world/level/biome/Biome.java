// Stand-in for Minecraft's Biome: its climate, from which its grass and foliage colours are read off the colormaps.
package net.minecraft.world.level.biome;

import net.minecraft.world.level.FoliageColor;
import net.minecraft.world.level.GrassColor;

public final class Biome {
    private final float temperature;
    private final float downfall;

    public Biome(float temperature, float downfall) {
        this.temperature = temperature;
        this.downfall = downfall;
    }

    public float getBaseTemperature() {
        return temperature;
    }

    public int getGrassColor(double x, double z) {
        return GrassColor.get(clamp(temperature), clamp(downfall));
    }

    public int getFoliageColor() {
        return FoliageColor.get(clamp(temperature), clamp(downfall));
    }

    private static double clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }
}
