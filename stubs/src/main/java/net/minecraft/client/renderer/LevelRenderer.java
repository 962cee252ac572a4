// Stand-in for Minecraft's LevelRenderer: draws the client level; here nothing is drawn, so a block marked dirty has nothing to rebuild.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class LevelRenderer {
    public void setBlockDirty(BlockPos pos, BlockState oldState, BlockState newState) {
    }
}
