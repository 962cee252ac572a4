// Stand-in for Minecraft's BlockEntityRendererProvider: makes a block entity renderer from the renderers' context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.resources.model.MaterialSet;

public interface BlockEntityRendererProvider {
    /** What renderers are made with (model sets, fonts); nothing is drawn here. */
    class Context {
        private final MaterialSet materials = new MaterialSet();

        public MaterialSet materials() {
            return materials;
        }
    }
}
