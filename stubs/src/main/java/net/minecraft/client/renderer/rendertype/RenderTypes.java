// Stand-in for Minecraft's RenderTypes: the shared render types.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final Identifier BLOCK_ATLAS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");

    private RenderTypes() {
    }

    public static RenderType translucentMovingBlock() {
        return RenderType.get("translucent_moving_block", BLOCK_ATLAS, true);
    }
}
