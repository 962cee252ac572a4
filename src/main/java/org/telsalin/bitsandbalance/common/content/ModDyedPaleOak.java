/*
 * Registers eleven dyed pale oak building shapes and, unless the mod runs in block entity mode,
 * one extra block and item for each pairing of shape and palette index, then answers lookups about
 * them. register hands factories to the registrar. The colored factories, when the registrar runs
 * them, record each new block and item in static maps keyed by object identity and by base id plus
 * palette index. A variant id is its base path followed by an underscore and the palette index,
 * and the parsing helpers reverse that naming. Lookups only see entries whose factories have
 * already run; otherwise they return a fallback block or item, or null.
 */
package org.telsalin.bitsandbalance.common.content;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2758;
import net.minecraft.class_2960;
import net.minecraft.class_4719;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8177;

import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.blocks.DyedPaleOakBlock;
import org.telsalin.bitsandbalance.common.blocks.DyedPaleOakButtonBlock;
import org.telsalin.bitsandbalance.common.blocks.DyedPaleOakFenceBlock;
import org.telsalin.bitsandbalance.common.blocks.DyedPaleOakFenceGateBlock;
import org.telsalin.bitsandbalance.common.blocks.DyedPaleOakPressurePlateBlock;
import org.telsalin.bitsandbalance.common.blocks.DyedPaleOakRotatedPillarBlock;
import org.telsalin.bitsandbalance.common.blocks.DyedPaleOakSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.DyedPaleOakStairsBlock;
import org.telsalin.bitsandbalance.common.color.ModDyeColor;
import org.telsalin.bitsandbalance.common.items.DyedPaleOakBlockItem;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;
import org.telsalin.bitsandbalance.common.registry.ContentRegistrar;

public final class ModDyedPaleOak {
    /**
     * Joins a base path to its palette index in every variant id, and both parsers split on it, so
     * changing it renames every registered variant.
     */
    private static final String VARIANT_SEPARATOR = "_";
    /**
     * Sets the upper end of the palette property's range and the palette size used when searching
     * for the default index.
     */
    public static final int BLOCK_PALETTE_SIZE = 256;

    private ModDyedPaleOak() {
    }

    /**
     * Property named palette whose values run from 0 to BLOCK_PALETTE_SIZE - 1, which is 0 to 255,
     * covering every possible palette index.
     */
    public static final class_2758 PALETTE = class_2758.method_11867("palette", 0, BLOCK_PALETTE_SIZE - 1);
    /**
     * Index of the palette entry nearest to color 0xFFFFFF among the 256 entries, computed once
     * when the class loads.
     */
    public static final int DEFAULT_PALETTE_INDEX = ModDyeColor.byNearestInPalette(0xFFFFFF, BLOCK_PALETTE_SIZE).index();

    /**
     * Base ids in the bitsandbalance namespace; each is also the path prefix of its colored
     * variants, so dyed_pale_oak_slab yields dyed_pale_oak_slab_0, dyed_pale_oak_slab_1 and
     * onward.
     */
    public static final class_2960 DYED_PALE_OAK_PLANKS_ID = id("dyed_pale_oak_planks");
    public static final class_2960 DYED_PALE_OAK_LOG_ID = id("dyed_pale_oak_log");
    public static final class_2960 DYED_PALE_OAK_WOOD_ID = id("dyed_pale_oak_wood");
    public static final class_2960 DYED_STRIPPED_PALE_OAK_LOG_ID = id("dyed_stripped_pale_oak_log");
    public static final class_2960 DYED_STRIPPED_PALE_OAK_WOOD_ID = id("dyed_stripped_pale_oak_wood");
    public static final class_2960 DYED_PALE_OAK_SLAB_ID = id("dyed_pale_oak_slab");
    public static final class_2960 DYED_PALE_OAK_STAIRS_ID = id("dyed_pale_oak_stairs");
    public static final class_2960 DYED_PALE_OAK_FENCE_ID = id("dyed_pale_oak_fence");
    public static final class_2960 DYED_PALE_OAK_FENCE_GATE_ID = id("dyed_pale_oak_fence_gate");
    public static final class_2960 DYED_PALE_OAK_BUTTON_ID = id("dyed_pale_oak_button");
    public static final class_2960 DYED_PALE_OAK_PRESSURE_PLATE_ID = id("dyed_pale_oak_pressure_plate");

