// Stand-in for Minecraft's BlockEntityRendererProvider: makes a block entity type's renderer from the renderers' context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.resources.model.MaterialSet;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /** What renderers are made with (model sets, fonts); nothing is drawn here. */
    class Context {
        private final MaterialSet materials = new MaterialSet();

        public MaterialSet materials() {
            return materials;
        }
    }
}
