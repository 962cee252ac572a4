package org.telsalin.bitsandbalance.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;

/**
 * What pick-block gives for a block: the block's item, and for dyed pale oak the item in the
 * block's palette colour. Null when there is no block to pick.
 */
public final class PickBlockHelperCompat {
    private PickBlockHelperCompat() {
    }

    public record PickTarget(BlockState sourceState, ItemStack stack) {
    }

    @Nullable
    public static PickTarget resolve(LevelReader level, @Nullable Player player, BlockPos pos) {
        if (level == null || pos == null) {
            return null;
        }
        BlockState state = level.getBlockState(pos);
        ItemStack stack = new ItemStack(state.getBlock().asItem());
        if (DyedPaleOakUtil.isDyedPaleOakBuildingBlock(state.getBlock())) {
            DyedPaleOakUtil.copyPaletteToItem(stack, state);
        }
        return new PickTarget(state, stack);
    }

    @Nullable
    public static PickTarget resolve(LevelReader level, @Nullable Player player, @Nullable BlockHitResult hitResult) {
        return hitResult == null ? null : resolve(level, player, hitResult.getBlockPos());
    }
}