    /**
     * Fixed order of the eleven base shapes, which register, creativeTabItems and the variant
     * parser all iterate, so it sets registration order, tab order and the order in which prefixes
     * are tried.
     */
    private static final List<class_2960> LEGACY_BASE_IDS = List.of(
        DYED_PALE_OAK_PLANKS_ID,
        DYED_PALE_OAK_LOG_ID,
        DYED_PALE_OAK_WOOD_ID,
        DYED_STRIPPED_PALE_OAK_LOG_ID,
        DYED_STRIPPED_PALE_OAK_WOOD_ID,
        DYED_PALE_OAK_SLAB_ID,
        DYED_PALE_OAK_STAIRS_ID,
        DYED_PALE_OAK_FENCE_ID,
        DYED_PALE_OAK_FENCE_GATE_ID,
        DYED_PALE_OAK_BUTTON_ID,
        DYED_PALE_OAK_PRESSURE_PLATE_ID
    );

    /**
     * Vanilla pale oak counterpart of each base id; vanillaIdForLegacyBaseId returns null for
     * anything outside this table.
     */
    private static final Map<class_2960, class_2960> VANILLA_ID_BY_LEGACY_ID = Map.ofEntries(
        Map.entry(DYED_PALE_OAK_PLANKS_ID, class_2960.method_60655("minecraft", "pale_oak_planks")),
        Map.entry(DYED_PALE_OAK_LOG_ID, class_2960.method_60655("minecraft", "pale_oak_log")),
        Map.entry(DYED_PALE_OAK_WOOD_ID, class_2960.method_60655("minecraft", "pale_oak_wood")),
        Map.entry(DYED_STRIPPED_PALE_OAK_LOG_ID, class_2960.method_60655("minecraft", "stripped_pale_oak_log")),
        Map.entry(DYED_STRIPPED_PALE_OAK_WOOD_ID, class_2960.method_60655("minecraft", "stripped_pale_oak_wood")),
        Map.entry(DYED_PALE_OAK_SLAB_ID, class_2960.method_60655("minecraft", "pale_oak_slab")),
        Map.entry(DYED_PALE_OAK_STAIRS_ID, class_2960.method_60655("minecraft", "pale_oak_stairs")),
        Map.entry(DYED_PALE_OAK_FENCE_ID, class_2960.method_60655("minecraft", "pale_oak_fence")),
        Map.entry(DYED_PALE_OAK_FENCE_GATE_ID, class_2960.method_60655("minecraft", "pale_oak_fence_gate")),
        Map.entry(DYED_PALE_OAK_BUTTON_ID, class_2960.method_60655("minecraft", "pale_oak_button")),
        Map.entry(DYED_PALE_OAK_PRESSURE_PLATE_ID, class_2960.method_60655("minecraft", "pale_oak_pressure_plate"))
    );

