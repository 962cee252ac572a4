/*
 * Rewrites the per-layer tint colors in block-item render states so grass-like, foliage-like and
 * configured items are colored from their block's tint source or from a biome fallback.
 * applyRenderStateTint is the entry point. It checks config flags, gets a context from
 * BiomeItemTintResolver, reads each active layer's quads through a mixin accessor and a reflected
 * field, finds the highest tint index, and fills the layer's tintLayers list with one color per
 * index from getBiomeTint. Candidates are chosen by config id sets, data tags and path heuristics,
 * and TINT_SETTINGS hands the live config to the resolver. Static caches hold the reflected field,
 * per-model tint indices and once-per-item log guards.
 */
package org.telsalin.bitsandbalance.fabric.client;

import it.unimi.dsi.fastutil.ints.IntList;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.FoliageColor;
import net.minecraft.world.level.GrassColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.blocks.FixedStepBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock;
import org.telsalin.bitsandbalance.common.client.BiomeItemTintResolver;
import org.telsalin.bitsandbalance.common.client.BiomeItemTintSettings;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;
import org.telsalin.bitsandbalance.fabric.config.FabricClientConfig;
import org.telsalin.bitsandbalance.mixin.ItemStackRenderStateAccessor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static-only holder: the private constructor blocks instances, and all state lives in static
 * fields shared by every render call.
 */
public final class FabricBiomeItemTint {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-client");
    /**
     * Sentinel for "no color". Because it is -1, all bits are set, so it has the same value as
     * opaque white 0xFFFFFFFF, and the code cannot tell the two apart.
     */
    private static final int NO_TINT = -1;
    /**
     * Multiplies each RGB channel of the leaf-litter fallback color, making it 3% brighter before
     * clamping to 255.
     */
    private static final float LEAF_LITTER_ITEM_LIGHTEN_FACTOR = 1.03F;

    /**
     * One guard set per log message. Set.add returns false for an id it already holds, so each
     * message is written at most once per item id while the game runs.
     */
    private static final Set<Identifier> LAYER_ACCESS_LOGGED_ITEMS = new HashSet<>();
    private static final Set<Identifier> EMPTY_QUADS_LOGGED_ITEMS = new HashSet<>();
    private static final Set<Identifier> QUAD_SHAPE_LOGGED_ITEMS = new HashSet<>();
    private static final Set<Identifier> FORCED_TINT_METADATA_LOGGED_ITEMS = new HashSet<>();
    private static final Set<Identifier> TINT_APPLICATION_LOGGED_ITEMS = new HashSet<>();
    private static final Set<Identifier> TINT_SKIP_LOGGED_ITEMS = new HashSet<>();
    private static final Set<Identifier> WHITE_SOURCE_FALLBACK_LOGGED_ITEMS = new HashSet<>();
    /**
     * Caches the tint indices found in each block-state model. Keys are weakly held, so an entry
     * goes away once its model is no longer referenced elsewhere, for example after models are
     * rebuilt. Access goes through the synchronized wrapper.
     */
    private static final Map<BlockStateModel, Set<Integer>> SOURCE_TINT_INDEX_CACHE =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Reflected "quads" field of the layer class. It is looked up on the first layer seen and then
     * reused for every later layer.
     */
    private static Field layerQuadsField;

    /**
     * Makes initClient run its scan only once; later calls return at once.
     */
    private static boolean initialized;

    /**
     * Data tags that let packs mark blocks and items as grass-tinted, foliage-tinted or excluded,
     * without editing the config.
     */
    private static final TagKey<Block> GRASS_TINT_BLOCKS =
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/grass"));
    private static final TagKey<Block> FOLIAGE_TINT_BLOCKS =
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/foliage"));
    private static final TagKey<Block> DISABLED_TINT_BLOCKS =
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/disabled"));
    private static final TagKey<Item> GRASS_TINT_ITEMS =
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/grass"));
    private static final TagKey<Item> FOLIAGE_TINT_ITEMS =
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/foliage"));
    private static final TagKey<Item> DISABLED_TINT_ITEMS =
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/disabled"));

    /**
     * These four ids count as grass fallbacks whether or not they are in the config list (see
     * isHardcodedGrassCompat).
     */
    private static final Identifier VINERY_GRASS_SLAB_ID =
            Identifier.fromNamespaceAndPath("vinery", "grass_slab");
    private static final Identifier GRASS_STEP_ID =
            Identifier.fromNamespaceAndPath("bitsandbalance", "grass_step");
    private static final Identifier VERTICAL_GRASS_STEP_ID =
            Identifier.fromNamespaceAndPath("bitsandbalance", "vertical_grass_step");
    private static final Identifier VERTICAL_GRASS_SLAB_ID =
            Identifier.fromNamespaceAndPath("bitsandbalance", "vertical_grass_slab");

    /**
     * Adapter that gives the shared resolver access to the config. Each method reads the static
     * config fields at call time, so config changes apply without rebuilding this object. A null
     * id always answers false.
     */
    private static final BiomeItemTintSettings TINT_SETTINGS = new BiomeItemTintSettings() {
        @Override public boolean enabled() { return FabricClientConfig.biomeItemTintEnabled; }
        @Override public boolean autoDetect() { return FabricClientConfig.biomeItemTintAutoDetect; }
        @Override public boolean isAllowed(Identifier id) {
            return id != null && FabricClientConfig.biomeItemTintAllowedItemIds.contains(id);
        }
        @Override public boolean isGrassFallback(Identifier id) {
            return id != null && FabricClientConfig.biomeItemTintGrassFallbackItemIds.contains(id);
        }
        @Override public boolean isFoliageFallback(Identifier id) {
            return id != null && FabricClientConfig.biomeItemTintFoliageFallbackItemIds.contains(id);
        }
        @Override public boolean isDisabled(Identifier id) {
            return id != null && FabricClientConfig.biomeItemTintDisabledItemIds.contains(id);
        }
    };

    /**
     * Which biome colormap a fallback should use. NONE means no fallback color is produced.
     */
    private enum FallbackTintType {
        NONE,
        GRASS,
        FOLIAGE
    }

    private FabricBiomeItemTint() {
    }

