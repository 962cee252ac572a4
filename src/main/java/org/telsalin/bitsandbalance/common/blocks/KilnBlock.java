package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.blockentity.KilnFurnaceBlockEntity;
import org.telsalin.bitsandbalance.common.content.ModKiln;

/**
 * The kiln: a furnace (its block entity is a minecraft:furnace one) that fires only what the
 * #bitsandbalance:kiln_smeltables tag holds, by the smelting recipes, in half the furnace's time:
 * the furnace's tick runs twice a game tick, fuel burning twice as fast as well. Anything else in
 * its input slot is not fired and burns no fuel.
 */
public class KilnBlock extends AbstractFurnaceBlock {
    public KilnBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new KilnFurnaceBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        BlockEntityTicker<T> furnace = createFurnaceTicker(level, type, BlockEntityType.FURNACE);
        return furnace == null ? null : (tickLevel, pos, tickState, blockEntity) -> {
            ItemStack input = ((AbstractFurnaceBlockEntity) blockEntity).getItem(AbstractFurnaceBlockEntity.SLOT_INPUT);
            if (input.isEmpty() || input.is(ModKiln.KILN_SMELTABLES)) {
                furnace.tick(tickLevel, pos, tickState, blockEntity);
                furnace.tick(tickLevel, pos, tickLevel.getBlockState(pos), blockEntity);
            }
        };
    }
}
