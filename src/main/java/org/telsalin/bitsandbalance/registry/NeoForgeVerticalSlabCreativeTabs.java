/*
 * Inserts each enhanced slab family's vertical slab, step and vertical step right after that
 * family's source slab in creative tabs outside the bitsandbalance namespace. There are two
 * routes: a NeoForge tab-contents event handler that calls the event's insertAfter, and a static
 * entry point that rewrites supplied display and search collections in place. Both are gated by
 * Config.enableEnhancedSlabs and walk the families returned by
 * EnhancedSlabCreativeTabFamilies.snapshot for the current flags. Each inserted item becomes the
 * anchor for the next, so a full family reads source slab, vertical slab, step, vertical step, and
 * skipped members simply close the gap.
 */
package org.telsalin.bitsandbalance.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackLinkedSet;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.telsalin.bitsandbalance.Config;
import org.telsalin.bitsandbalance.common.registry.EnhancedSlabCreativeTabFamilies;

public final class NeoForgeVerticalSlabCreativeTabs {

    private NeoForgeVerticalSlabCreativeTabs() {
    }

    /**
     * Event route: tabs without a registry key are ignored, and so are tabs registered under the
     * bitsandbalance namespace.
     */
    public static void onBuildCreativeModeTabContents(final BuildCreativeModeTabContentsEvent event) {
        if (!Config.enableEnhancedSlabs) {
            return;
        }

        final Identifier tabId = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(event.getTab());
        if (tabId == null) {
            return;
        }

        if ("bitsandbalance".equals(tabId.getNamespace())) {
            return;
        }

        for (final EnhancedSlabCreativeTabFamilies.Family family :
            EnhancedSlabCreativeTabFamilies.snapshot(Config.enhancedSlabsVerticalSlabs, Config.enhancedSlabsSteps)) {
            bitsandbalance$insertFamily(event, family);
        }
    }

    /**
     * Collection route: a null tab, an unkeyed tab, a bitsandbalance tab or either collection
     * being null leaves both collections unchanged.
     */
    public static void injectEnhancedSlabFamilyItems(
        final CreativeModeTab tab,
        final Collection<ItemStack> displayItems,
        final Collection<ItemStack> searchTabItems) {
        if (displayItems == null || searchTabItems == null) {
            return;
        }

        if (!bitsandbalance$shouldInjectEnhancedSlabItems(tab)) {
            return;
        }

        bitsandbalance$injectEnhancedSlabFamilies(displayItems, searchTabItems);
    }

    private static boolean bitsandbalance$shouldInjectEnhancedSlabItems(final CreativeModeTab tab) {
        if (tab == null) {
            return false;
        }

        final Identifier tabId = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
        if (tabId == null) {
            return false;
        }

        return !"bitsandbalance".equals(tabId.getNamespace());
    }

    private static void bitsandbalance$injectEnhancedSlabFamilies(
        final Collection<ItemStack> displayItems,
        final Collection<ItemStack> searchTabItems) {
        if (!Config.enableEnhancedSlabs) {
            return;
        }
        // With both shape flags off there is nothing to add, so the copies below are never made.
        if (!Config.enhancedSlabsVerticalSlabs && !Config.enhancedSlabsSteps) {
            return;
        }

        // Copies allow index-based insertion before the results are written back; an empty display
        // list has no anchors, so the search list is also left alone.
        final List<ItemStack> displayStacks = new ArrayList<>(displayItems);
        if (displayStacks.isEmpty()) {
            return;
        }

        final List<ItemStack> searchStacks = new ArrayList<>(searchTabItems);
        // Each list gets its own presence set because the display and search contents can differ.
        final Set<Item> presentItems = bitsandbalance$presentItems(displayStacks);
        final Set<Item> presentSearchItems = bitsandbalance$presentItems(searchStacks);

        for (final EnhancedSlabCreativeTabFamilies.Family family :
            EnhancedSlabCreativeTabFamilies.snapshot(Config.enhancedSlabsVerticalSlabs, Config.enhancedSlabsSteps)) {
            bitsandbalance$insertFamily(displayStacks, presentItems, family);
            bitsandbalance$insertFamily(searchStacks, presentSearchItems, family);
        }

        bitsandbalance$replaceStacks(displayItems, displayStacks);
        bitsandbalance$replaceStacks(searchTabItems, searchStacks);
    }

