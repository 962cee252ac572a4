// Stand-in for Minecraft's BlockEntityRendererProvider: makes a block entity renderer from the renderers' context.
package net.minecraft.client.renderer.blockentity;

public interface BlockEntityRendererProvider {
    /** What renderers are made with (model sets, fonts); nothing is drawn here. */
    class Context {
    }
}
