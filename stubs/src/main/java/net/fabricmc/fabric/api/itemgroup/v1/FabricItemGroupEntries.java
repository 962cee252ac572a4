// Stand-in for Fabric API's FabricItemGroupEntries: a tab's display and search lists while ItemGroupEvents run.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class FabricItemGroupEntries implements CreativeModeTab.Output {
    private final List<ItemStack> displayStacks;
    private final List<ItemStack> searchTabStacks;

    public FabricItemGroupEntries(List<ItemStack> displayStacks, List<ItemStack> searchTabStacks) {
        this.displayStacks = displayStacks;
        this.searchTabStacks = searchTabStacks;
    }

    public List<ItemStack> getDisplayStacks() {
        return displayStacks;
    }

    public List<ItemStack> getSearchTabStacks() {
        return searchTabStacks;
    }

    /** Adds a stack at the end of the lists the visibility names. */
    @Override
    public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        addAfter(entry -> false, List.of(stack), visibility);
    }

    /** Adds the stacks after the last entry matching the predicate, or at the end if none does, in the lists the visibility names. */
    public void addAfter(Predicate<ItemStack> afterLast, Collection<ItemStack> newStacks, CreativeModeTab.TabVisibility visibility) {
        if (visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY) {
            addAfter(afterLast, newStacks, displayStacks);
        }
        if (visibility != CreativeModeTab.TabVisibility.PARENT_TAB_ONLY) {
            addAfter(afterLast, newStacks, searchTabStacks);
        }
    }

    private static void addAfter(Predicate<ItemStack> afterLast, Collection<ItemStack> newStacks, List<ItemStack> stacks) {
        int index = stacks.size() - 1;
        while (index >= 0 && !afterLast.test(stacks.get(index))) {
            index--;
        }
        if (index < 0) {
            stacks.addAll(newStacks);
        } else {
            stacks.addAll(index + 1, newStacks);
        }
    }
}
