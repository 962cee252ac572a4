// Stand-in for Minecraft's TerrainParticle: a bit of a block (textured with the state it is made with) flying off where it is hit or broken.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class TerrainParticle extends Particle {
    private final BlockState blockState;

    public TerrainParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, BlockState blockState, BlockPos pos) {
        super(level, x, y, z);
        this.blockState = blockState;
    }

    /** The state whose texture the particle shows. */
    public BlockState blockState() {
        return blockState;
    }
}
