/*
 * Defines the client options for biome item tinting, the leaf litter tint and the item-share
 * modifier keys as a NeoForge spec built in static order. Each section is pushed, its values
 * defined, then popped at the start of the next definition, and SPEC closes the last one.
 * refreshRuntime turns the ID string lists into parsed Identifier sets; until it first runs the
 * booleans are false and the sets empty.
 */
package org.telsalin.bitsandbalance;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * NeoForge client config, "bitsandbalance-client.toml". The spec values are what the config screen
 * edits; the plain static fields below are the runtime copies the client code reads, refreshed by
 * {@link #refreshRuntime()} whenever the file is loaded or saved.
 */
public final class ClientConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The pop that ends this section sits at the start of the next definition, so moving a
     * definition across a pop moves its key into another TOML table.
     */
    public static final ModConfigSpec.BooleanValue BIOME_ITEM_TINT_ENABLED = BUILDER
            .comment("Biome Item Tinting", "Tints grass and foliage items in GUIs with the colour of the biome the player is in.")
            .push("biomeItemTint")
            .comment("Tint biome-sensitive block items with the current biome's colour.")
            .define("enabled", true);
    public static final ModConfigSpec.BooleanValue BIOME_ITEM_TINT_AUTO_DETECT = BUILDER
            .comment("Detect grass- and foliage-like items by their IDs; when off, only listed and tagged items are tinted.")
            .define("autoDetect", true);
    /**
     * The supplier gives the value a new list entry starts with when edited, and isItemId rejects
     * any element that is not a parseable identifier, so itemIds can use the strict
     * Identifier.parse.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BIOME_ITEM_TINT_WHITELIST = BUILDER
            .comment("Extra biome-sensitive item or block IDs that auto-detect misses. Example: minecraft:grass_block.")
            .defineListAllowEmpty("whitelist", List.of(), () -> "minecraft:grass_block", ClientConfig::isItemId);
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BIOME_ITEM_TINT_BLACKLIST = BUILDER
            .comment("Item or block IDs that are never biome-tinted. Example: minecraft:dead_bush.")
            .defineListAllowEmpty("blacklist", List.of(), () -> "minecraft:dead_bush", ClientConfig::isItemId);
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BIOME_ITEM_TINT_GRASS_FALLBACK_ITEMS = BUILDER
            .comment("Item IDs that use the biome grass colour when their block gives no tint.")
            .defineListAllowEmpty("grassFallbackItems", List.of(), () -> "minecraft:short_grass", ClientConfig::isItemId);
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BIOME_ITEM_TINT_FOLIAGE_FALLBACK_ITEMS = BUILDER
            .comment("Item IDs that use the biome foliage colour when their block gives no tint.")
            .defineListAllowEmpty("foliageFallbackItems", List.of(), () -> "minecraft:oak_leaves", ClientConfig::isItemId);
    public static final ModConfigSpec.BooleanValue LEAF_LITTER_TINT_ENABLED = BUILDER
            .pop()
            .comment("Leaf Litter / Leaf Pile Tint")
            .push("leafLitterTint")
            .comment("Tint leaf litter and leaf pile items; when off they are shown untinted.")
            .define("enabled", true);
    public static final ModConfigSpec.BooleanValue ITEM_SHARE_REQUIRE_SHIFT = BUILDER
            .pop()
            .comment("Item Sharing", "Modifier keys the item-share key needs besides those bound to it.")
            .push("itemShare")
            .comment("Hold Shift with the item-share key.")
            .define("requireShift", false);
    public static final ModConfigSpec.BooleanValue ITEM_SHARE_REQUIRE_ALT = BUILDER
            .comment("Hold Alt with the item-share key.")
            .define("requireAlt", false);
    public static final ModConfigSpec.BooleanValue ITEM_SHARE_REQUIRE_CTRL = BUILDER
            .comment("Hold Ctrl with the item-share key.")
            .define("requireCtrl", false);

    /**
     * The final pop closes the itemShare section; every value must be defined above this line, as
     * build fixes the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.pop().build();

    /**
     * Defaults before the first refresh: false for the booleans, empty sets for the lists.
     */
    public static boolean biomeItemTintEnabled;
    public static boolean biomeItemTintAutoDetect;
    public static Set<Identifier> biomeItemTintAllowedItemIds = Set.of();
    public static Set<Identifier> biomeItemTintDisabledItemIds = Set.of();
    public static Set<Identifier> biomeItemTintGrassFallbackItemIds = Set.of();
    public static Set<Identifier> biomeItemTintFoliageFallbackItemIds = Set.of();
    public static boolean leafLitterTintEnabled;
    public static boolean itemShareRequireShift;
    public static boolean itemShareRequireAlt;
    public static boolean itemShareRequireCtrl;

    private ClientConfig() {
    }

    /** Copies the spec values into the runtime fields. */
    public static void refreshRuntime() {
        biomeItemTintEnabled = BIOME_ITEM_TINT_ENABLED.get();
        biomeItemTintAutoDetect = BIOME_ITEM_TINT_AUTO_DETECT.get();
        // Each list becomes a new unmodifiable set assigned to the field, so a reader holding the
        // previous set keeps a consistent view instead of seeing it change.
        biomeItemTintAllowedItemIds = itemIds(BIOME_ITEM_TINT_WHITELIST.get());
        biomeItemTintDisabledItemIds = itemIds(BIOME_ITEM_TINT_BLACKLIST.get());
        biomeItemTintGrassFallbackItemIds = itemIds(BIOME_ITEM_TINT_GRASS_FALLBACK_ITEMS.get());
        biomeItemTintFoliageFallbackItemIds = itemIds(BIOME_ITEM_TINT_FOLIAGE_FALLBACK_ITEMS.get());
        leafLitterTintEnabled = LEAF_LITTER_TINT_ENABLED.get();
        itemShareRequireShift = ITEM_SHARE_REQUIRE_SHIFT.get();
        itemShareRequireAlt = ITEM_SHARE_REQUIRE_ALT.get();
        itemShareRequireCtrl = ITEM_SHARE_REQUIRE_CTRL.get();
    }

    /**
     * Element validator for the ID lists: true only for a String that Identifier.tryParse accepts,
     * so an element like "Not An Id!" fails validation.
     */
    private static boolean isItemId(Object value) {
        return value instanceof String id && Identifier.tryParse(id) != null;
    }

    /**
     * Duplicates collapse, so [minecraft:dead_bush, minecraft:dead_bush] gives a one-element set
     * and an empty list gives an empty set; Identifier.parse throws on a bad string, which the
     * isItemId validator is there to reject.
     */
    private static Set<Identifier> itemIds(List<? extends String> ids) {
        return ids.stream().map(Identifier::parse).collect(Collectors.toUnmodifiableSet());
    }
}
