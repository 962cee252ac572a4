// Stand-in for Minecraft's BiomeColors: the grass and foliage colours at a position (no blending across biome borders here).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.biome.Biome;

public final class BiomeColors {
    public static final ColorResolver GRASS_COLOR_RESOLVER = Biome::getGrassColor;
    public static final ColorResolver FOLIAGE_COLOR_RESOLVER = (biome, x, z) -> biome.getFoliageColor();

    private BiomeColors() {
    }

    public static int getAverageGrassColor(BlockAndTintGetter level, BlockPos pos) {
        return level.getBlockTint(pos, GRASS_COLOR_RESOLVER);
    }

    public static int getAverageFoliageColor(BlockAndTintGetter level, BlockPos pos) {
        return level.getBlockTint(pos, FOLIAGE_COLOR_RESOLVER);
    }
}