    /**
     * Display name per base shape, looked up by displayNameForLegacyBaseId, which falls back to
     * "Oak Block" for unlisted ids.
     */
    private static final Map<class_2960, String> DISPLAY_NAME_BY_LEGACY_ID = Map.ofEntries(
        Map.entry(DYED_PALE_OAK_PLANKS_ID, "Oak Planks"),
        Map.entry(DYED_PALE_OAK_LOG_ID, "Oak Log"),
        Map.entry(DYED_PALE_OAK_WOOD_ID, "Oak Wood"),
        Map.entry(DYED_STRIPPED_PALE_OAK_LOG_ID, "Stripped Oak Log"),
        Map.entry(DYED_STRIPPED_PALE_OAK_WOOD_ID, "Stripped Oak Wood"),
        Map.entry(DYED_PALE_OAK_SLAB_ID, "Oak Slab"),
        Map.entry(DYED_PALE_OAK_STAIRS_ID, "Oak Stairs"),
        Map.entry(DYED_PALE_OAK_FENCE_ID, "Oak Fence"),
        Map.entry(DYED_PALE_OAK_FENCE_GATE_ID, "Oak Fence Gate"),
        Map.entry(DYED_PALE_OAK_BUTTON_ID, "Oak Button"),
        Map.entry(DYED_PALE_OAK_PRESSURE_PLATE_ID, "Oak Pressure Plate")
    );

    /**
     * Nested lookup from base id to palette index to object, filled as the colored factories run;
     * the inner maps are created on the first index seen for each base.
     */
    private static final Map<class_2960, Map<Integer, class_2248>> COLORED_BLOCKS_BY_BASE_ID = new HashMap<>();
    private static final Map<class_2960, Map<Integer, class_1792>> COLORED_ITEMS_BY_BASE_ID = new HashMap<>();
    /**
     * Reverse lookups keyed by object identity rather than equals, each wrapped by
     * Collections.synchronizedMap and written from the colored factories.
     */
    private static final Map<class_2248, Integer> COLOR_INDEX_BY_BLOCK = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final Map<class_1792, Integer> COLOR_INDEX_BY_ITEM = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final Map<class_2248, class_2960> LEGACY_BASE_ID_BY_BLOCK = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final Map<class_1792, class_2960> LEGACY_BASE_ID_BY_ITEM = Collections.synchronizedMap(new IdentityHashMap<>());
    /**
     * Every block produced by createColoredBlock; isColoredVariant and allColoredBlocks read it.
     */
    private static final Set<class_2248> COLORED_BLOCKS = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    /**
     * Holds the tab list after its first non-empty build; volatile so a list published by one
     * thread is visible to readers on others.
     */
    private static volatile List<class_1792> CREATIVE_TAB_ITEMS_CACHE = null;

    /**
     * Base shapes are registered first, each block followed by its item, and the item factory
     * resolves its block through the registry by the same id.
     */
    public static void register(ContentRegistrar registrar) {
        registerBlockWithDyedItem(registrar, DYED_PALE_OAK_PLANKS_ID, ModDyedPaleOak::createDyedPaleOakPlanks);
        registerBlockWithDyedItem(registrar, DYED_PALE_OAK_LOG_ID, ModDyedPaleOak::createDyedPaleOakLog);
        registerBlockWithDyedItem(registrar, DYED_PALE_OAK_WOOD_ID, ModDyedPaleOak::createDyedPaleOakWood);
        registerBlockWithDyedItem(registrar, DYED_STRIPPED_PALE_OAK_LOG_ID, ModDyedPaleOak::createDyedStrippedPaleOakLog);
        registerBlockWithDyedItem(registrar, DYED_STRIPPED_PALE_OAK_WOOD_ID, ModDyedPaleOak::createDyedStrippedPaleOakWood);
        registerBlockWithDyedItem(registrar, DYED_PALE_OAK_SLAB_ID, ModDyedPaleOak::createDyedPaleOakSlab);
        registerBlockWithDyedItem(registrar, DYED_PALE_OAK_STAIRS_ID, ModDyedPaleOak::createDyedPaleOakStairs);
        registerBlockWithDyedItem(registrar, DYED_PALE_OAK_FENCE_ID, ModDyedPaleOak::createDyedPaleOakFence);
        registerBlockWithDyedItem(registrar, DYED_PALE_OAK_FENCE_GATE_ID, ModDyedPaleOak::createDyedPaleOakFenceGate);
        registerBlockWithDyedItem(registrar, DYED_PALE_OAK_BUTTON_ID, ModDyedPaleOak::createDyedPaleOakButton);
        registerBlockWithDyedItem(registrar, DYED_PALE_OAK_PRESSURE_PLATE_ID, ModDyedPaleOak::createDyedPaleOakPressurePlate);
        // In block entity mode only the eleven base shapes exist and no per-color blocks or items
        // are registered.
        if (BitsAndBalanceCommon.isBlockEntityMode()) {
            return;
        }

        // One block and item per base shape and palette index
        for (class_2960 legacyBaseId : LEGACY_BASE_IDS) {
            // With a palette size of 16 this registers 11 × 16 = 176 variant blocks and as many
            // items, such as dyed_pale_oak_log_0 to dyed_pale_oak_log_15; the count is re-read
            // each pass but cannot be 0 here because block entity mode already returned.
            for (int paletteIndex = 0; paletteIndex < activeRegisteredColorCount(); paletteIndex++) {
                class_2960 variantId = colorVariantId(legacyBaseId, paletteIndex);
                registerColoredBlockWithDyedItem(registrar, legacyBaseId, variantId, paletteIndex);
            }
        }
    }

