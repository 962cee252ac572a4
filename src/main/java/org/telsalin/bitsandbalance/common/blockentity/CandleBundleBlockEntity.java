/*
 * Owns a private list of candle stacks that setCandles rebuilds on each call.
 */
package org.telsalin.bitsandbalance.common.blockentity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The candles bundled at one position.
 */
public class CandleBundleBlockEntity extends BlockEntity {
    private final List<ItemStack> candles = new ArrayList<>();

    public CandleBundleBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Empty stacks are dropped. */
    public void setCandles(List<ItemStack> stacks) {
        // Clearing first makes each call a full replacement, and the copies mean later changes to
        // the caller's stacks never reach this list.
        candles.clear();
        for (ItemStack stack : stacks) {
            if (stack != null && !stack.isEmpty()) candles.add(stack.copy());
        }
    }
}
