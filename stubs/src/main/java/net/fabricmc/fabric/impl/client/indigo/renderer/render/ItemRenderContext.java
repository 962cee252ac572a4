// Stand-in for Fabric API's Indigo ItemRenderContext: renders an item model through the Fabric renderer; it first works out how the item is drawn.
package net.fabricmc.fabric.impl.client.indigo.renderer.render;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemRenderContext {
    private ItemStack itemStack;
    private ItemDisplayContext transformMode;
    private boolean isDefaultTranslucent;
    private RenderType defaultRenderType;

    /** Renders the stack's model; the quads' output follows what computeOutputInfo decided. */
    public void renderModel(ItemStack stack, ItemDisplayContext transformMode, RenderType renderType) {
        this.itemStack = stack;
        this.transformMode = transformMode;
        this.defaultRenderType = renderType;
        computeOutputInfo();
    }

    /** Block items draw translucent when their render type is. */
    private void computeOutputInfo() {
        isDefaultTranslucent = itemStack.getItem() instanceof BlockItem && defaultRenderType != null && defaultRenderType.isTranslucent();
    }
}
