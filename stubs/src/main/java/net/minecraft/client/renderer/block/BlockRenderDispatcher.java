// Stand-in for Minecraft's BlockRenderDispatcher: hands out the block models (as BakedModels, the shape its callers use).
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public BakedModel getBlockModel(BlockState state) {
        return ModelManager.bakedCube(state);
    }
}