    /**
     * Each accessor resolves its base block through the registry at call time, so before
     * registration it returns the fallback block instead of throwing.
     */
    public static class_2248 dyedPaleOakPlanks() { return block(DYED_PALE_OAK_PLANKS_ID); }
    public static class_2248 dyedPaleOakLog() { return block(DYED_PALE_OAK_LOG_ID); }
    public static class_2248 dyedPaleOakWood() { return block(DYED_PALE_OAK_WOOD_ID); }
    public static class_2248 dyedStrippedPaleOakLog() { return block(DYED_STRIPPED_PALE_OAK_LOG_ID); }
    public static class_2248 dyedStrippedPaleOakWood() { return block(DYED_STRIPPED_PALE_OAK_WOOD_ID); }
    public static class_2248 dyedPaleOakSlab() { return block(DYED_PALE_OAK_SLAB_ID); }
    public static class_2248 dyedPaleOakStairs() { return block(DYED_PALE_OAK_STAIRS_ID); }
    public static class_2248 dyedPaleOakFence() { return block(DYED_PALE_OAK_FENCE_ID); }
    public static class_2248 dyedPaleOakFenceGate() { return block(DYED_PALE_OAK_FENCE_GATE_ID); }
    public static class_2248 dyedPaleOakButton() { return block(DYED_PALE_OAK_BUTTON_ID); }
    public static class_2248 dyedPaleOakPressurePlate() { return block(DYED_PALE_OAK_PRESSURE_PLATE_ID); }

    /**
     * Zero in block entity mode, which makes the variant loops and creativeTabItems produce
     * nothing; otherwise the size reported by DyedPaleOakUtil.
     */
    public static int activeRegisteredColorCount() {
        if (BitsAndBalanceCommon.isBlockEntityMode()) {
            return 0;
        }
        return DyedPaleOakUtil.registeredPaletteSize();
    }

    public static List<class_2960> legacyBaseIds() { return LEGACY_BASE_IDS; }
    /**
     * True only for the eleven base ids, never for their numbered variants.
     */
    public static boolean isLegacyDyedBuildingId(class_2960 id) { return LEGACY_BASE_IDS.contains(id); }

    /**
     * Appends "_" and the decimal index to the base path, so dyed_pale_oak_fence with index 42
     * gives bitsandbalance:dyed_pale_oak_fence_42; the index is not range-checked.
     */
    public static class_2960 colorVariantId(class_2960 legacyBaseId, int paletteIndex) {
        return id(legacyBaseId.method_12832() + VARIANT_SEPARATOR + paletteIndex);
    }

