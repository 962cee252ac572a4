/*
 * A furnace block entity whose only change is its default container name, the translatable kiln
 * title; all other behaviour is inherited from FurnaceBlockEntity.
 */
package org.telsalin.bitsandbalance.common.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class KilnFurnaceBlockEntity extends FurnaceBlockEntity {
    private static final Component DEFAULT_NAME = Component.translatable("container.bitsandbalance.kiln");

    public KilnFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    protected Component getDefaultName() {
        return DEFAULT_NAME;
    }
}
