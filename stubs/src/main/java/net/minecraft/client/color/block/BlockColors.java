// Stand-in for Minecraft's BlockColors: the tint sources of the tinted vanilla blocks the stand-in has (grass takes the biome's grass colour).
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.GrassColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    private final Map<Block, List<BlockTintSource>> sources = new HashMap<>();

    public static BlockColors createDefault() {
        BlockColors colors = new BlockColors();
        colors.register(List.of((state, level, pos) -> level != null && pos != null
                ? BiomeColors.getAverageGrassColor(level, pos)
                : GrassColor.getDefaultColor()), Blocks.GRASS_BLOCK);
        return colors;
    }

    public void register(List<BlockTintSource> tintSources, Block... blocks) {
        for (Block block : blocks) {
            sources.put(block, tintSources);
        }
    }

    /** The source of a tint index of the block, or null when that index is not tinted. */
    public BlockTintSource getTintSource(BlockState state, int tintIndex) {
        List<BlockTintSource> list = sources.get(state.getBlock());
        return list == null || tintIndex < 0 || tintIndex >= list.size() ? null : list.get(tintIndex);
    }

    /** The colour of a tint index at a position, or -1 when that index is not tinted. */
    public int getColor(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex) {
        BlockTintSource source = getTintSource(state, tintIndex);
        return source == null ? -1 : source.colorInWorld(state, level, pos);
    }
}
