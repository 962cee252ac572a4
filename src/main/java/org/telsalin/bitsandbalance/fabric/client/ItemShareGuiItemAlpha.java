package org.telsalin.bitsandbalance.fabric.client;

/**
 * Client-render alpha hooks for item-share GUI items.
 */
public interface ItemShareGuiItemAlpha {
    float bitsandbalance$getItemShareAlpha();

    void bitsandbalance$setItemShareAlpha(float alpha);

    /**
     * True when an item-share alpha has been set on this item.
     */
    boolean bitsandbalance$hasItemShareAlpha();
}
