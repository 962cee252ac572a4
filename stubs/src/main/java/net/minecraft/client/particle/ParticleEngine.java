// Stand-in for Minecraft's ParticleEngine: draws no particle; it keeps the block states whose break particles, and the positions whose hit particles, were asked for.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class ParticleEngine {
    private final List<BlockState> destroyEffects = new ArrayList<>();
    private final List<BlockPos> cracks = new ArrayList<>();

    /** The particles of the state breaking at pos. */
    public void destroy(BlockPos pos, BlockState state) {
        destroyEffects.add(state);
    }

    /** The states whose break particles were asked for, oldest first. */
    public List<BlockState> destroyEffects() {
        return destroyEffects;
    }

    /** The particles of a block being hit (mined) on a side. */
    public void crack(BlockPos pos, Direction side) {
        cracks.add(pos.immutable());
    }

    /** The positions whose hit particles were made, oldest first. */
    public List<BlockPos> cracks() {
        return cracks;
    }
}