    private static Set<Item> bitsandbalance$presentItems(final List<ItemStack> stacks) {
        // An identity-backed set, so presence is tested by the exact Item instance; AIR stacks are
        // never recorded.
        final Set<Item> presentItems = Collections.newSetFromMap(new IdentityHashMap<>());
        for (final ItemStack stack : stacks) {
            final Item item = stack.getItem();
            if (item != Items.AIR) {
                presentItems.add(item);
            }
        }

        return presentItems;
    }

    private static void bitsandbalance$insertFamily(
        final List<ItemStack> entries,
        final Set<Item> presentItems,
        final EnhancedSlabCreativeTabFamilies.Family family) {
        if (entries == null || presentItems == null || family == null) {
            return;
        }

        // Trace with entries [oak_slab, X] and a full family: the vertical slab gives [oak_slab,
        // v, X] and becomes the anchor, then the step gives [oak_slab, v, s, X], then the vertical
        // step lands after s.
        Item anchor = family.sourceSlab().asItem();
        if (anchor == Items.AIR || !presentItems.contains(anchor)) {
            return;
        }

        // If the vertical slab is not inserted (null, AIR or already present), the anchor stays on
        // the source slab, so the step goes directly after the slab.
        final Item insertedVerticalSlab =
            bitsandbalance$insertAfterAnchor(entries, presentItems, anchor, family.verticalSlab());
        if (insertedVerticalSlab != Items.AIR) {
            anchor = insertedVerticalSlab;
        }

        final Item insertedStep =
            bitsandbalance$insertAfterAnchor(entries, presentItems, anchor, family.step());
        if (insertedStep != Items.AIR) {
            anchor = insertedStep;
        }

        bitsandbalance$insertAfterAnchor(entries, presentItems, anchor, family.verticalStep());
    }

