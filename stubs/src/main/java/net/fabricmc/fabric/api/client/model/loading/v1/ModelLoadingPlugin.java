// Stand-in for Fabric API's ModelLoadingPlugin: a mod's hook into model loading, set up again at each resource reload.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.impl.client.model.loading.ModelLoadingPluginManager;
import net.minecraft.world.level.block.Block;

@FunctionalInterface
public interface ModelLoadingPlugin {
    void initialize(Context pluginContext);

    static void register(ModelLoadingPlugin plugin) {
        ModelLoadingPluginManager.register(plugin);
    }

    interface Context {
        /** Called with each block state's model once it is baked; a listener may return another model. */
        Event<ModelModifier.AfterBakeBlock> modifyBlockModelAfterBake();

        /** The resolver gives the block's states their models instead of its blockstate file. */
        void registerBlockStateResolver(Block block, BlockStateResolver resolver);
    }
}
