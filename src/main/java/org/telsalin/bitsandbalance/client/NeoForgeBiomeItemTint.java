/*
 * Registers a NeoForge item color handler that tints block items with the biome grass or foliage
 * color at the player's position. At registration, every block item in the registry is screened
 * through the shared resolver and a settings adapter that reads ClientConfig on each call, and the
 * survivors are all bound to getBiomeTint. At render time getBiomeTint asks the resolver for a
 * context and checks the tint indices of the source block model through a weakly keyed cache. It
 * then samples block colors and falls back to grass or foliage colors. When biome tinting is off,
 * a simpler path returns vanilla default colors, and leaf-litter items can be forced untinted.
 * Private helpers further down classify items locally by tags, configured id lists and name
 * patterns, and map step and vertical-slab blocks to the slab they derive from.
 */
package org.telsalin.bitsandbalance.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.FoliageColor;
import net.minecraft.world.level.GrassColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

import org.telsalin.bitsandbalance.ClientConfig;
import org.telsalin.bitsandbalance.common.blocks.FixedStepBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock;
import org.telsalin.bitsandbalance.common.client.BiomeItemTintResolver;
import org.telsalin.bitsandbalance.common.client.BiomeItemTintSettings;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NeoForgeBiomeItemTint {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-client");
    /**
     * Sentinel for no tint: returned to the renderer, and compared against results from block
     * colors and the resolver to decide whether to try the next source.
     */
    private static final int NO_TINT = -1;
    private static final float LEAF_LITTER_ITEM_LIGHTEN_FACTOR = 1.03f;
    /**
     * Maps each baked model to the tint indices its quads use, so the quads are scanned once per
     * model. Keys are held weakly, so entries can drop once a model is no longer referenced, and
     * the synchronized wrapper lets render threads share it.
     */
    private static final Map<BakedModel, Set<Integer>> SOURCE_TINT_INDEX_CACHE = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Each tint kind (grass, foliage, disabled) has a block tag and an item tag under the same
     * path, so a pack can mark either the block or its item.
     */
    private static final TagKey<net.minecraft.world.level.block.Block> GRASS_TINT_BLOCKS = TagKey.create(
        Registries.BLOCK,
            Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/grass")
    );
    private static final TagKey<net.minecraft.world.level.block.Block> FOLIAGE_TINT_BLOCKS = TagKey.create(
        Registries.BLOCK,
            Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/foliage")
    );
    private static final TagKey<net.minecraft.world.level.block.Block> DISABLED_TINT_BLOCKS = TagKey.create(
        Registries.BLOCK,
            Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/disabled")
    );
    private static final TagKey<net.minecraft.world.item.Item> GRASS_TINT_ITEMS = TagKey.create(
        Registries.ITEM,
            Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/grass")
    );
    private static final TagKey<net.minecraft.world.item.Item> FOLIAGE_TINT_ITEMS = TagKey.create(
        Registries.ITEM,
            Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/foliage")
    );
    private static final TagKey<net.minecraft.world.item.Item> DISABLED_TINT_ITEMS = TagKey.create(
        Registries.ITEM,
            Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/disabled")
    );
    /**
     * These ids always count as grass fallbacks in isGrassFallback, even when the configured grass
     * list is empty.
     */
    private static final Identifier VINERY_GRASS_SLAB_ID = Identifier.fromNamespaceAndPath("vinery", "grass_slab");
    private static final Identifier GRASS_STEP_ID = Identifier.fromNamespaceAndPath("bitsandbalance", "grass_step");
    private static final Identifier VERTICAL_GRASS_STEP_ID = Identifier.fromNamespaceAndPath("bitsandbalance", "vertical_grass_step");
    private static final Identifier VERTICAL_GRASS_SLAB_ID = Identifier.fromNamespaceAndPath("bitsandbalance", "vertical_grass_slab");
    /**
     * Adapter handed to the shared resolver. Every method reads the ClientConfig fields at call
     * time, so later config changes are seen by getBiomeTint without registering again, and a null
     * id is never allowed, listed or disabled.
     */
    private static final BiomeItemTintSettings TINT_SETTINGS = new BiomeItemTintSettings() {
        @Override
        public boolean enabled() {
            return ClientConfig.biomeItemTintEnabled;
        }

        @Override
        public boolean autoDetect() {
            return ClientConfig.biomeItemTintAutoDetect;
        }

        @Override
        public boolean isAllowed(Identifier id) {
            return id != null && ClientConfig.biomeItemTintAllowedItemIds.contains(id);
        }

        @Override
        public boolean isGrassFallback(Identifier id) {
            return id != null && ClientConfig.biomeItemTintGrassFallbackItemIds.contains(id);
        }

        @Override
        public boolean isFoliageFallback(Identifier id) {
            return id != null && ClientConfig.biomeItemTintFoliageFallbackItemIds.contains(id);
        }

        @Override
        public boolean isDisabled(Identifier id) {
            return id != null && ClientConfig.biomeItemTintDisabledItemIds.contains(id);
        }
    };

    private NeoForgeBiomeItemTint() {
    }

    /**
     * Chooses which block items receive getBiomeTint; the filter runs only here, so items rejected
     * now are never tinted by this handler even if the config later allows them.
     */
    public static void register(RegisterColorHandlersEvent.Item event) {
        // With biome tint off and leaf-litter tint on, no item needs overriding, so the vanilla
        // providers stay as they are.
        if (!ClientConfig.biomeItemTintEnabled && ClientConfig.leafLitterTintEnabled) {
            LOGGER.info("Biome item tinting disabled; leaving vanilla item tint providers intact");
            return;
        }

        List<Item> itemsToTint = new ArrayList<>();
        for (Map.Entry<ResourceKey<Item>, Item> entry : BuiltInRegistries.ITEM.entrySet()) {
            Item item = entry.getValue();
            if (!(item instanceof BlockItem blockItem)) {
                continue;
            }

            Block block = blockItem.getBlock();
            // Steps and vertical slabs are judged by the state of the slab they derive from, so
            // ids are gathered for the item, its block and that tint block.
            BlockState tintState = BiomeItemTintResolver.resolveTintState(block);
            Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
            Identifier blockId = BuiltInRegistries.BLOCK.getKey(block);
            Identifier tintBlockId = BuiltInRegistries.BLOCK.getKey(tintState.getBlock());
            // With leaf-litter tint off, leaf-litter items are registered anyway so that
            // getBiomeTint can return NO_TINT for them and override any other provider.
            boolean forceUntintedLeafLitter = !ClientConfig.leafLitterTintEnabled
                && (BiomeItemTintResolver.isLeafLitterLike(itemId)
                || BiomeItemTintResolver.isLeafLitterLike(blockId)
                || BiomeItemTintResolver.isLeafLitterLike(tintBlockId));
            if (forceUntintedLeafLitter
                || (ClientConfig.biomeItemTintEnabled && BiomeItemTintResolver.isTintCandidate(
                    item,
                    block,
                    tintState,
                    itemId,
                    blockId,
                    tintBlockId,
                    TINT_SETTINGS
                ))) {
                itemsToTint.add(item);
            }
        }

        // Nothing is registered when the scan selects no item, and that includes the grass block
        // below.
        if (itemsToTint.isEmpty()) {
            LOGGER.warn("No block items were available for biome item tint registration");
            return;
        }

        event.register(NeoForgeBiomeItemTint::getBiomeTint, itemsToTint.toArray(Item[]::new));
        if (ClientConfig.biomeItemTintEnabled) {
            // The grass block is added by its constant whenever biome tint is on, regardless of
            // what the scan picked.
            event.register(NeoForgeBiomeItemTint::getBiomeTint, Items.GRASS_BLOCK);
        }
        LOGGER.info(
            "Registered biome-aware item tint provider for {} {} block items",
            itemsToTint.size(),
            ClientConfig.biomeItemTintAutoDetect ? "auto-detected" : "manually configured"
        );
    }

    /**
     * Render-time color for a registered stack. The order is: leaf-litter suppression, the
     * disabled-tint fallback, context resolution, a tint-index check against the source model, a
     * block color sample, the resolver fallback, and finally the resolver's finishing step.
     */
    private static int getBiomeTint(ItemStack stack, int tintIndex) {
        // This test comes before the enabled check, so leaf litter stays untinted in both modes.
        if (!ClientConfig.leafLitterTintEnabled && BiomeItemTintResolver.isLeafLitterLike(stack)) {
            return NO_TINT;
        }
        if (!ClientConfig.biomeItemTintEnabled) {
            return getFallbackItemTint(stack, tintIndex);
        }

        BiomeItemTintResolver.Context context = BiomeItemTintResolver.resolveContext(stack, TINT_SETTINGS);
        if (context == null) {
            return NO_TINT;
        }
        // Skips tint indices that the source block model does not use. The status callback reports
        // UNKNOWN when the model cannot be read, and the resolver decides what to do with that.
        if (!BiomeItemTintResolver.shouldUseTintIndex(context, tintIndex, NeoForgeBiomeItemTint::sourceTintIndexStatus)) {
            return NO_TINT;
        }

        BlockColors blockColors = Minecraft.getInstance().getBlockColors();
        // The sampler is null when no block colors are available, and the resolver then receives
        // null.
        BiomeItemTintResolver.BlockTintSampler sampler = blockColors == null
            ? null
            : (state, level, pos, index) -> blockColors.getColor(state, level, pos, index);
        // Grass blocks bypass the block color sample and take the resolver fallback directly.
        if (BiomeItemTintResolver.isGrassBlock(context.itemId())
            || BiomeItemTintResolver.isGrassBlock(context.blockId())
            || BiomeItemTintResolver.isGrassBlock(context.tintBlockId())) {
            int grassColor = BiomeItemTintResolver.resolveFallbackColor(context, TINT_SETTINGS, tintIndex, sampler);
            // Forces full alpha, keeping only the RGB bits: 0x0091BD59 becomes 0xFF91BD59.
            return grassColor == NO_TINT ? NO_TINT : 0xFF000000 | (grassColor & 0x00FFFFFF);
        }

        // Block colors are sampled with the tint block's state at the player's position, so a step
        // tints like its source slab.
        int color = blockColors == null
            ? NO_TINT
            : blockColors.getColor(context.tintState(), context.level(), context.pos(), tintIndex);
        if (color == NO_TINT) {
            color = BiomeItemTintResolver.resolveFallbackColor(context, TINT_SETTINGS, tintIndex, sampler);
        }
        if (color == NO_TINT) {
            return NO_TINT;
        }
        // Only a real color reaches the resolver's finishing step; NO_TINT has already returned.
        return BiomeItemTintResolver.finalizeColor(context, color);
    }

    /**
     * Used when biome tinting is off. It gives the fixed vanilla default grass or foliage color,
     * fully opaque, only for tint index 0 of a block item whose item, block or tint block id is on
     * one of the two vanilla lists below.
     */
    private static int getFallbackItemTint(ItemStack stack, int tintIndex) {
        if (tintIndex != 0 || !(stack.getItem() instanceof BlockItem blockItem)) {
            return NO_TINT;
        }

        Block block = blockItem.getBlock();
        BlockState tintState = BiomeItemTintResolver.resolveTintState(block);
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Identifier blockId = BuiltInRegistries.BLOCK.getKey(block);
        Identifier tintBlockId = BuiltInRegistries.BLOCK.getKey(tintState.getBlock());

        // Grass is checked first, so an id on both lists would get the grass color.
        if (isVanillaGrassFallback(itemId) || isVanillaGrassFallback(blockId) || isVanillaGrassFallback(tintBlockId)) {
            return 0xFF000000 | (GrassColor.getDefaultColor() & 0x00FFFFFF);
        }
        if (isVanillaFoliageFallback(itemId) || isVanillaFoliageFallback(blockId) || isVanillaFoliageFallback(tintBlockId)) {
            return 0xFF000000 | (FoliageColor.getDefaultColor() & 0x00FFFFFF);
        }
        return NO_TINT;
    }

    /**
     * Matches only ids in the minecraft namespace, so a modded block with the same path gets no
     * default color here.
     */
    private static boolean isVanillaGrassFallback(Identifier id) {
        if (id == null || !id.getNamespace().equals("minecraft")) {
            return false;
        }
        return switch (id.getPath()) {
            case "grass_block", "grass", "short_grass", "tall_grass", "fern", "large_fern", "potted_fern", "sugar_cane" -> true;
            default -> false;
        };
    }

    /**
     * Birch, spruce and other leaves are absent here, so they keep their own handling.
     */
    private static boolean isVanillaFoliageFallback(Identifier id) {
        if (id == null || !id.getNamespace().equals("minecraft")) {
            return false;
        }
        return switch (id.getPath()) {
            case "oak_leaves", "jungle_leaves", "acacia_leaves", "dark_oak_leaves", "mangrove_leaves", "vine" -> true;
            default -> false;
        };
    }

    /**
     * Callback for the resolver's tint-index check. It reports PRESENT or ABSENT when the tint
     * block's model could be read, and UNKNOWN otherwise.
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
     * Returns null when there is no model, or when looking it up throws, which callers treat as
     * unknown rather than as an empty set.
     */
    private static Set<Integer> sourceTintIndices(BlockState tintState) {
        BakedModel model;
        try {
            model = Minecraft.getInstance().getBlockRenderer().getBlockModel(tintState);
        } catch (Throwable ignored) {
            return null;
        }
        if (model == null) {
            return null;
        }

        // computeIfAbsent on the synchronized map holds the map's lock while quads are collected,
        // so a model is scanned by one thread at a time.
        return SOURCE_TINT_INDEX_CACHE.computeIfAbsent(model, unused -> collectSourceTintIndices(model, tintState));
    }

    /**
     * Scans the unculled quads (null direction) and then the quads of each of the six faces,
     * merging their tint indices into one set.
     */
    private static Set<Integer> collectSourceTintIndices(BakedModel model, BlockState state) {
        Set<Integer> tintIndices = new HashSet<>();

        collectTintIndices(model, state, null, tintIndices);
        for (Direction direction : Direction.values()) {
            collectTintIndices(model, state, direction, tintIndices);
        }
        return tintIndices;
    }

    private static void collectTintIndices(BakedModel model, BlockState state, Direction direction, Set<Integer> tintIndices) {
        List<BakedQuad> quads;
        try {
            // A fixed seed makes the quads chosen for a model with random variants the same on
            // every scan, which keeps the cached set stable.
            quads = model.getQuads(state, direction, RandomSource.create(42L));
        } catch (Throwable ignored) {
            return;
        }
        if (quads == null) {
            return;
        }

        for (BakedQuad quad : quads) {
            // Negative tint indices mark untinted quads and are not recorded, so an untinted model
            // yields an empty set (ABSENT), not null (UNKNOWN).
            if (quad != null && quad.getTintIndex() >= 0) {
                tintIndices.add(quad.getTintIndex());
            }
        }
    }

    /**
     * Which biome color a stack falls back to; NONE means no fallback applies.
     */
    private enum FallbackTintType {
        NONE,
        GRASS,
        FOLIAGE
    }

    /**
     * Grass and foliage use the biome average at the context position when a level and position
     * exist, and the vanilla default color otherwise.
     */
    private static int resolveFallbackColor(Context context) {
        FallbackTintType type = resolveFallbackTintType(context);
        if (type == FallbackTintType.GRASS) {
            return context.level() != null && context.pos() != null
                ? BiomeColors.getAverageGrassColor(context.level(), context.pos())
                : GrassColor.getDefaultColor();
        }
        if (type == FallbackTintType.FOLIAGE) {
            return context.level() != null && context.pos() != null
                ? BiomeColors.getAverageFoliageColor(context.level(), context.pos())
                : FoliageColor.getDefaultColor();
        }
        return NO_TINT;
    }

    /**
     * Returns null for non-block items, for items that fail isTintCandidate, and when there is no
     * client level or player. Otherwise it records the player's block position as the point to
     * sample.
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

        return new Context(level, client.player.blockPosition(), stack.getItem(), block, itemId, blockId, tintBlockId, tintState);
    }

    /**
     * Requires at least one block-side id. Any disabled id or tag on the item, the block or the
     * tint block vetoes the item, even when it is also allowed or tagged.
     */
    private static boolean isTintCandidate(
        Item item,
        Block block,
        BlockState tintState,
        Identifier itemId,
        Identifier blockId,
        Identifier tintBlockId
    ) {
        if (blockId == null && tintBlockId == null) {
            return false;
        }

        if (isDisabled(itemId) || isDisabled(blockId) || isDisabled(tintBlockId) || isDisabled(item) || isDisabled(block) || isDisabled(tintState.getBlock())) {
            return false;
        }

        // Name heuristics apply only with auto-detect on; configured lists and tags count in both
        // modes.
        if (ClientConfig.biomeItemTintAutoDetect) {
            return isConfiguredCandidate(itemId, blockId, tintBlockId)
                || isTaggedTintCandidate(item, block, tintState)
                || isAutomaticTintCandidate(tintState, itemId, blockId, tintBlockId);
        }

        return isConfiguredCandidate(itemId, blockId, tintBlockId) || isTaggedTintCandidate(item, block, tintState);
    }

    private static boolean isTaggedTintCandidate(Item item, Block block, BlockState tintState) {
        return isGrassTagged(item, block, tintState) || isFoliageTagged(item, block, tintState);
    }

    /**
     * For foliage, the tint block's state and id are checked, while the block and item are judged
     * by id alone.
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
     * The disabled id list is shared by item and block ids, so one entry can match either one.
     */
    private static boolean isDisabled(Identifier id) {
        return id != null && ClientConfig.biomeItemTintDisabledItemIds.contains(id);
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

    private static boolean isAllowed(Identifier id) {
        return id != null && ClientConfig.biomeItemTintAllowedItemIds.contains(id);
    }

    /**
     * True for configured grass fallback ids and for the fixed compat ids declared above.
     */
    private static boolean isGrassFallback(Identifier id) {
        return id != null && (ClientConfig.biomeItemTintGrassFallbackItemIds.contains(id) || isHardcodedGrassCompat(id));
    }

    private static boolean isHardcodedGrassCompat(Identifier id) {
        return VINERY_GRASS_SLAB_ID.equals(id)
            || GRASS_STEP_ID.equals(id)
            || VERTICAL_GRASS_STEP_ID.equals(id)
            || VERTICAL_GRASS_SLAB_ID.equals(id);
    }

    private static boolean isFoliageFallback(Identifier id) {
        return id != null && ClientConfig.biomeItemTintFoliageFallbackItemIds.contains(id);
    }

    /**
     * True if any of the three ids is allowed, or is a grass or foliage fallback. The fallback
     * lists are checked per id, so a listed tint block is enough.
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

    /**
     * Precedence: explicit grass lists, then foliage lists, then grass tags, then foliage tags,
     * then allowed ids classified by name, and last the auto-detect heuristics. For example, an
     * item both tagged as foliage and listed as a grass fallback resolves to GRASS.
     */
    private static FallbackTintType resolveFallbackTintType(Context context) {
        if (isGrassFallback(context.itemId()) || isGrassFallback(context.tintBlockId()) || isGrassFallback(context.blockId())) {
            return FallbackTintType.GRASS;
        }
        if (isFoliageFallback(context.itemId()) || isFoliageFallback(context.tintBlockId()) || isFoliageFallback(context.blockId())) {
            return FallbackTintType.FOLIAGE;
        }
        if (isGrassTagged(context.item(), context.block(), context.tintState())) {
            return FallbackTintType.GRASS;
        }
        if (isFoliageTagged(context.item(), context.block(), context.tintState())) {
            return FallbackTintType.FOLIAGE;
        }

        FallbackTintType configured = detectConfiguredFallbackTintType(context);
        if (configured != FallbackTintType.NONE) {
            return configured;
        }

        // With auto-detect off, an item that reaches this point gets no fallback color.
        return ClientConfig.biomeItemTintAutoDetect
            ? detectAutomaticFallbackTintType(context)
            : FallbackTintType.NONE;
    }

    /**
     * Same heuristics as isAutomaticTintCandidate, but grass is tested before foliage and the tint
     * block is tested before the block and item ids.
     */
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
     * Allowed ids still need a grass or foliage-looking name here. An allowed item called
     * "stone_bricks" yields NONE.
     */
    private static FallbackTintType detectConfiguredFallbackTintType(Context context) {
        if (!isAllowed(context.itemId(), context.blockId(), context.tintBlockId())) {
            return FallbackTintType.NONE;
        }

        if (isGrassLike(context.tintBlockId()) || isGrassLike(context.blockId()) || isGrassLike(context.itemId())) {
            return FallbackTintType.GRASS;
        }
        // Accepts any leaves path, so an allowed "birch_leaves" becomes FOLIAGE here, although the
        // automatic check rejects birch.
        if (isConfiguredFoliageFallbackLike(context.tintBlockId())
            || isConfiguredFoliageFallbackLike(context.blockId())
            || isConfiguredFoliageFallbackLike(context.itemId())) {
            return FallbackTintType.FOLIAGE;
        }
        return FallbackTintType.NONE;
    }

    /**
     * The tint block's own block tag counts too, so a step whose source slab carries the grass tag
     * is tagged as grass.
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
     * Checks only the path, so a grass_block in any namespace matches; isGrassBlock below also
     * requires the minecraft namespace.
     */
    private static boolean isGrassLike(Identifier id) {
        return id != null
            && (id.getPath().equals("grass_block")
                || id.getPath().equals("short_grass")
                || id.getPath().equals("tall_grass"));
    }

    private static boolean isGrassBlock(Identifier id) {
        return id != null
            && id.getNamespace().equals("minecraft")
            && id.getPath().equals("grass_block");
    }

    /**
     * Matches biome-tinted leaves, leaf litter and leaf piles, vines, ivy, bushes and hedges by
     * substring or exact path. For example, "mossy_hedge_wall" matches through "hedge".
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
     * "vine", "jungle_vine" and "hanging_vine_tip" all match, while "vineyard" does not.
     */
    private static boolean isVineLikePath(String path) {
        return path.equals("vine")
            || path.endsWith("_vine")
            || path.contains("_vine_")
            || path.equals("grapevine_leaves")
            || path.equals("grapevine_stem");
    }

    /**
     * Leaf paths count only for oak, jungle, acacia and mangrove types. The exclusions run first,
     * so "pale_oak_leaves" is rejected although it contains "oak", while "dark_oak_leaves" passes
     * through "oak".
     */
    private static boolean isBiomeTintedLeafPath(String path) {
        if (!path.endsWith("_leaves") && !path.endsWith("_leaf")) {
            return false;
        }

        if (path.contains("cherry") || path.contains("spruce") || path.contains("birch") || path.contains("azalea") || path.contains("pale_oak")) {
            return false;
        }

        return path.contains("oak")
            || path.contains("jungle")
            || path.contains("acacia")
            || path.contains("mangrove");
    }

    /**
     * Maps a derived block to the default state of the block it derives from. Fixed-class blocks
     * are checked first, then the dynamic registries, and any other block maps to its own default
     * state.
     */
    private static BlockState resolveTintState(Block block) {
        if (block instanceof FixedStepBlock fixedStepBlock) {
            return fixedStepBlock.getSourceSlab().defaultBlockState();
        }
        if (block instanceof FixedVerticalSlabBlock fixedVerticalSlabBlock) {
            return fixedVerticalSlabBlock.getSourceSlab().defaultBlockState();
        }
        if (block instanceof FixedVerticalStepBlock fixedVerticalStepBlock) {
            // A vertical step resolves through its vertical slab, which in turn resolves to that
            // slab's source slab, so all three shapes share one tint state.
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
     * Exact "leaf_litter" or any path containing "leaf_pile", in any namespace.
     */
    private static boolean isLeafLitterLike(Identifier id) {
        return id != null && (id.getPath().equals("leaf_litter") || id.getPath().contains("leaf_pile"));
    }

    /**
     * Scales each RGB channel and caps it at 255: a channel of 100 times 1.03 rounds to 103, and
     * 250 times 1.03 gives 258, which becomes 255.
     */
    private static int lightenRgb(int color, float factor) {
        int red = Math.min(255, Math.round(((color >> 16) & 0xFF) * factor));
        int green = Math.min(255, Math.round(((color >> 8) & 0xFF) * factor));
        int blue = Math.min(255, Math.round((color & 0xFF) * factor));
        // Alpha bits in the input are dropped, so the result holds RGB only.
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Everything one tint lookup needs: the level and sample position, together with the item,
     * block and tint state and their registry ids.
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