    /**
     * Scans every registered item once, keeps block items the resolver accepts as tint candidates,
     * and logs how many were found and in which mode. Nothing is stored for later use; the
     * collected list only supplies the count.
     */
    public static void initClient() {
        if (initialized) {
            return;
        }
        initialized = true;

        List<Item> itemsToTint = new ArrayList<>();

        for (var entry : BuiltInRegistries.ITEM.entrySet()) {
            Item item = entry.getValue();

            // Only block items can be tinted here, because every later check depends on the block
            // and its tint state.
            if (!(item instanceof BlockItem blockItem)) {
                continue;
            }

            Block block = blockItem.getBlock();
            // The tint state can differ from the item's own block, for example a step resolves to
            // its source slab. The resolver then receives the item, block and tint-block ids so
            // that any of them can qualify the item.
            BlockState tintState = BiomeItemTintResolver.resolveTintState(block);
            Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
            Identifier blockId = BuiltInRegistries.BLOCK.getKey(block);
            Identifier tintBlockId = BuiltInRegistries.BLOCK.getKey(tintState.getBlock());

            if (!BiomeItemTintResolver.isTintCandidate(item, block, tintState, itemId, blockId, tintBlockId, TINT_SETTINGS)) {
                continue;
            }

            itemsToTint.add(item);
        }

        // An empty result means no block item qualified under the current config and tags. The
        // warning is logged and the info line is skipped.
        if (itemsToTint.isEmpty()) {
            LOGGER.warn("No block items were available for biome item tint registration");
            return;
        }

        LOGGER.info(
                "Prepared biome-aware item tinting for {} {} block items",
                itemsToTint.size(),
                FabricClientConfig.biomeItemTintAutoDetect ? "auto-detected" : "manually configured"
        );
    }

    /**
     * Entry point for each rendered stack. The checks run in a fixed order. Leaf-litter-like
     * stacks with litter tinting off always lose their tint, even when biome tinting is disabled.
     * With biome tinting off, fixed colormap colors are used. Forced-untinted stacks are cleared.
     * Only after these does the biome path run. A null context, a missing accessor or no active
     * layers all return without changing renderState.
     */
    public static void applyRenderStateTint(ItemStackRenderState renderState, ItemStack stack) {
        if (stack == null || stack.isEmpty() || !(stack.getItem() instanceof BlockItem)) {
            return;
        }
        // Passing NO_TINT to applyFlatTint writes -1 for every tint index, so all of the stack's
        // tinted quads are drawn without a tint color.
        if (!FabricClientConfig.leafLitterTintEnabled && BiomeItemTintResolver.isLeafLitterLike(stack)) {
            applyFlatTint(renderState, NO_TINT);
            return;
        }
        // Even with biome tinting disabled, known vanilla grass and leaf items still get a fixed
        // default color, so they do not show up gray.
        if (!FabricClientConfig.biomeItemTintEnabled) {
            applyVanillaDisabledFallbackTint(renderState, stack);
            return;
        }
        if (shouldForceUntintedRenderState(stack)) {
            applyFlatTint(renderState, NO_TINT);
            return;
        }

        // The context carries the level, position, ids and tint state used for sampling. A null
        // context means the stack is not a candidate, or there is nothing to sample from, and the
        // render state is left as the game built it.
        BiomeItemTintResolver.Context context = BiomeItemTintResolver.resolveContext(stack, TINT_SETTINGS);
        if (context == null) {
            return;
        }

        ItemStackRenderStateAccessor stateAccessor;
        // The cast only works when the accessor mixin is applied to the render state. If it is
        // not, the ClassCastException is caught and the stack keeps its normal tint.
        try {
            stateAccessor = (ItemStackRenderStateAccessor) renderState;
        } catch (Throwable ignored) {
            return;
        }

        ItemStackRenderState.LayerRenderState[] layers;
        int activeLayerCount;
        try {
            layers = stateAccessor.bitsandbalance$getLayers();
            activeLayerCount = stateAccessor.bitsandbalance$getActiveLayerCount();
        } catch (Throwable ignored) {
            return;
        }

        if (layers == null || activeLayerCount <= 0) {
            return;
        }

        // Clamps to the array length so a count larger than the array cannot cause an
        // out-of-bounds read.
        int limit = Math.min(activeLayerCount, layers.length);

        // maxTintIndexSeen and lastAppliedColors only feed the one-time log messages; they do not
        // affect rendering.
        boolean appliedTint = false;
        int maxTintIndexSeen = NO_TINT;
        int[] lastAppliedColors = null;
        for (int i = 0; i < limit; i++) {
            ItemStackRenderState.LayerRenderState layer = layers[i];
            if (layer == null) {
                continue;
            }

            List<?> quads;
                try {
                    // A failure to read the reflected field skips only this layer; later layers
                    // are still tried.
                    quads = getLayerQuads(layer);
                } catch (Throwable t) {
                    logLayerAccessFailure(context, layer, t);
                    continue;
                }

            // Empty or missing quads get one more read through prepareLayerQuads. A layer that is
            // still empty is logged and skipped.
            if (quads == null || quads.isEmpty()) {
                try {
                    quads = prepareLayerQuads(layer);
                } catch (Throwable t) {
                    // Skip this layer if its quads cannot be prepared.
                        logEmptyQuads(context, quads, "prepare failed: " + t.getClass().getSimpleName());
                    continue;
                }

                if (quads == null || quads.isEmpty()) {
                    logEmptyQuads(context, quads, "after prepare");
                    continue;
                }
            }

            // Finds the highest tint index among tinted BakedQuads. Untinted quads and other
            // objects are ignored. If no quad is tinted the result stays -1 and the layer is
            // skipped. Example: tinted quads with indices 0 and 2 give 2.
            int maxTintIndex = NO_TINT;
            for (Object quadObject : quads) {
                if (!(quadObject instanceof BakedQuad quad) || quad.materialInfo() == null || !quad.materialInfo().isTinted()) {
                    continue;
                }
                int tintIndex = quad.materialInfo().tintIndex();
                if (tintIndex > maxTintIndex) {
                    maxTintIndex = tintIndex;
                }
            }
            if (maxTintIndex < 0) {
                logUntintedQuadShape(context, quads);
                continue;
            }
            maxTintIndexSeen = Math.max(maxTintIndexSeen, maxTintIndex);

            // Holds one slot per index from 0 to the highest, so gaps get an entry too. With a
            // highest index of 2, slots 0, 1 and 2 are resolved, and slot 1 may stay NO_TINT when
            // no quad uses it.
            int[] tintColors = new int[maxTintIndex + 1];
            boolean layerHasTint = false;
            for (int tintIndex = 0; tintIndex <= maxTintIndex; tintIndex++) {
                int color = getBiomeTint(context, tintIndex);
                tintColors[tintIndex] = color;
                if (color != NO_TINT) {
                    layerHasTint = true;
                }
            }

            // If every index resolved to NO_TINT, the layer's existing tintLayers are kept instead
            // of being replaced by all -1.
            if (!layerHasTint) {
                continue;
            }

            // The list is cleared and refilled so that position i holds the color for tint index
            // i. Appending to the old contents would shift every color to the wrong index.
            IntList tintLayers = layer.tintLayers();
            tintLayers.clear();
            for (int tintColor : tintColors) {
                tintLayers.add(tintColor == NO_TINT ? NO_TINT : tintColor);
            }

            appliedTint = true;
            // Only the last tinted layer's colors are kept, as a copy, for the log message.
            lastAppliedColors = Arrays.copyOf(tintColors, tintColors.length);
        }

        // setAnimated is called only when at least one layer's tint list was rewritten. Otherwise
        // the one-time skip reason is logged.
        if (appliedTint) {
            renderState.setAnimated();
            logTintApplication(context, maxTintIndexSeen, lastAppliedColors, activeLayerCount);
        } else {
            logTintSkip(context, activeLayerCount, maxTintIndexSeen);
        }
    }

