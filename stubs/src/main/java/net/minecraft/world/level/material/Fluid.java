// Stand-in for Minecraft's Fluid: a fluid type with its default state.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Fluid {
    private final FluidState defaultFluidState = new FluidState(this, 0, false);

    public FluidState defaultFluidState() {
        return defaultFluidState;
    }

    /** Ticks between a scheduled tick and its run. */
    public int getTickDelay(LevelReader level) {
        return 0;
    }

    /** A scheduled tick of this fluid at the position runs. */
    protected void tick(ServerLevel level, BlockPos pos, BlockState blockState, FluidState fluidState) {
    }

    /** The block that holds this fluid state on its own. */
    protected BlockState createLegacyBlock(FluidState state) {
        return Blocks.AIR.defaultBlockState();
    }

    public boolean isSame(Fluid other) {
        return other == this;
    }

    protected boolean isEmpty() {
        return false;
    }
}
