// Stand-in for Minecraft's FlowingFluid: a source fluid and its flowing form, each with amounts.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

public class FlowingFluid extends Fluid {
    private final boolean source;
    private FlowingFluid other;

    FlowingFluid(boolean source) {
        this.source = source;
    }

    static void pair(FlowingFluid sourceFluid, FlowingFluid flowingFluid) {
        sourceFluid.other = flowingFluid;
        flowingFluid.other = sourceFluid;
    }

    public Fluid getSource() {
        return source ? this : other;
    }

    public Fluid getFlowing() {
        return source ? other : this;
    }

    /** The source state: a full block of this fluid. */
    public FluidState getSource(boolean falling) {
        return new FluidState(getSource(), 8, falling);
    }

    public FluidState getFlowing(int amount, boolean falling) {
        return new FluidState(getFlowing(), amount, falling);
    }

    @Override
    public int getTickDelay(LevelReader level) {
        return this == Fluids.LAVA || this == Fluids.FLOWING_LAVA ? 30 : 5;
    }

    @Override
    public boolean isSame(Fluid fluid) {
        return fluid == this || fluid == other;
    }
}
