/*
 * Interface for objects carrying an optional float alpha: read it, write it, and report whether
 * one is set.
 */
package org.telsalin.bitsandbalance.client;

public interface ItemShareGuiItemAlpha {
    float bitsandbalance$getItemShareAlpha();

    void bitsandbalance$setItemShareAlpha(float alpha);

    boolean bitsandbalance$hasItemShareAlpha();
}
