// Stand-in for Minecraft's ParticleEngine: draws no particle; it keeps the block states whose break particles were asked for, the positions whose hit particles were, and the particles added.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class ParticleEngine {
    private final List<BlockState> destroyEffects = new ArrayList<>();
    private final List<BlockPos> cracks = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();

    /** The particles of the state breaking at pos. */
    public void destroy(BlockPos pos, BlockState state) {
        destroyEffects.add(state);
    }

    /** The states whose break particles were asked for, oldest first. */
    public List<BlockState> destroyEffects() {
        return destroyEffects;
    }

    /** A hit particle of the block at pos, on its face toward side (the player mining it). */
    public void crack(BlockPos pos, Direction side) {
        cracks.add(pos.immutable());
        ClientLevel level = Minecraft.getInstance().level;
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return;
        }
        add(new TerrainParticle(level, pos.getX() + 0.5 + side.getStepX() * 0.55, pos.getY() + 0.5 + side.getStepY() * 0.55,
                pos.getZ() + 0.5 + side.getStepZ() * 0.55, 0.0, 0.0, 0.0, state, pos));
    }

    public void add(Particle particle) {
        particles.add(particle);
    }

    /** The particles added, oldest first. */
    public List<Particle> particles() {
        return particles;
    }

    /** The positions whose hit particles were made, oldest first. */
    public List<BlockPos> cracks() {
        return cracks;
    }
}