    private static boolean shouldForceUntintedRenderState(ItemStack stack) {
        return BiomeItemTintResolver.shouldForceUntintedRenderState(stack, TINT_SETTINGS);
    }

    private static void applyVanillaDisabledFallbackTint(ItemStackRenderState renderState, ItemStack stack) {
        int color = getVanillaDisabledFallbackColor(stack);
        if (color == NO_TINT) {
            return;
        }

        applyFlatTint(renderState, color);
    }

    /**
     * Tries the item id first, then the block id, then the tint block id, and returns the first
     * that maps to a color. Example: a minecraft:oak_leaves item matches on its item id, so the
     * block ids are never checked.
     */
    private static int getVanillaDisabledFallbackColor(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem blockItem)) {
            return NO_TINT;
        }

        Block block = blockItem.getBlock();
        BlockState tintState = resolveTintState(block);
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Identifier blockId = BuiltInRegistries.BLOCK.getKey(block);
        Identifier tintBlockId = BuiltInRegistries.BLOCK.getKey(tintState.getBlock());

        int color = vanillaDisabledFallbackColor(itemId);
        if (color == NO_TINT) {
            color = vanillaDisabledFallbackColor(blockId);
        }
        if (color == NO_TINT) {
            color = vanillaDisabledFallbackColor(tintBlockId);
        }

        return color;
    }

    /**
     * Only ids in the minecraft namespace are matched. Any other namespace, a null id or an
     * unlisted path gives NO_TINT.
     */
    private static int vanillaDisabledFallbackColor(Identifier id) {
        if (id == null || !id.getNamespace().equals("minecraft")) {
            return NO_TINT;
        }

        return switch (id.getPath()) {
            // Uses the grass colormap at temperature 0.5 and downfall 1.0. The mask keeps the RGB
            // bits and 0xFF000000 makes the color fully opaque.
            case "grass_block", "grass", "short_grass", "tall_grass", "fern", "large_fern", "potted_fern", "sugar_cane" ->
                    0xFF000000 | (GrassColor.get(0.5D, 1.0D) & 0x00FFFFFF);
            case "oak_leaves", "jungle_leaves", "acacia_leaves", "vine" ->
                    0xFF000000 | (FoliageColor.get(0.5D, 1.0D) & 0x00FFFFFF);
            // These leaf types use fixed opaque colors instead of the colormap.
            case "spruce_leaves" -> 0xFF619961;
            case "birch_leaves" -> 0xFF80A755;
            case "mangrove_leaves" -> 0xFF92C648;
            // Starts from the same foliage colormap color, brightens it with lightenRgb, and then
            // makes it opaque. lightenRgb returns only 24 bits, so the alpha byte has to be added
            // here.
            case "leaf_litter" ->
                    0xFF000000 | (lightenRgb(FoliageColor.get(0.5D, 1.0D), LEAF_LITTER_ITEM_LIGHTEN_FACTOR) & 0x00FFFFFF);
            default -> NO_TINT;
        };
    }

    /**
     * Matches on the path only, ignoring the namespace, against leaf types whose color is not
     * biome-dependent.
     */
    private static boolean hasNativeFixedLeafTint(Identifier id) {
        if (id == null) {
            return false;
        }

        String path = id.getPath();
        return path.equals("spruce_leaves")
                || path.equals("birch_leaves")
                || path.equals("cherry_leaves")
                || path.equals("azalea_leaves")
                || path.equals("flowering_azalea_leaves")
                || path.equals("pale_oak_leaves")
                || path.equals("dark_cherry_leaves");
    }

    /**
     * Writes the same color into every tint slot of each active layer with tinted quads. It reads
     * quads and finds the highest index the same way as applyRenderStateTint, but it does no
     * sampling and no logging. Accessor failures leave the render state unchanged.
     */
    private static void applyFlatTint(ItemStackRenderState renderState, int color) {
        ItemStackRenderStateAccessor stateAccessor;
        try {
            stateAccessor = (ItemStackRenderStateAccessor) renderState;
        } catch (Throwable ignored) {
            return;
        }

        ItemStackRenderState.LayerRenderState[] layers;
        int activeLayerCount;
        try {
            layers = stateAccessor.bitsandbalance$getLayers();
            activeLayerCount = stateAccessor.bitsandbalance$getActiveLayerCount();
        } catch (Throwable ignored) {
            return;
        }

        if (layers == null || activeLayerCount <= 0) {
            return;
        }

        int limit = Math.min(activeLayerCount, layers.length);
        boolean appliedTint = false;
        for (int i = 0; i < limit; i++) {
            ItemStackRenderState.LayerRenderState layer = layers[i];
            if (layer == null) {
                continue;
            }

            List<?> quads;
            try {
                quads = getLayerQuads(layer);
            } catch (Throwable ignored) {
                continue;
            }

            if (quads == null || quads.isEmpty()) {
                try {
                    quads = prepareLayerQuads(layer);
                } catch (Throwable ignored) {
                    continue;
                }

                if (quads == null || quads.isEmpty()) {
                    continue;
                }
            }

            int maxTintIndex = NO_TINT;
            for (Object quadObject : quads) {
                if (!(quadObject instanceof BakedQuad quad)
                        || quad.materialInfo() == null
                        || !quad.materialInfo().isTinted()) {
                    continue;
                }
                int tintIndex = quad.materialInfo().tintIndex();
                if (tintIndex > maxTintIndex) {
                    maxTintIndex = tintIndex;
                }
            }
            if (maxTintIndex < 0) {
                continue;
            }

            IntList tintLayers = layer.tintLayers();
            tintLayers.clear();
            // Example: a layer whose highest tint index is 1 gets two entries, both set to color,
            // so each tinted quad picks up the same value.
            for (int tintIndex = 0; tintIndex <= maxTintIndex; tintIndex++) {
                tintLayers.add(color == NO_TINT ? NO_TINT : color);
            }

            appliedTint = true;
        }

        if (appliedTint) {
            renderState.setAnimated();
        }
    }

    /**
     * Reads the layer's private "quads" field by reflection. The Field is cached after the first
     * successful lookup. ItemQuads values are flattened with all(), a List is returned as it is,
     * and anything else, including null, becomes an empty list. A missing field throws
     * NoSuchFieldException to the caller, which catches it.
     */
    private static List<?> getLayerQuads(ItemStackRenderState.LayerRenderState layer) throws ReflectiveOperationException {
        Field field = layerQuadsField;
        if (field == null) {
            field = layer.getClass().getDeclaredField("quads");
            field.setAccessible(true);
            layerQuadsField = field;
        }

        Object quads = field.get(layer);
        if (quads instanceof ItemQuads itemQuads) {
            return itemQuads.all();
        }
        return quads instanceof List<?> list ? list : List.of();
    }

    /**
     * Second attempt used when the first read was empty. It reads the same reflected field again
     * through getLayerQuads.
     */
    private static List<?> prepareLayerQuads(ItemStackRenderState.LayerRenderState layer) throws ReflectiveOperationException {
        return getLayerQuads(layer);
    }

    /**
     * Convenience overload that builds the context from a stack and delegates. With a null context
     * it yields NO_TINT.
     */
    private static int getBiomeTint(ItemStack stack, int tintIndex) {
        BiomeItemTintResolver.Context context = BiomeItemTintResolver.resolveContext(stack, TINT_SETTINGS);
        return getBiomeTint(context, tintIndex);
    }

    /**
     * Resolves the color for one tint index. First the resolver decides whether the index is used,
     * looking up the block model's own tint indices through sourceTintIndexStatus. Next the
     * block's registered tint source is asked for a color at the context's level and position. If
     * there is no color, or the color counts as missing, the resolver's fallback is tried. Any
     * color found is passed through finalizeColor.
     */
    private static int getBiomeTint(BiomeItemTintResolver.Context context, int tintIndex) {
        if (context == null) {
            return NO_TINT;
        }

        if (!BiomeItemTintResolver.shouldUseTintIndex(context, tintIndex, FabricBiomeItemTint::sourceTintIndexStatus)) {
            return NO_TINT;
        }

        Minecraft client = Minecraft.getInstance();
        BlockColors blockColors = client.getBlockColors();
        // Sampler that lets the resolver query tint sources for other block states. It is null
        // when no BlockColors instance is available, and then the resolver gets no sampler.
        BiomeItemTintResolver.BlockTintSampler sampler = blockColors == null
                ? null
                : (state, level, pos, index) -> {
                    BlockTintSource lambdaTintSource = blockColors.getTintSource(state, index);
                    return lambdaTintSource == null ? NO_TINT : lambdaTintSource.colorInWorld(state, level, pos);
                };

        int color = NO_TINT;
        if (blockColors != null) {
            BlockTintSource tintSource = blockColors.getTintSource(context.tintState(), tintIndex);
            if (tintSource != null) {
                color = tintSource.colorInWorld(
                        context.tintState(),
                        context.level(),
                        context.pos()
                );

                // A white source color is dropped in favor of the fallback, but only when a
                // fallback exists, so items whose only source is white keep it. See
                // shouldTreatTintSourceColorAsMissing.
                if (shouldTreatTintSourceColorAsMissing(
                        context,
                        color,
                        tintIndex,
                        sampler
                )) {
                    logWhiteTintFallback(context, tintIndex, color);
                    color = NO_TINT;
                }
            }
        }

        // Reached when there is no BlockColors, no tint source for this index, or the source color
        // was rejected above.
        if (color == NO_TINT) {
            color = BiomeItemTintResolver.resolveFallbackColor(context, TINT_SETTINGS, tintIndex, sampler);
        }

        if (color == NO_TINT) {
            return NO_TINT;
        }

        return BiomeItemTintResolver.finalizeColor(context, color);
    }

    /**
     * Returns UNKNOWN when the block model cannot be found, PRESENT when some quad of the model
     * uses the index, and ABSENT otherwise. If collecting parts failed, the cached set is empty,
     * so every index then reports ABSENT rather than UNKNOWN.
     */
    private static BiomeItemTintResolver.SourceTintIndexStatus sourceTintIndexStatus(
            BiomeItemTintResolver.Context context,
            int tintIndex
    ) {
        Set<Integer> tintIndices = sourceTintIndices(context.tintState());
        if (tintIndices == null) {
            return BiomeItemTintResolver.SourceTintIndexStatus.UNKNOWN;
        }

        return tintIndices.contains(tintIndex)
                ? BiomeItemTintResolver.SourceTintIndexStatus.PRESENT
                : BiomeItemTintResolver.SourceTintIndexStatus.ABSENT;
    }

    /**
     * Looks up the model for the tint state and computes its index set once per model instance. A
     * failed lookup or a null model returns null, and the caller treats that as unknown.
     */
    private static Set<Integer> sourceTintIndices(BlockState tintState) {
        BlockStateModel model;
        try {
            model = Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(tintState);
        } catch (Throwable ignored) {
            return null;
        }

        if (model == null) {
            return null;
        }

        return SOURCE_TINT_INDEX_CACHE.computeIfAbsent(model, FabricBiomeItemTint::collectSourceTintIndices);
    }

    /**
     * Uses a fixed random seed so that models with weighted variants give the same parts each
     * time. Only the chosen parts are scanned, so indices used only by other variants are not
     * collected.
     */
    private static Set<Integer> collectSourceTintIndices(BlockStateModel model) {
        Set<Integer> tintIndices = new HashSet<>();

        List<BlockStateModelPart> parts = new ArrayList<>();
        try {
            model.collectParts(RandomSource.create(42L), parts);
        } catch (Throwable ignored) {
            return tintIndices;
        }

        for (BlockStateModelPart part : parts) {
            // A null direction asks for the quads that are not tied to any face. The loop below
            // then adds the quads for each of the six faces, so every quad of the part is covered.
            collectTintIndices(part, null, tintIndices);
            for (Direction direction : Direction.values()) {
                collectTintIndices(part, direction, tintIndices);
            }
        }

        return tintIndices;
    }

    /**
     * Adds the tint index of every tinted quad to the shared set. Null quads, quads without
     * material info and untinted quads are skipped. A failing or null getQuads adds nothing.
     */
    private static void collectTintIndices(BlockStateModelPart part, Direction direction, Set<Integer> tintIndices) {
        List<BakedQuad> quads;
        try {
            quads = part.getQuads(direction);
        } catch (Throwable ignored) {
            return;
        }

        if (quads == null) {
            return;
        }

        for (BakedQuad quad : quads) {
            if (quad == null || quad.materialInfo() == null || !quad.materialInfo().isTinted()) {
                continue;
            }

            tintIndices.add(quad.materialInfo().tintIndex());
        }
    }

    /**
     * The colors come from the last layer that was tinted. A null array is printed as "[]".
     */
    private static void logTintApplication(BiomeItemTintResolver.Context context, int maxTintIndex, int[] tintColors, int activeLayerCount) {
        Identifier itemId = context.itemId();
        // Returns early for a null id, or for an id this message has already been logged for.
        if (itemId == null || !TINT_APPLICATION_LOGGED_ITEMS.add(itemId)) {
            return;
        }

        LOGGER.info(
                "Biome item tint applied for {} (tintState={}, activeLayers={}, maxTintIndex={}, colors={})",
                itemId,
                context.tintBlockId(),
                activeLayerCount,
                maxTintIndex,
                tintColors == null ? "[]" : Arrays.toString(tintColors)
        );
    }

    private static void logTintSkip(BiomeItemTintResolver.Context context, int activeLayerCount, int maxTintIndex) {
        Identifier itemId = context.itemId();
        if (itemId == null || !TINT_SKIP_LOGGED_ITEMS.add(itemId)) {
            return;
        }

        LOGGER.info(
                "Biome item tint skipped for {} (tintState={}, activeLayers={}, maxTintIndex={})",
                itemId,
                context.tintBlockId(),
                activeLayerCount,
                maxTintIndex
        );
    }

    /**
     * Copies quads and changes tint index -1 to 0, keeping the positions, UVs, direction and all
     * other material fields as they were. Quads that are not BakedQuads, or have no material info,
     * are dropped from the copy. Returns null when no quad needed changing, so the caller can tell
     * "nothing to do" apart from a rebuilt list.
     */
    private static List<BakedQuad> forceTintIndexZero(List<?> quads) {
        ArrayList<BakedQuad> forcedQuads = new ArrayList<>(quads.size());
        boolean changed = false;

        for (Object quadObject : quads) {
            if (!(quadObject instanceof BakedQuad quad) || quad.materialInfo() == null) {
                continue;
            }

            BakedQuad.MaterialInfo materialInfo = quad.materialInfo();
            // Any quad that already has a tint index, including values above 0, is kept unchanged.
            if (materialInfo.tintIndex() != NO_TINT) {
                forcedQuads.add(quad);
                continue;
            }

            forcedQuads.add(new BakedQuad(
                    quad.position(0),
                    quad.position(1),
                    quad.position(2),
                    quad.position(3),
                    quad.packedUV(0),
                    quad.packedUV(1),
                    quad.packedUV(2),
                    quad.packedUV(3),
                    quad.direction(),
                    new BakedQuad.MaterialInfo(
                            materialInfo.sprite(),
                            materialInfo.layer(),
                            materialInfo.itemRenderType(),
                            materialInfo.itemGlintRenderType(),
                            materialInfo.itemGlintSpecialRenderType(),
                            0,
                            materialInfo.shadeDirectionOverride(),
                            materialInfo.lightEmission()
                    )
            ));
            changed = true;
        }

        return changed ? forcedQuads : null;
    }

    /**
     * Replaces the contents of the given list in place, so whoever holds that list sees the new
     * quads. The list must be mutable and really hold BakedQuads; the unchecked cast is not
     * checked at runtime.
     */
    private static void replaceQuadContents(List<?> quads, List<BakedQuad> forcedTintQuads) {
        @SuppressWarnings("unchecked")
        List<BakedQuad> mutableQuads = (List<BakedQuad>) quads;
        mutableQuads.clear();
        mutableQuads.addAll(forcedTintQuads);
    }

    private static void logLayerAccessFailure(BiomeItemTintResolver.Context context, ItemStackRenderState.LayerRenderState layer, Throwable throwable) {
        Identifier itemId = context.itemId();
        if (itemId == null || !LAYER_ACCESS_LOGGED_ITEMS.add(itemId)) {
            return;
        }

        LOGGER.info(
                "Biome item tint could not access layer quads for {} (tintState={}, layerClass={}, error={}:{})",
                itemId,
                context.tintBlockId(),
                layer.getClass().getName(),
                throwable.getClass().getName(),
                throwable.getMessage()
        );
    }

    /**
     * quads may be null here, so only its nullness is logged, never its size.
     */
    private static void logEmptyQuads(BiomeItemTintResolver.Context context, List<?> quads, String reason) {
        Identifier itemId = context.itemId();
        if (itemId == null || !EMPTY_QUADS_LOGGED_ITEMS.add(itemId)) {
            return;
        }

        LOGGER.info(
                "Biome item tint found empty quads for {} (tintState={}, reason={}, quadsNull={})",
                itemId,
                context.tintBlockId(),
                reason,
                quads == null
        );
    }

    /**
     * Logs the class of the first element and its tint index, which show why no tinted BakedQuad
     * was found, for example when the list holds a different quad type.
     */
    private static void logUntintedQuadShape(BiomeItemTintResolver.Context context, List<?> quads) {
        Identifier itemId = context.itemId();
        if (itemId == null || !QUAD_SHAPE_LOGGED_ITEMS.add(itemId)) {
            return;
        }

        Object first = quads.isEmpty() ? null : quads.get(0);
        String firstClass = first == null ? "null" : first.getClass().getName();
        String firstMaterial = "n/a";
        if (first instanceof BakedQuad quad) {
            firstMaterial = quad.materialInfo() == null
                    ? "null"
                    : String.valueOf(quad.materialInfo().tintIndex());
        }

        LOGGER.info(
                "Biome item tint untinted quad shape for {} (tintState={}, quadCount={}, firstClass={}, firstMaterialTint={})",
                itemId,
                context.tintBlockId(),
                quads.size(),
                firstClass,
                firstMaterial
        );
    }

    private static void logForcedTintMetadata(BiomeItemTintResolver.Context context, int quadCount) {
        Identifier itemId = context.itemId();
        if (itemId == null || !FORCED_TINT_METADATA_LOGGED_ITEMS.add(itemId)) {
            return;
        }

        LOGGER.info(
                "Biome item tint forced tint metadata for {} (tintState={}, quadCount={})",
                itemId,
                context.tintBlockId(),
                quadCount
        );
    }

    /**
     * NO_TINT always counts as missing. A color whose RGB bits are not all 0xFF is kept. A white
     * RGB with any other alpha, for example 0x80FFFFFF, counts as missing only if the resolver can
     * supply a fallback color. Opaque white never reaches that check, because it equals NO_TINT.
     */
    private static boolean shouldTreatTintSourceColorAsMissing(
            BiomeItemTintResolver.Context context,
            int color,
            int tintIndex,
            BiomeItemTintResolver.BlockTintSampler sampler
    ) {
        if (color == NO_TINT || (color & 0x00FFFFFF) != 0x00FFFFFF) {
            return color == NO_TINT;
        }

        return BiomeItemTintResolver.resolveFallbackColor(context, TINT_SETTINGS, tintIndex, sampler) != NO_TINT;
    }

    private static void logWhiteTintFallback(BiomeItemTintResolver.Context context, int tintIndex, int color) {
        Identifier itemId = context.itemId();
        if (itemId == null || !WHITE_SOURCE_FALLBACK_LOGGED_ITEMS.add(itemId)) {
            return;
        }

        LOGGER.info(
                "Biome item tint falling back from white source color for {} (tintIndex={}, tintState={}, sourceColor=0x{})",
                itemId,
                tintIndex,
                context.tintBlockId(),
                Integer.toHexString(color)
        );
    }

    /**
     * Picks the fallback type, then samples the biome's average grass or foliage color at the
     * context position. Without a level or position it uses the colormap at temperature 0.5 and
     * downfall 1.0. NONE gives NO_TINT.
     */
    private static int resolveFallbackColor(Context context) {
        FallbackTintType fallbackTintType = resolveFallbackTintType(context);
        if (fallbackTintType == FallbackTintType.GRASS) {
            return context.level() != null && context.pos() != null
                    ? BiomeColors.getAverageGrassColor(context.level(), context.pos())
                    : GrassColor.get(0.5D, 1.0D);
        }
        if (fallbackTintType == FallbackTintType.FOLIAGE) {
            return context.level() != null && context.pos() != null
                    ? BiomeColors.getAverageFoliageColor(context.level(), context.pos())
                    : FoliageColor.get(0.5D, 1.0D);
        }

        return NO_TINT;
    }

    /**
     * Builds a local context using the player's current block position, so sampled colors follow
     * the biome the player stands in. It returns null for non-block items, non-candidates, or when
     * there is no level or player yet, for example on the title screen.
     */
    private static Context resolveContext(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem blockItem)) {
            return null;
        }

        Block block = blockItem.getBlock();
        BlockState tintState = resolveTintState(block);
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Identifier blockId = BuiltInRegistries.BLOCK.getKey(block);
        Identifier tintBlockId = BuiltInRegistries.BLOCK.getKey(tintState.getBlock());

        if (!isTintCandidate(stack.getItem(), block, tintState, itemId, blockId, tintBlockId)) {
            return null;
        }

        Minecraft client = Minecraft.getInstance();
        ClientLevel level = client.level;
        if (level == null || client.player == null) {
            return null;
        }

        return new Context(
                level,
                client.player.blockPosition(),
                stack.getItem(),
                block,
                itemId,
                blockId,
                tintBlockId,
                tintState
        );
    }

    /**
     * Returns false when both block ids are missing. Otherwise a disable entry on any id, or a
     * disable tag on the item, the block or the tint block, rejects the item before any allow rule
     * is checked. After that, config lists or tags qualify it, and name heuristics are added only
     * when auto-detect is on.
     */
    private static boolean isTintCandidate(Item item, Block block, BlockState tintState, Identifier itemId, Identifier blockId, Identifier tintBlockId) {
        if (blockId == null
                && tintBlockId == null) {
            return false;
        }

        if (isDisabled(itemId)
                || isDisabled(blockId)
                || isDisabled(tintBlockId)
                || isDisabled(item)
                || isDisabled(block)
                || isDisabled(tintState.getBlock())) {
            return false;
        }

        if (FabricClientConfig.biomeItemTintAutoDetect) {
            return isConfiguredCandidate(itemId, blockId, tintBlockId)
                    || isTaggedTintCandidate(item, block, tintState)
                    || isAutomaticTintCandidate(tintState, itemId, blockId, tintBlockId);
        }

        return isConfiguredCandidate(itemId, blockId, tintBlockId)
                || isTaggedTintCandidate(item, block, tintState);
    }

    private static boolean isTaggedTintCandidate(Item item, Block block, BlockState tintState) {
        return isGrassTagged(item, block, tintState) || isFoliageTagged(item, block, tintState);
    }

    /**
     * Grass checks go by name alone. The foliage check passes a state only for the tint block, and
     * isFoliageLike decides by path. Example: a block path ending in "_hedge" qualifies through
     * the "hedge" check.
     */
    private static boolean isAutomaticTintCandidate(BlockState tintState, Identifier itemId, Identifier blockId, Identifier tintBlockId) {
        return isGrassLike(itemId)
                || isGrassLike(blockId)
                || isGrassLike(tintBlockId)
                || isFoliageLike(tintState, tintBlockId)
                || isFoliageLike(null, blockId)
                || isFoliageLike(null, itemId);
    }

    /**
     * These three overloads cover the config id list and the item and block disable tags. A null
     * argument is never treated as disabled.
     */
    private static boolean isDisabled(Identifier id) {
        return id != null && FabricClientConfig.biomeItemTintDisabledItemIds.contains(id);
    }

    private static boolean isDisabled(Item item) {
        return item != null && item.builtInRegistryHolder().is(DISABLED_TINT_ITEMS);
    }

    private static boolean isDisabled(Block block) {
        return block != null && block.builtInRegistryHolder().is(DISABLED_TINT_BLOCKS);
    }

    private static boolean isAllowed(Identifier itemId, Identifier blockId, Identifier tintBlockId) {
        return isAllowed(itemId) || isAllowed(blockId) || isAllowed(tintBlockId);
    }

    /**
     * True if any of the three ids is in the allowed list, or in either fallback list. Hardcoded
     * grass compat ids count as grass fallbacks here too.
     */
    private static boolean isConfiguredCandidate(Identifier itemId, Identifier blockId, Identifier tintBlockId) {
        return isAllowed(itemId, blockId, tintBlockId)
                || isGrassFallback(itemId)
                || isGrassFallback(blockId)
                || isGrassFallback(tintBlockId)
                || isFoliageFallback(itemId)
                || isFoliageFallback(blockId)
                || isFoliageFallback(tintBlockId);
    }

    private static boolean isAllowed(Identifier id) {
        return id != null && FabricClientConfig.biomeItemTintAllowedItemIds.contains(id);
    }

    /**
     * Tries the sources in a fixed order, and the first match wins. Explicit fallback entries on
     * the item id come first, then those on the tint block and block ids, then tags, then allowed
     * ids whose names look grass- or foliage-like, and name heuristics last, only when auto-detect
     * is on. Grass is checked before foliage at each step, so an id in both fallback lists
     * resolves to GRASS.
     */
    private static FallbackTintType resolveFallbackTintType(Context context) {
        if (isGrassFallback(context.itemId())) {
            return FallbackTintType.GRASS;
        }
        if (isFoliageFallback(context.itemId())) {
            return FallbackTintType.FOLIAGE;
        }
        if (isGrassFallback(context.tintBlockId()) || isGrassFallback(context.blockId())) {
            return FallbackTintType.GRASS;
        }
        if (isFoliageFallback(context.tintBlockId()) || isFoliageFallback(context.blockId())) {
            return FallbackTintType.FOLIAGE;
        }
        if (isGrassTagged(context.item(), context.block(), context.tintState())) {
            return FallbackTintType.GRASS;
        }
        if (isFoliageTagged(context.item(), context.block(), context.tintState())) {
            return FallbackTintType.FOLIAGE;
        }

        FallbackTintType configuredFallbackTintType = detectConfiguredFallbackTintType(context);
        if (configuredFallbackTintType != FallbackTintType.NONE) {
            return configuredFallbackTintType;
        }

        if (!FabricClientConfig.biomeItemTintAutoDetect) {
            return FallbackTintType.NONE;
        }

        return detectAutomaticFallbackTintType(context);
    }

    private static FallbackTintType detectAutomaticFallbackTintType(Context context) {
        if (isGrassLike(context.tintBlockId()) || isGrassLike(context.blockId()) || isGrassLike(context.itemId())) {
            return FallbackTintType.GRASS;
        }
        if (isFoliageLike(context.tintState(), context.tintBlockId())
                || isFoliageLike(null, context.blockId())
                || isFoliageLike(null, context.itemId())) {
            return FallbackTintType.FOLIAGE;
        }

        return FallbackTintType.NONE;
    }

    /**
     * Only for ids in the allowed list. It uses the looser foliage name test, so allowed spruce or
     * birch leaves still fall back to foliage.
     */
    private static FallbackTintType detectConfiguredFallbackTintType(Context context) {
        if (!isAllowed(context.itemId(), context.blockId(), context.tintBlockId())) {
            return FallbackTintType.NONE;
        }

        if (isGrassLike(context.tintBlockId()) || isGrassLike(context.blockId()) || isGrassLike(context.itemId())) {
            return FallbackTintType.GRASS;
        }
        if (isConfiguredFoliageFallbackLike(context.tintBlockId())
                || isConfiguredFoliageFallbackLike(context.blockId())
                || isConfiguredFoliageFallbackLike(context.itemId())) {
            return FallbackTintType.FOLIAGE;
        }

        return FallbackTintType.NONE;
    }

    /**
     * Config entries and the four hardcoded ids both count, so those compat items get grass
     * coloring even with empty config lists.
     */
    private static boolean isGrassFallback(Identifier id) {
        return id != null && (FabricClientConfig.biomeItemTintGrassFallbackItemIds.contains(id) || isHardcodedGrassCompat(id));
    }

    private static boolean isHardcodedGrassCompat(Identifier id) {
        return VINERY_GRASS_SLAB_ID.equals(id)
                || GRASS_STEP_ID.equals(id)
                || VERTICAL_GRASS_STEP_ID.equals(id)
                || VERTICAL_GRASS_SLAB_ID.equals(id);
    }

    private static boolean isFoliageFallback(Identifier id) {
        return id != null && FabricClientConfig.biomeItemTintFoliageFallbackItemIds.contains(id);
    }

    /**
     * Any one of item tag, block tag or tint-block tag is enough. The tint state's block is
     * checked so that a step inherits the tag of its source slab.
     */
    private static boolean isGrassTagged(Item item, Block block, BlockState tintState) {
        return (item != null && item.builtInRegistryHolder().is(GRASS_TINT_ITEMS))
                || (block != null && block.builtInRegistryHolder().is(GRASS_TINT_BLOCKS))
                || (tintState != null && tintState.getBlock().builtInRegistryHolder().is(GRASS_TINT_BLOCKS));
    }

    private static boolean isFoliageTagged(Item item, Block block, BlockState tintState) {
        return (item != null && item.builtInRegistryHolder().is(FOLIAGE_TINT_ITEMS))
                || (block != null && block.builtInRegistryHolder().is(FOLIAGE_TINT_BLOCKS))
                || (tintState != null && tintState.getBlock().builtInRegistryHolder().is(FOLIAGE_TINT_BLOCKS));
    }

    /**
     * Plain substring tests on the path, ignoring the namespace. Example: "seagrass" and
     * "grass_step" both match because they contain "grass".
     */
    private static boolean isGrassLike(Identifier id) {
        if (id == null) {
            return false;
        }

        String path = id.getPath();
        return path.contains("grass")
                || path.contains("fern");
    }

    /**
     * Decides by path only; the state argument is not consulted. Vanilla-style leaves must pass
     * the biome-tinted leaf test, while litter, piles, vines, ivy, "bush" and hedges are matched
     * by name.
     */
    private static boolean isFoliageLike(BlockState state, Identifier id) {
        if (id == null) {
            return false;
        }

        String path = id.getPath();
        return isBiomeTintedLeafPath(path)
                || path.equals("leaf_litter")
                || path.contains("leaf_pile")
                || isVineLikePath(path)
                || path.contains("ivy")
                || path.equals("bush")
                || path.contains("hedge");
    }

    /**
     * Accepts any path ending in "_leaves" or "_leaf", including those isBiomeTintedLeafPath
     * excludes. Example: "spruce_leaves" passes here but not in the automatic check.
     */
    private static boolean isConfiguredFoliageFallbackLike(Identifier id) {
        if (id == null) {
            return false;
        }

        String path = id.getPath();
        return path.endsWith("_leaves")
                || path.endsWith("_leaf")
                || path.equals("leaf_litter")
                || path.contains("leaf_pile")
                || isVineLikePath(path)
                || path.contains("ivy")
                || path.equals("bush")
                || path.contains("hedge");
    }

    /**
     * Example: "glow_vine" ends with "_vine" and "twisting_vine_block" contains "_vine_", but
     * "cave_vines" matches neither rule and is not vine-like.
     */
    private static boolean isVineLikePath(String path) {
        return path.equals("vine")
                || path.endsWith("_vine")
                || path.contains("_vine_")
                || path.equals("grapevine_leaves")
                || path.equals("grapevine_stem");
    }

    /**
     * A path must end in "_leaves" or "_leaf", must not name a species with a fixed leaf color,
     * and must contain one of four biome-tinted species. Example: "dark_oak_leaves" passes through
     * "oak", while "pale_oak_leaves" is rejected first, even though it also contains "oak".
     */
    private static boolean isBiomeTintedLeafPath(String path) {
        if (!path.endsWith("_leaves") && !path.endsWith("_leaf")) {
            return false;
        }

        if (path.contains("cherry")
                || path.contains("spruce")
                || path.contains("birch")
                || path.contains("azalea")
                || path.contains("pale_oak")) {
            return false;
        }

        return path.contains("oak")
                || path.contains("jungle")
                || path.contains("acacia")
                || path.contains("mangrove");
    }

    /**
     * Follows steps and vertical shapes back to the block whose color they copy. A fixed or
     * dynamic vertical step recurses through its vertical slab to reach that slab's source slab.
     * Fixed block classes are checked before the dynamic registries, and a block with no mapping
     * returns its own default state.
     */
    private static BlockState resolveTintState(Block block) {
        if (block instanceof FixedStepBlock fixedStepBlock) {
            return fixedStepBlock.getSourceSlab().defaultBlockState();
        }

        if (block instanceof FixedVerticalSlabBlock fixedVerticalSlabBlock) {
            return fixedVerticalSlabBlock.getSourceSlab().defaultBlockState();
        }

        if (block instanceof FixedVerticalStepBlock fixedVerticalStepBlock) {
            return resolveTintState(fixedVerticalStepBlock.getSourceVerticalSlab());
        }

        Block sourceSlab = StepDynamicRegistry.getSlabForStep(block);
        if (sourceSlab != null) {
            return sourceSlab.defaultBlockState();
        }

        sourceSlab = VerticalSlabDynamicRegistry.getSlabForVertical(block);
        if (sourceSlab != null) {
            return sourceSlab.defaultBlockState();
        }

        Block sourceVerticalSlab = VerticalStepDynamicRegistry.getVerticalSlabForVerticalStep(block);
        if (sourceVerticalSlab != null) {
            return resolveTintState(sourceVerticalSlab);
        }

        return block.defaultBlockState();
    }

    /**
     * Matches the exact path "leaf_litter" or any path containing "leaf_pile", ignoring the
     * namespace.
     */
    private static boolean isLeafLitterLike(Identifier id) {
        return id != null && (id.getPath().equals("leaf_litter") || id.getPath().contains("leaf_pile"));
    }

    /**
     * Scales each 8-bit channel and clamps it at 255. Example with factor 1.03: 128 becomes
     * 131.84, which rounds to 132, and 250 becomes 257.5, which rounds to 258 and is clamped to
     * 255. The alpha byte is dropped.
     */
    private static int lightenRgb(int color, float factor) {
        int red = Math.min(255, Math.round(((color >> 16) & 0xFF) * factor));
        int green = Math.min(255, Math.round(((color >> 8) & 0xFF) * factor));
        int blue = Math.min(255, Math.round((color & 0xFF) * factor));
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Local snapshot of everything needed to choose and sample a tint. It is built by
     * resolveContext; the level and pos fields are read only when computing biome averages.
     */
    private record Context(
            ClientLevel level,
            BlockPos pos,
            Item item,
            Block block,
            Identifier itemId,
            Identifier blockId,
            Identifier tintBlockId,
            BlockState tintState
    ) {
    }
}
