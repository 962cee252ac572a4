/*
 * Hooks that change which item a usage ticker shows, how it counts valid materials, and whether it
 * matches sizes.
 */
package org.telsalin.bitsandbalance.api;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

public interface IUsageTickerOverride {
    ItemStack getUsageTickerItem(ItemStack result);

    int getUsageTickerCountForItem(ItemStack result, Predicate<ItemStack> validMaterialPredicate);

    boolean shouldUsageTickerCheckMatchSize(ItemStack result);
}
