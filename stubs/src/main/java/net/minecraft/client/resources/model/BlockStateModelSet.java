// Stand-in for Minecraft's block-state model set: the model of each block state, baked when first asked for and handed to the loaders.
package net.minecraft.client.resources.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModelSet {
    private final Map<BlockState, BlockStateModel> models = new ConcurrentHashMap<>();

    public BlockStateModel get(BlockState state) {
        BlockStateModel model = models.get(state);
        if (model == null) {
            model = ModelManager.loaderHook.modifyBlockStateModel(state, ModelManager.cube(state));
            models.put(state, model);
        }
        return model;
    }

    void clear() {
        models.clear();
    }
}
