package org.telsalin.bitsandbalance.fabric.client;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AbstractBannerBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;

/**
 * Client state of a shared item's fade: while an item shared in chat is drawn with an alpha below 1,
 * {@link #isRenderingWithAlpha()} and {@link #alphaValue} tell the render hooks how far to fade it,
 * and the item being drawn is tracked so hooks that see only its parts know which item they belong
 * to. Render-thread state, set and cleared around each draw.
 */
public final class ItemShareClient {
    public static volatile float alphaValue = 1.0F;

    private static boolean renderingWithAlpha;
    private static ItemStack trackedStack = ItemStack.EMPTY;

    private ItemShareClient() {
    }

    /** Runs a draw of a shared item at the given alpha; the state is restored afterwards. */
    public static void renderWithAlpha(float alpha, Runnable render) {
        boolean previousRendering = renderingWithAlpha;
        float previousAlpha = alphaValue;
        renderingWithAlpha = true;
        alphaValue = alpha;
        try {
            render.run();
        } finally {
            renderingWithAlpha = previousRendering;
            alphaValue = previousAlpha;
        }
    }

    public static boolean isRenderingWithAlpha() {
        return renderingWithAlpha;
    }

    public static void beginTrackedItemRender(ItemStack stack) {
        trackedStack = stack == null ? ItemStack.EMPTY : stack;
    }

    public static void endTrackedItemRender() {
        trackedStack = ItemStack.EMPTY;
    }

    /** The tracked item's id ("minecraft:shield"), or "" when no item is tracked. */
    public static String getTrackedRenderedItemKey() {
        return trackedStack.isEmpty() ? "" : String.valueOf(BuiltInRegistries.ITEM.getKey(trackedStack.getItem()));
    }

    public static boolean isTrackedRenderedBlockItem() {
        return !trackedStack.isEmpty() && trackedStack.getItem() instanceof BlockItem;
    }

    /**
     * The alpha for the parts of a tracked special built-in item (shield, banner, bed, shulker box),
     * which are drawn as models rather than quads; 1 for anything else.
     */
    public static float getTrackedSpecialBuiltInItemAlpha() {
        if (!renderingWithAlpha || trackedStack.isEmpty()) {
            return 1.0F;
        }
        boolean special = trackedStack.is(Items.SHIELD)
                || trackedStack.getItem() instanceof BlockItem blockItem
                && (blockItem.getBlock() instanceof AbstractBannerBlock
                || blockItem.getBlock() instanceof BedBlock
                || blockItem.getBlock() instanceof ShulkerBoxBlock);
        return special ? alphaValue : 1.0F;
    }
}
