// Stand-in for Fabric API's RenderContext (renderer API v1): the emitter a model emits into, and the consumer that draws a plain baked model.
package net.fabricmc.fabric.api.renderer.v1.render;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public interface RenderContext {
    QuadEmitter getEmitter();

    BiConsumer<BakedModel, BlockState> bakedModelConsumer();
}
