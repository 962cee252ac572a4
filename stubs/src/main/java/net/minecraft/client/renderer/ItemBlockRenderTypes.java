// Stand-in for Minecraft's ItemBlockRenderTypes: the layer a block or an item is drawn in; every block is solid here.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemBlockRenderTypes {
    private ItemBlockRenderTypes() {
    }

    public static RenderType getChunkRenderType(BlockState state) {
        return RenderType.solid();
    }

    public static RenderType getMovingBlockRenderType(BlockState state) {
        return RenderType.solid();
    }

    public static RenderType getRenderType(ItemStack stack, boolean cull) {
        return Sheets.translucentItemSheet();
    }
}
