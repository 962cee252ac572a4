// Test probe in place of Sable's PhysicsBlockPropertyHelper (Sable can't be had): only the mass the mod's mixin rewrites, a full block 2, a slab 1.
package dev.ryanhcode.sable.physics.config.block_properties;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class PhysicsBlockPropertyHelper {
    private PhysicsBlockPropertyHelper() {
    }

    public static double getMass(BlockGetter level, BlockPos pos, BlockState state) {
        return state.getBlock() instanceof SlabBlock ? 1.0 : 2.0;
    }
}
