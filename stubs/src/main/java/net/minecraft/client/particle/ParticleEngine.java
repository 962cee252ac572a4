// Stand-in for Minecraft's ParticleEngine: draws no particle; it keeps the block states whose break particles were asked for.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ParticleEngine {
    private final List<BlockState> destroyEffects = new ArrayList<>();

    /** The particles of the state breaking at pos. */
    public void destroy(BlockPos pos, BlockState state) {
        destroyEffects.add(state);
    }

    /** The states whose break particles were asked for, oldest first. */
    public List<BlockState> destroyEffects() {
        return destroyEffects;
    }
}
