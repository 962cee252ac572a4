// Stand-in for Minecraft's CreativeModeTab: a creative inventory tab whose generator lists its items when the tab is built.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    /**
     * What the running loader adds to building a tab, once the generator has run: NeoForge's patch
     * posts its event, Fabric API's mixin fires its own. It may change both lists in place. Each
     * stand-in launcher sets its own.
     */
    public static volatile LoaderHook loaderHook = (tab, parameters, displayItems, searchTabItems) -> {
    };

    private final DisplayItemsGenerator displayItemsGenerator;
    private Collection<ItemStack> displayItems = ItemStackLinkedSet.createTypeAndComponentsSet();
    private Set<ItemStack> displayItemsSearchTab = ItemStackLinkedSet.createTypeAndComponentsSet();

    CreativeModeTab(DisplayItemsGenerator displayItemsGenerator) {
        this.displayItemsGenerator = displayItemsGenerator;
    }

    public static Builder builder(Row row, int column) {
        return new Builder();
    }

    /** Lists the tab's items anew: the generator, then the loader's hook. */
    public void buildContents(ItemDisplayParameters parameters) {
        ItemDisplayBuilder builder = new ItemDisplayBuilder(this);
        displayItemsGenerator.accept(parameters, builder);
        List<ItemStack> display = new ArrayList<>(builder.tabContents);
        List<ItemStack> search = new ArrayList<>(builder.searchTabContents);
        loaderHook.afterGenerator(this, parameters, display, search);
        displayItems = ItemStackLinkedSet.createTypeAndComponentsSet();
        displayItems.addAll(display);
        displayItemsSearchTab = ItemStackLinkedSet.createTypeAndComponentsSet();
        displayItemsSearchTab.addAll(search);
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public Collection<ItemStack> getSearchTabDisplayItems() {
        return displayItemsSearchTab;
    }

    public enum Row {
        TOP,
        BOTTOM
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }

    /** The game's parameters for listing items; the stand-in keeps only the permission flag. */
    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemLike item) {
            accept(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }

    @FunctionalInterface
    public interface LoaderHook {
        void afterGenerator(CreativeModeTab tab, ItemDisplayParameters parameters, List<ItemStack> displayItems, List<ItemStack> searchTabItems);
    }

    public static class Builder {
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
        };

        public Builder displayItems(DisplayItemsGenerator displayItemsGenerator) {
            this.displayItemsGenerator = displayItemsGenerator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(displayItemsGenerator);
        }
    }

    /** Collects what the generator lists; a stack listed twice in the tab is a mistake, as in the game. */
    private static final class ItemDisplayBuilder implements Output {
        private final CreativeModeTab tab;
        private final Collection<ItemStack> tabContents = ItemStackLinkedSet.createTypeAndComponentsSet();
        private final Set<ItemStack> searchTabContents = ItemStackLinkedSet.createTypeAndComponentsSet();

        private ItemDisplayBuilder(CreativeModeTab tab) {
            this.tab = tab;
        }

        @Override
        public void accept(ItemStack stack, TabVisibility visibility) {
            if (tabContents.contains(stack) && visibility != TabVisibility.SEARCH_TAB_ONLY) {
                throw new IllegalStateException("Accidentally adding the same item stack twice " + stack + " to a Creative Mode Tab: " + tab);
            }
            if (visibility != TabVisibility.SEARCH_TAB_ONLY) {
                tabContents.add(stack);
            }
            if (visibility != TabVisibility.PARENT_TAB_ONLY) {
                searchTabContents.add(stack);
            }
        }
    }
}
