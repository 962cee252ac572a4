// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: posted on the mod bus while a tab is built, over the tab's entries.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenCustomHashSet;
import it.unimi.dsi.fastutil.objects.ObjectSortedSet;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackLinkedSet;
import net.neoforged.bus.api.Event;

public final class BuildCreativeModeTabContentsEvent extends Event {
    private final CreativeModeTab tab;
    private final ObjectSortedSet<ItemStack> parentEntries = new ObjectLinkedOpenCustomHashSet<>(ItemStackLinkedSet.TYPE_AND_TAG);
    private final ObjectSortedSet<ItemStack> searchEntries = new ObjectLinkedOpenCustomHashSet<>(ItemStackLinkedSet.TYPE_AND_TAG);

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, Collection<ItemStack> parentEntries, Collection<ItemStack> searchEntries) {
        this.tab = tab;
        this.parentEntries.addAll(parentEntries);
        this.searchEntries.addAll(searchEntries);
    }

    public CreativeModeTab getTab() {
        return tab;
    }

    /** The tab's own entries, in order. */
    public ObjectSortedSet<ItemStack> getParentEntries() {
        return parentEntries;
    }

    /** The entries the tab gives the search tab, in order. */
    public ObjectSortedSet<ItemStack> getSearchEntries() {
        return searchEntries;
    }

    /**
     * Puts the new entry right after the existing one in the lists the visibility names. Throws if
     * the new entry is already in one of them or the existing one is missing from one.
     */
    public void insertAfter(ItemStack existingEntry, ItemStack newEntry, CreativeModeTab.TabVisibility visibility) {
        boolean parent = visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY;
        boolean search = visibility != CreativeModeTab.TabVisibility.PARENT_TAB_ONLY;
        if (parent && parentEntries.contains(newEntry) || search && searchEntries.contains(newEntry)) {
            throw new IllegalArgumentException("Itemstack " + newEntry + " already exists in the tab's list");
        }
        if (parent && !parentEntries.contains(existingEntry) || search && !searchEntries.contains(existingEntry)) {
            throw new IllegalArgumentException("Itemstack " + existingEntry + " does not exist in the tab's list");
        }
        if (parent) {
            insertAfter(parentEntries, existingEntry, newEntry);
        }
        if (search) {
            insertAfter(searchEntries, existingEntry, newEntry);
        }
    }

    private static void insertAfter(ObjectSortedSet<ItemStack> entries, ItemStack existingEntry, ItemStack newEntry) {
        List<ItemStack> ordered = new ArrayList<>(entries);
        int index = 0;
        while (!ItemStackLinkedSet.TYPE_AND_TAG.equals(ordered.get(index), existingEntry)) {
            index++;
        }
        ordered.add(index + 1, newEntry);
        entries.clear();
        entries.addAll(ordered);
    }
}