    /**
     * Maps a base id to itself and a numbered variant to its base; returns null for other
     * namespaces, blank paths and paths with no integer suffix after a known base.
     */
    public static class_2960 legacyBaseIdForVariantId(class_2960 id) {
        if (id == null || !"bitsandbalance".equals(id.method_12836())) return null;
        if (isLegacyDyedBuildingId(id)) return id;
        String path = id.method_12832();
        if (path == null || path.isBlank()) return null;

        for (class_2960 legacyBaseId : LEGACY_BASE_IDS) {
            String basePath = legacyBaseId.method_12832();
            // A prefix match alone is ambiguous: dyed_pale_oak_fence_gate_3 also starts with
            // dyed_pale_oak_fence_, but its suffix gate_3 fails to parse, so the loop moves on and
            // later matches the fence gate base with suffix 3.
            if (!path.startsWith(basePath + VARIANT_SEPARATOR)) continue;

            String suffix = path.substring(basePath.length() + VARIANT_SEPARATOR.length());
            if (suffix.isBlank()) continue;

            try {
                // Only checks that the suffix parses; Integer.parseInt accepts signed text such as
                // -1 or +5, and no palette range is applied.
                Integer.parseInt(suffix);
                return legacyBaseId;
            } catch (NumberFormatException ignored) {
            }
        }

        return null;
    }

