// Stand-in for Minecraft's FluidState: a fluid type with an amount (8 for a source).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean falling;

    FluidState(Fluid type, int amount, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isEmpty() {
        return type.isEmpty();
    }

    public boolean isSource() {
        return !isEmpty() && type instanceof FlowingFluid flowing && flowing.getSource() == type;
    }

    boolean falling() {
        return falling;
    }

    public BlockState createLegacyBlock() {
        return type.createLegacyBlock(this);
    }

    public void tick(ServerLevel level, BlockPos pos, BlockState blockState) {
        type.tick(level, pos, blockState, this);
    }

    public boolean is(Fluid fluid) {
        return type == fluid;
    }

    @Override
    public boolean equals(Object o) {
        // Compares by value. The game keeps each fluid state as one shared instance from its state
        // definition and does not override equals, so it compares by identity.
        return o instanceof FluidState other && type == other.type && amount == other.amount && falling == other.falling;
    }

    @Override
    public int hashCode() {
        return (type.hashCode() * 31 + amount) * 2 + (falling ? 1 : 0);
    }

    @Override
    public String toString() {
        return "FluidState{" + type + ", amount=" + amount + "}";
    }
}
