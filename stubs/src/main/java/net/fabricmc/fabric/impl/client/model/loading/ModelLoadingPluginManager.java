// Stand-in for Fabric API's model loading implementation: at each reload the registered plugins are set up again; a block with a resolver gets the models it resolves, and every block state's baked model passes through the after-bake listeners.
package net.fabricmc.fabric.impl.client.model.loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.model.loading.v1.BlockStateResolver;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The plugin context here offers only the after-bake block event and block state resolvers, of the
 * many hooks in Fabric API's context.
 */
public final class ModelLoadingPluginManager implements ModelManager.LoaderHook {
    private static final List<ModelLoadingPlugin> PLUGINS = new ArrayList<>();

    private Event<ModelModifier.AfterBakeBlock> afterBakeBlock = newAfterBakeBlockEvent();
    private final Map<Block, BlockStateResolver> resolvers = new HashMap<>();
    private final Map<BlockState, BlockStateModel.UnbakedRoot> resolved = new HashMap<>();

    public static synchronized void register(ModelLoadingPlugin plugin) {
        PLUGINS.add(plugin);
    }

    @Override
    public synchronized void onReload() {
        afterBakeBlock = newAfterBakeBlockEvent();
        resolvers.clear();
        resolved.clear();
        ModelLoadingPlugin.Context context = new ModelLoadingPlugin.Context() {
            @Override
            public Event<ModelModifier.AfterBakeBlock> modifyBlockModelAfterBake() {
                return afterBakeBlock;
            }

            @Override
            public void registerBlockStateResolver(Block block, BlockStateResolver resolver) {
                // A second resolver for the same block replaces the first here, where Fabric API
                // throws IllegalArgumentException for a duplicate.
                resolvers.put(block, resolver);
            }
        };
        for (ModelLoadingPlugin plugin : PLUGINS) {
            plugin.initialize(context);
        }
        resolvers.forEach((block, resolver) -> resolver.resolveBlockStates(new BlockStateResolver.Context() {
            @Override
            public Block block() {
                return block;
            }

            @Override
            public void setModel(BlockState state, BlockStateModel.UnbakedRoot model) {
                resolved.put(state, model);
            }
        }));
    }

    @Override
    public synchronized BlockStateModel modifyBlockStateModel(BlockState state, BlockStateModel model) {
        // A resolved model names a model file; there are none here, so it bakes as the missing model.
        BlockStateModel baked = resolved.containsKey(state) ? ModelManager.missingBlockStateModel() : model;
        return afterBakeBlock.invoker().modifyModelAfterBake(baked, () -> state);
    }

    private static Event<ModelModifier.AfterBakeBlock> newAfterBakeBlockEvent() {
        return EventFactory.createArrayBacked(ModelModifier.AfterBakeBlock.class, listeners -> (model, context) -> {
            for (ModelModifier.AfterBakeBlock listener : listeners) {
                model = listener.modifyModelAfterBake(model, context);
            }
            return model;
        });
    }
}