    /**
     * Returns the numeric suffix of a variant id, so dyed_pale_oak_slab_7 gives 7; base ids,
     * foreign ids and unparseable ids give null.
     */
    public static Integer colorIndexForVariantId(class_2960 id) {
        class_2960 legacyBaseId = legacyBaseIdForVariantId(id);
        if (legacyBaseId == null || legacyBaseId.equals(id)) return null;
        // The cut stays in range because legacyBaseIdForVariantId only returns a different base
        // when this path starts with that base path plus the separator.
        String suffix = id.method_12832().substring(legacyBaseId.method_12832().length() + VARIANT_SEPARATOR.length());
        try {
            return Integer.parseInt(suffix);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Returns null for ids outside the vanilla table.
     */
    public static class_2960 vanillaIdForLegacyBaseId(class_2960 legacyBaseId) { return VANILLA_ID_BY_LEGACY_ID.get(legacyBaseId); }
    public static String displayNameForLegacyBaseId(class_2960 legacyBaseId) { return DISPLAY_NAME_BY_LEGACY_ID.getOrDefault(legacyBaseId, "Oak Block"); }

    /**
     * Returns the fallback block when nothing has been built for this base and index, as in block
     * entity mode, before the factories run, or for an index past the registered palette size.
     */
    public static class_2248 coloredBlock(class_2960 legacyBaseId, int paletteIndex) {
        Map<Integer, class_2248> blocks = COLORED_BLOCKS_BY_BASE_ID.get(legacyBaseId);
        if (blocks == null) return class_2246.field_10124;
        return blocks.getOrDefault(paletteIndex, class_2246.field_10124);
    }

    /**
     * Mirrors coloredBlock for items, returning the fallback item when no entry exists.
     */
    public static class_1792 coloredItem(class_2960 legacyBaseId, int paletteIndex) {
        Map<Integer, class_1792> items = COLORED_ITEMS_BY_BASE_ID.get(legacyBaseId);
        if (items == null) return class_1802.field_8162;
        return items.getOrDefault(paletteIndex, class_1802.field_8162);
    }

    /**
     * A null argument returns null before touching the maps, and base-shape blocks and items,
     * never recorded there, also return null.
     */
    public static Integer colorIndexForBlock(class_2248 block) { return block == null ? null : COLOR_INDEX_BY_BLOCK.get(block); }
    public static Integer colorIndexForItem(class_1792 item) { return item == null ? null : COLOR_INDEX_BY_ITEM.get(item); }
    public static class_2960 legacyBaseIdForBlock(class_2248 block) { return block == null ? null : LEGACY_BASE_ID_BY_BLOCK.get(block); }
    public static class_2960 legacyBaseIdForItem(class_1792 item) { return item == null ? null : LEGACY_BASE_ID_BY_ITEM.get(item); }
    public static boolean isColoredVariant(class_2248 block) { return block != null && COLORED_BLOCKS.contains(block); }
    /**
     * Copies the set into a new list, giving callers a snapshot that later registrations do not
     * change.
     */
    public static Collection<class_2248> allColoredBlocks() { return Collections.unmodifiableCollection(new ArrayList<>(COLORED_BLOCKS)); }

    /**
     * Lists colored items grouped by shape, then by palette index within each shape.
     */
    public static List<class_1792> creativeTabItems() {
        List<class_1792> cached = CREATIVE_TAB_ITEMS_CACHE;
        if (cached != null) return cached;
        // These empty results are not cached, so a later call can still build and cache the full
        // list.
        if (BitsAndBalanceCommon.isBlockEntityMode()) return List.of();

        int colorCount = activeRegisteredColorCount();
        if (colorCount <= 0) return List.of();

        List<class_1792> items = new ArrayList<>(LEGACY_BASE_IDS.size() * colorCount);
        for (class_2960 legacyBaseId : LEGACY_BASE_IDS) {
            for (int paletteIndex = 0; paletteIndex < colorCount; paletteIndex++) {
                class_1792 item = coloredItem(legacyBaseId, paletteIndex);
                // Items whose factory has not run yet are skipped, and because the first list
                // built is cached and returned from then on, items registered after that call
                // never appear in it.
                if (item != class_1802.field_8162) items.add(item);
            }
        }
        List<class_1792> built = Collections.unmodifiableList(items);
        CREATIVE_TAB_ITEMS_CACHE = built;
        return built;
    }

    /**
     * Every id this class creates lives in the bitsandbalance namespace.
     */
    private static class_2960 id(String path) { return class_2960.method_60655("bitsandbalance", path); }
    /**
     * Item settings carrying the registry key built from the same id the item is registered under.
     */
    private static class_1792.class_1793 itemProps(class_2960 id) { return new class_1792.class_1793().method_63686(class_5321.method_29179(class_7924.field_41197, id)); }

    /**
     * The item factory looks its block up by id, so the registrar must create the block before
     * running the item factory or the item wraps the fallback block.
     */
    private static void registerBlockWithDyedItem(ContentRegistrar registrar, class_2960 id, Supplier<? extends class_2248> blockFactory) {
        registrar.registerBlock(id, blockFactory);
        registrar.registerItem(id, () -> new DyedPaleOakBlockItem(block(id), itemProps(id)));
    }

    /**
     * Both factories capture the base id and palette index; the lookup maps are written only when
     * the registrar invokes them, not during register, and unlike base items each colored item
     * also receives its palette index.
     */
    private static void registerColoredBlockWithDyedItem(ContentRegistrar registrar, class_2960 legacyBaseId, class_2960 variantId, int paletteIndex) {
        registrar.registerBlock(variantId, () -> createColoredBlock(legacyBaseId, variantId, paletteIndex));
        registrar.registerItem(variantId, () -> {
            class_1792 item = new DyedPaleOakBlockItem(block(variantId), itemProps(variantId), paletteIndex);
            LEGACY_BASE_ID_BY_ITEM.put(item, legacyBaseId);
            COLOR_INDEX_BY_ITEM.put(item, paletteIndex);
            COLORED_ITEMS_BY_BASE_ID.computeIfAbsent(legacyBaseId, ignored -> new HashMap<>()).put(paletteIndex, item);
            return item;
        });
    }

    /**
     * Picks the block class and the vanilla block whose settings are copied by base id, keys the
     * settings with the variant id and passes the palette index; an unrecognised base returns the
     * fallback block and records nothing.
     */
    private static class_2248 createColoredBlock(class_2960 legacyBaseId, class_2960 variantId, int paletteIndex) {
        class_2248 block;
        // Each branch matches the base factory for the same shape apart from the key and the
        // index; stairs also take the default state of the block planks copy from, and the fence
        // gate, button and pressure plate pass the same extra constructor arguments as their base
        // factories.
        if (DYED_PALE_OAK_PLANKS_ID.equals(legacyBaseId)) block = new DyedPaleOakBlock(class_4970.class_2251.method_9630(class_2246.field_54735).method_63500(class_5321.method_29179(class_7924.field_41254, variantId)), paletteIndex);
        else if (DYED_PALE_OAK_LOG_ID.equals(legacyBaseId)) block = new DyedPaleOakRotatedPillarBlock(class_4970.class_2251.method_9630(class_2246.field_54715).method_63500(class_5321.method_29179(class_7924.field_41254, variantId)), paletteIndex);
        else if (DYED_PALE_OAK_WOOD_ID.equals(legacyBaseId)) block = new DyedPaleOakRotatedPillarBlock(class_4970.class_2251.method_9630(class_2246.field_54734).method_63500(class_5321.method_29179(class_7924.field_41254, variantId)), paletteIndex);
        else if (DYED_STRIPPED_PALE_OAK_LOG_ID.equals(legacyBaseId)) block = new DyedPaleOakRotatedPillarBlock(class_4970.class_2251.method_9630(class_2246.field_54716).method_63500(class_5321.method_29179(class_7924.field_41254, variantId)), paletteIndex);
        else if (DYED_STRIPPED_PALE_OAK_WOOD_ID.equals(legacyBaseId)) block = new DyedPaleOakRotatedPillarBlock(class_4970.class_2251.method_9630(class_2246.field_54713).method_63500(class_5321.method_29179(class_7924.field_41254, variantId)), paletteIndex);
        else if (DYED_PALE_OAK_SLAB_ID.equals(legacyBaseId)) block = new DyedPaleOakSlabBlock(class_4970.class_2251.method_9630(class_2246.field_54727).method_63500(class_5321.method_29179(class_7924.field_41254, variantId)), paletteIndex);
        else if (DYED_PALE_OAK_STAIRS_ID.equals(legacyBaseId)) block = new DyedPaleOakStairsBlock(class_2246.field_54735.method_9564(), class_4970.class_2251.method_9630(class_2246.field_54726).method_63500(class_5321.method_29179(class_7924.field_41254, variantId)), paletteIndex);
        else if (DYED_PALE_OAK_FENCE_ID.equals(legacyBaseId)) block = new DyedPaleOakFenceBlock(class_4970.class_2251.method_9630(class_2246.field_54728).method_63500(class_5321.method_29179(class_7924.field_41254, variantId)), paletteIndex);
        else if (DYED_PALE_OAK_FENCE_GATE_ID.equals(legacyBaseId)) block = new DyedPaleOakFenceGateBlock(class_4719.field_54795, class_4970.class_2251.method_9630(class_2246.field_54730).method_63500(class_5321.method_29179(class_7924.field_41254, variantId)), paletteIndex);
        else if (DYED_PALE_OAK_BUTTON_ID.equals(legacyBaseId)) block = new DyedPaleOakButtonBlock(class_8177.field_54792, 30, class_4970.class_2251.method_9630(class_2246.field_54724).method_63500(class_5321.method_29179(class_7924.field_41254, variantId)), paletteIndex);
        else if (DYED_PALE_OAK_PRESSURE_PLATE_ID.equals(legacyBaseId)) block = new DyedPaleOakPressurePlateBlock(class_8177.field_54792, class_4970.class_2251.method_9630(class_2246.field_54720).method_63500(class_5321.method_29179(class_7924.field_41254, variantId)), paletteIndex);
        else return class_2246.field_10124;

        // Recording happens only after a block is built, so the identity maps, the colored set and
        // the nested base-and-index map all point at the same instance.
        LEGACY_BASE_ID_BY_BLOCK.put(block, legacyBaseId);
        COLOR_INDEX_BY_BLOCK.put(block, paletteIndex);
        COLORED_BLOCKS.add(block);
        COLORED_BLOCKS_BY_BASE_ID.computeIfAbsent(legacyBaseId, ignored -> new HashMap<>()).put(paletteIndex, block);
        return block;
    }

    /**
     * Base shapes use the same copied settings as their colored variants but no palette index, and
     * they are never added to the lookup maps, so colorIndexForBlock and legacyBaseIdForBlock
     * return null for them.
     */
    private static class_2248 createDyedPaleOakPlanks() { return new DyedPaleOakBlock(class_4970.class_2251.method_9630(class_2246.field_54735).method_63500(class_5321.method_29179(class_7924.field_41254, DYED_PALE_OAK_PLANKS_ID))); }
    private static class_2248 createDyedPaleOakLog() { return new DyedPaleOakRotatedPillarBlock(class_4970.class_2251.method_9630(class_2246.field_54715).method_63500(class_5321.method_29179(class_7924.field_41254, DYED_PALE_OAK_LOG_ID))); }
    private static class_2248 createDyedPaleOakWood() { return new DyedPaleOakRotatedPillarBlock(class_4970.class_2251.method_9630(class_2246.field_54734).method_63500(class_5321.method_29179(class_7924.field_41254, DYED_PALE_OAK_WOOD_ID))); }
    private static class_2248 createDyedStrippedPaleOakLog() { return new DyedPaleOakRotatedPillarBlock(class_4970.class_2251.method_9630(class_2246.field_54716).method_63500(class_5321.method_29179(class_7924.field_41254, DYED_STRIPPED_PALE_OAK_LOG_ID))); }
    private static class_2248 createDyedStrippedPaleOakWood() { return new DyedPaleOakRotatedPillarBlock(class_4970.class_2251.method_9630(class_2246.field_54713).method_63500(class_5321.method_29179(class_7924.field_41254, DYED_STRIPPED_PALE_OAK_WOOD_ID))); }
    private static class_2248 createDyedPaleOakSlab() { return new DyedPaleOakSlabBlock(class_4970.class_2251.method_9630(class_2246.field_54727).method_63500(class_5321.method_29179(class_7924.field_41254, DYED_PALE_OAK_SLAB_ID))); }
    private static class_2248 createDyedPaleOakStairs() { return new DyedPaleOakStairsBlock(class_2246.field_54735.method_9564(), class_4970.class_2251.method_9630(class_2246.field_54726).method_63500(class_5321.method_29179(class_7924.field_41254, DYED_PALE_OAK_STAIRS_ID))); }
    private static class_2248 createDyedPaleOakFence() { return new DyedPaleOakFenceBlock(class_4970.class_2251.method_9630(class_2246.field_54728).method_63500(class_5321.method_29179(class_7924.field_41254, DYED_PALE_OAK_FENCE_ID))); }
    private static class_2248 createDyedPaleOakFenceGate() { return new DyedPaleOakFenceGateBlock(class_4719.field_54795, class_4970.class_2251.method_9630(class_2246.field_54730).method_63500(class_5321.method_29179(class_7924.field_41254, DYED_PALE_OAK_FENCE_GATE_ID))); }
    private static class_2248 createDyedPaleOakButton() { return new DyedPaleOakButtonBlock(class_8177.field_54792, 30, class_4970.class_2251.method_9630(class_2246.field_54724).method_63500(class_5321.method_29179(class_7924.field_41254, DYED_PALE_OAK_BUTTON_ID))); }
    private static class_2248 createDyedPaleOakPressurePlate() { return new DyedPaleOakPressurePlateBlock(class_8177.field_54792, class_4970.class_2251.method_9630(class_2246.field_54720).method_63500(class_5321.method_29179(class_7924.field_41254, DYED_PALE_OAK_PRESSURE_PLATE_ID))); }

    /**
     * Looks the id up in the block registry and unwraps the returned entry to its block, returning
     * the fallback block when the id is not registered.
     */
    private static class_2248 block(class_2960 id) { return class_7923.field_41175.method_10223(id).map(class_6880::comp_349).orElse(class_2246.field_10124); }
}