    /**
     * Returns the inserted item, or AIR as a "nothing added" signal that the caller uses to keep
     * its previous anchor.
     */
    private static Item bitsandbalance$insertAfterAnchor(
        final List<ItemStack> entries,
        final Set<Item> presentItems,
        final Item anchor,
        final Block outputBlock) {
        if (anchor == null || anchor == Items.AIR || outputBlock == null) {
            return Items.AIR;
        }

        final Item outputItem = outputBlock.asItem();
        // An item already listed is never added a second time, not even by a later family.
        if (outputItem == Items.AIR || presentItems.contains(outputItem)) {
            return Items.AIR;
        }

        // Searches backwards so the new stack follows the last occurrence of the anchor when the
        // anchor appears more than once.
        int insertionIndex = -1;
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).getItem() == anchor) {
                insertionIndex = i;
                break;
            }
        }

        if (insertionIndex < 0) {
            return Items.AIR;
        }

        entries.add(insertionIndex + 1, new ItemStack(outputItem));
        // Keeps the presence set in step with the list so later calls see the new item.
        presentItems.add(outputItem);
        return outputItem;
    }

    private static void bitsandbalance$replaceStacks(
        final Collection<ItemStack> target,
        final List<ItemStack> orderedStacks) {
        try {
            // A set keyed on item and components drops later duplicates while keeping the
            // first-seen order, then replaces the target's contents.
            final Set<ItemStack> rebuilt = ItemStackLinkedSet.createTypeAndComponentsSet();
            rebuilt.addAll(orderedStacks);
            target.clear();
            target.addAll(rebuilt);
        } catch (final UnsupportedOperationException ignored) {
            // Read-only target collections are left as they are.
        }
    }

    /**
     * Event counterpart of the list version; it keeps separate anchors for the parent tab and the
     * search tab because either one may lack the source slab.
     */
    private static void bitsandbalance$insertFamily(
        final BuildCreativeModeTabContentsEvent event,
        final EnhancedSlabCreativeTabFamilies.Family family) {
        if (event == null || family == null) {
            return;
        }

        final Item sourceItem = family.sourceSlab().asItem();
        if (sourceItem == Items.AIR) {
            return;
        }

        TabAnchors anchors = new TabAnchors(
            bitsandbalance$findEntry(event.getParentEntries(), sourceItem),
            bitsandbalance$findEntry(event.getSearchEntries(), sourceItem));
        // With no source slab in either list the whole family is skipped.
        if (!anchors.hasAny()) {
            return;
        }

        TabAnchors insertedVerticalSlab = bitsandbalance$tryInsertAfter(event, anchors, family.verticalSlab());
        if (insertedVerticalSlab.hasAny()) {
            // withFallback keeps the old anchor for a list that got nothing new; for example, if
            // only the parent list gained the vertical slab, the search list still anchors on the
            // source slab.
            anchors = insertedVerticalSlab.withFallback(anchors);
        }

        TabAnchors insertedStep = bitsandbalance$tryInsertAfter(event, anchors, family.step());
        if (insertedStep.hasAny()) {
            anchors = insertedStep.withFallback(anchors);
        }

        bitsandbalance$tryInsertAfter(event, anchors, family.verticalStep());
    }

    private static TabAnchors bitsandbalance$tryInsertAfter(
        final BuildCreativeModeTabContentsEvent event,
        final TabAnchors anchors,
        final Block outputBlock) {
        if (event == null || anchors == null || !anchors.hasAny() || outputBlock == null) {
            return TabAnchors.EMPTY;
        }

        final Item outputItem = outputBlock.asItem();
        if (outputItem == Items.AIR) {
            return TabAnchors.EMPTY;
        }

        ItemStack parentInserted = null;
        ItemStack searchInserted = null;

        // A list with no anchor gets no insertion and reports null for that side.
        if (anchors.parent() != null) {
            final ItemStack outputStack = new ItemStack(outputItem);
            if (bitsandbalance$tryInsertAfter(event, anchors.parent(), outputStack,
                CreativeModeTab.TabVisibility.PARENT_TAB_ONLY)) {
                parentInserted = outputStack;
            } else {
                // When insertion fails, an existing entry for the item is used instead, so the
                // chain can continue after it; if there is none, this side becomes null.
                parentInserted = bitsandbalance$findEntry(event.getParentEntries(), outputItem);
            }
        }

        if (anchors.search() != null) {
            final ItemStack outputStack = new ItemStack(outputItem);
            if (bitsandbalance$tryInsertAfter(event, anchors.search(), outputStack,
                CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY)) {
                searchInserted = outputStack;
            } else {
                searchInserted = bitsandbalance$findEntry(event.getSearchEntries(), outputItem);
            }
        }

        return new TabAnchors(parentInserted, searchInserted);
    }

    /**
     * Reports false for null or empty stacks and for any Throwable raised by insertAfter, so one
     * failing insertion does not stop the rest of the family.
     */
    private static boolean bitsandbalance$tryInsertAfter(
        final BuildCreativeModeTabContentsEvent event,
        final ItemStack anchor,
        final ItemStack outputStack,
        final CreativeModeTab.TabVisibility visibility) {
        if (anchor == null || anchor.isEmpty() || outputStack == null || outputStack.isEmpty()) {
            return false;
        }

        try {
            event.insertAfter(anchor, outputStack, visibility);
            return true;
        } catch (final Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns the first non-empty stack with that exact item, or null; the instance it returns
     * serves as the anchor for insertAfter.
     */
    private static ItemStack bitsandbalance$findEntry(
        final Iterable<ItemStack> entries,
        final Item item) {
        if (entries == null || item == null || item == Items.AIR) {
            return null;
        }

        for (final ItemStack entry : entries) {
            if (entry != null && !entry.isEmpty() && entry.getItem() == item) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Current anchor stack in the parent list and in the search list; a null component means that
     * list has no anchor.
     */
    private record TabAnchors(ItemStack parent, ItemStack search) {
        private static final TabAnchors EMPTY = new TabAnchors(null, null);

        private boolean hasAny() {
            return this.parent != null || this.search != null;
        }

        /**
         * Takes each side from this pair when it is non-null and otherwise from the fallback; a
         * null fallback returns this pair unchanged.
         */
        private TabAnchors withFallback(final TabAnchors fallback) {
            if (fallback == null) {
                return this;
            }

            return new TabAnchors(
                this.parent != null ? this.parent : fallback.parent,
                this.search != null ? this.search : fallback.search
            );
        }
    }
}
