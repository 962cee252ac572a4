/*
 * Decides whether a block item should render with a biome grass or foliage tint, and which color
 * to use. resolveContext maps the item's block to a source tint state, checks it against the
 * settings lists, registry tags and (in auto-detect mode) path patterns, then captures the client
 * level and the player's position. resolveFallbackColor picks a tint family in a fixed priority
 * order and samples the biome color at that position. A family found only by auto-detection is
 * first checked for real biome variance by sampling two probe positions, and that result is kept
 * in a static map that nothing in this class clears. finalizeColor brightens leaf-litter items
 * slightly and forces full alpha.
 */
package org.telsalin.bitsandbalance.common.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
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
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;

public final class BiomeItemTintResolver
{
    /**
     * Sentinel for "no tint"; as an ARGB int it equals 0xFFFFFFFF, so an opaque white sample
     * compares equal to it wherever colors are checked against this value.
     */
    public static final int NO_TINT = -1;

    /**
     * Per-channel multiplier for leaf-litter items, e.g. a channel of 200 becomes round(206.0) =
     * 206, while 250 becomes 258 and is capped at 255.
     */
    private static final float LEAF_LITTER_ITEM_LIGHTEN_FACTOR = 1.03f;
    /**
     * Block tags are tested both on the item's own block and on its resolved tint source block.
     */
    private static final TagKey<Block> GRASS_TINT_BLOCKS = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/grass"));
    private static final TagKey<Block> FOLIAGE_TINT_BLOCKS = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/foliage"));
    private static final TagKey<Block> DISABLED_TINT_BLOCKS = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/disabled"));
    /**
     * Item tags are tested only on the stack's item.
     */
    private static final TagKey<Item> GRASS_TINT_ITEMS = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/grass"));
    private static final TagKey<Item> FOLIAGE_TINT_ITEMS = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/foliage"));
    private static final TagKey<Item> DISABLED_TINT_ITEMS = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("bitsandbalance", "biome_item_tint/disabled"));
    /**
     * These four identifiers count as grass fallbacks even when the settings do not list them.
     */
    private static final Identifier VINERY_GRASS_SLAB_ID = Identifier.fromNamespaceAndPath("vinery", "grass_slab");
    private static final Identifier GRASS_STEP_ID = Identifier.fromNamespaceAndPath("bitsandbalance", "grass_step");
    private static final Identifier VERTICAL_GRASS_STEP_ID = Identifier.fromNamespaceAndPath("bitsandbalance", "vertical_grass_step");
    private static final Identifier VERTICAL_GRASS_SLAB_ID = Identifier.fromNamespaceAndPath("bitsandbalance", "vertical_grass_slab");
    /**
     * Used on both the x and z axes, giving an 11 by 11 grid of 121 probes that starts at the
     * origin and widens out to 256 blocks.
     */
    private static final int[] BIOME_PROBE_OFFSETS = new int[]{0, 16, -16, 32, -32, 64, -64, 128, -128, 256, -256};
    /**
     * Keyed by identifier, tint index and family, without position, so the first probe result is
     * reused wherever the player later stands; a failed probe search is not stored and is retried
     * on the next call.
     */
    private static final Map<BiomeTintProbeKey, Boolean> BIOME_DEPENDENT_TINT_CACHE = new HashMap<>();

    /**
     * NONE means no biome color applies, and resolveFallbackColor then returns NO_TINT.
     */
    private enum FallbackTintType
    {
        NONE,
        GRASS,
        FOLIAGE
    }

    private BiomeItemTintResolver()
    {
    }

    /**
     * Resolves the item stack into a render-ready tint context for the current client level.
     *
     * <p>The tint state follows steps, vertical slabs and vertical steps back to their source
     * slab. Disabled stacks and stacks that are not tint candidates yield no context.</p>
     *
     * @param stack item stack currently being resolved or rendered
     * @param settings resolved client tint settings
     * @return render-ready context, or {@code null} when the stack is not a tint candidate
     */
    public static Context resolveContext(ItemStack stack, BiomeItemTintSettings settings)
    {
        // Only block items can be tinted, because every later check needs a block.
        if (!(stack.getItem() instanceof BlockItem blockItem))
        {
            return null;
        }

        Block block = blockItem.getBlock();
        // For steps and vertical slabs this is the source slab's state; otherwise it is the
        // block's own default state.
        BlockState tintState = resolveTintState(block);

        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Identifier blockId = BuiltInRegistries.BLOCK.getKey(block);
        Identifier tintBlockId = BuiltInRegistries.BLOCK.getKey(tintState.getBlock());

        // Candidacy is settled before any client state is read, so rejected stacks never touch the
        // level.
        if (!isTintCandidate(stack.getItem(), block, tintState, itemId, blockId, tintBlockId, settings))
        {
            return null;
        }

        var client = Minecraft.getInstance();
        ClientLevel level = client.level;
        // No level or player means no position to sample a biome at, so no context is built.
        if (level == null || client.player == null)
        {
            return null;
        }

        // The player's block position becomes the biome sampling point for every color resolved
        // from this context.
        return new Context(level, client.player.blockPosition(), stack.getItem(), block, itemId, blockId, tintBlockId, tintState);
    }

    /**
     * Returns true when the stack is disabled for biome tinting by settings or tags, unless one
     * of its identifiers is a leaf block with a fixed native tint.
     */
    public static boolean shouldForceUntintedRenderState(ItemStack stack, BiomeItemTintSettings settings)
    {
        if (!(stack.getItem() instanceof BlockItem blockItem))
        {
            return false;
        }

        Block block = blockItem.getBlock();
        BlockState tintState = resolveTintState(block);
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Identifier blockId = BuiltInRegistries.BLOCK.getKey(block);
        Identifier tintBlockId = BuiltInRegistries.BLOCK.getKey(tintState.getBlock());
        // Leaves with a fixed vanilla tint are never forced untinted, even when settings or tags
        // disable them.
        if (hasNativeFixedLeafTint(itemId)
                || hasNativeFixedLeafTint(blockId)
                || hasNativeFixedLeafTint(tintBlockId))
        {
            return false;
        }

        return isDisabled(itemId, settings)
                || isDisabled(blockId, settings)
                || isDisabled(tintBlockId, settings)
                || isDisabled(stack.getItem())
                || isDisabled(block)
                || isDisabled(tintState.getBlock());
    }

    /**
     * Disabling by any of the three identifiers or the three tags wins over every allow rule.
     * Without auto-detect, only configured entries and tags qualify; with it, path patterns are
     * tried as well.
     */
    public static boolean isTintCandidate(Item item, Block block, BlockState tintState, Identifier itemId, Identifier blockId, Identifier tintBlockId, BiomeItemTintSettings settings)
    {
        // Without any block identifier there is nothing to key settings or the probe cache on.
        if (blockId == null && tintBlockId == null)
        {
            return false;
        }

        if (isDisabled(itemId, settings)
                || isDisabled(blockId, settings)
                || isDisabled(tintBlockId, settings)
                || isDisabled(item)
                || isDisabled(block)
                || isDisabled(tintState.getBlock()))
        {
            return false;
        }

        if (settings.autoDetect())
        {
            return isConfiguredCandidate(itemId, blockId, tintBlockId, settings)
                    || isTaggedTintCandidate(item, block, tintState)
                    || isAutomaticTintCandidate(tintState, itemId, blockId, tintBlockId);
        }

        return isConfiguredCandidate(itemId, blockId, tintBlockId, settings)
                || isTaggedTintCandidate(item, block, tintState);
    }

    public static int resolveFallbackColor(Context context, BiomeItemTintSettings settings)
    {
        // With tint index -1 and no sampler, an automatic decision always fails the biome-variance
        // check, so only explicit or tagged families give a color here.
        return resolveFallbackColor(context, settings, NO_TINT, null);
    }

    /**
     * Returns false for negative tint indices and for indices the supplied
     * {@link SourceTintIndexLookup} reports as {@link SourceTintIndexStatus#ABSENT}; otherwise true.
     */
    public static boolean shouldUseTintIndex(Context context, int tintIndex, SourceTintIndexLookup sourceTintIndexLookup)
    {
        // A negative index marks a quad the model does not tint.
        if (tintIndex < 0)
        {
            return false;
        }
        // Without a context or lookup there is no evidence against the index, so it is kept.
        if (context == null || sourceTintIndexLookup == null)
        {
            return true;
        }

        try
        {
            // UNKNOWN and PRESENT both keep the index, so only a definite ABSENT drops it.
            return sourceTintIndexLookup.getStatus(context, tintIndex) != SourceTintIndexStatus.ABSENT;
        }
        catch (Throwable ignored)
        {
            // A failing lookup keeps the tint index in use.
            return true;
        }
    }

    public static int resolveFallbackColor(Context context, BiomeItemTintSettings settings, int tintIndex, BlockTintSampler sampler)
    {
        // Only tint index 0 and negative indices reach the fallback; every higher index gets
        // NO_TINT.
        if (tintIndex > 0)
        {
            return NO_TINT;
        }

        FallbackTintDecision fallbackTintDecision = resolveFallbackTintDecision(context, settings);
        FallbackTintType fallbackTintType = fallbackTintDecision.type();
        // A family guessed from paths is only used when the sampler shows the block's own tint
        // really changes between two biome colors.
        if (fallbackTintDecision.automatic() && !hasBiomeDependentTint(context, fallbackTintType, tintIndex, sampler))
        {
            return NO_TINT;
        }

        if (fallbackTintType == FallbackTintType.GRASS)
        {
            // Without a level or position, a fixed colormap lookup at temperature 0.5 and downfall
            // 1.0 is used instead of biome averaging.
            if (context.level() != null && context.pos() != null)
            {
                return BiomeColors.getAverageGrassColor(context.level(), context.pos());
            }
            return GrassColor.get(0.5D, 1.0D);
        }
        if (fallbackTintType == FallbackTintType.FOLIAGE)
        {
            if (context.level() != null && context.pos() != null)
            {
                return BiomeColors.getAverageFoliageColor(context.level(), context.pos());
            }
            return FoliageColor.get(0.5D, 1.0D);
        }

        return NO_TINT;
    }

    public static int finalizeColor(Context context, int color)
    {
        // Both the item's block and the source block are checked, so steps and slabs built from
        // leaf litter also get lightened.
        if (isLeafLitterLike(context.blockId()) || isLeafLitterLike(context.tintBlockId()))
        {
            color = lightenRgb(color, LEAF_LITTER_ITEM_LIGHTEN_FACTOR);
        }
        // Alpha is forced to 0xFF, e.g. 0x3F7F1F lightened to 0x418320 becomes 0xFF418320.
        return 0xFF000000 | (color & 0x00FFFFFF);
    }

    public static boolean isGrassBlock(Identifier id)
    {
        // Matches the path in any namespace.
        return id != null && id.getPath().equals("grass_block");
    }

    /**
     * Maps an item-facing block to the block state that supplies the underlying tint.
     *
     * <p>Steps, vertical slabs and vertical steps are followed back to their source slab so the
     * rest of the tint pipeline can reason about one canonical source state.</p>
     */
    public static BlockState resolveTintState(Block block)
    {
        // The fixed block classes are checked before the dynamic registries, so a block known to
        // both resolves through its class.
        if (block instanceof FixedStepBlock fixedStepBlock)
        {
            return fixedStepBlock.getSourceSlab().defaultBlockState();
        }
        if (block instanceof FixedVerticalSlabBlock fixedVerticalSlabBlock)
        {
            return fixedVerticalSlabBlock.getSourceSlab().defaultBlockState();
        }
        if (block instanceof FixedVerticalStepBlock fixedVerticalStepBlock)
        {
            // A vertical step is resolved through its vertical slab, so it ends at that slab's
            // source slab, two hops away.
            return resolveTintState(fixedVerticalStepBlock.getSourceVerticalSlab());
        }

        Block sourceSlab = StepDynamicRegistry.getSlabForStep(block);
        if (sourceSlab != null)
        {
            return sourceSlab.defaultBlockState();
        }

        sourceSlab = VerticalSlabDynamicRegistry.getSlabForVertical(block);
        if (sourceSlab != null)
        {
            return sourceSlab.defaultBlockState();
        }

        Block sourceVerticalSlab = VerticalStepDynamicRegistry.getVerticalSlabForVerticalStep(block);
        if (sourceVerticalSlab != null)
        {
            return resolveTintState(sourceVerticalSlab);
        }

        // Blocks that are not derived from a slab tint as themselves.
        return block.defaultBlockState();
    }

    private static boolean isTaggedTintCandidate(Item item, Block block, BlockState tintState)
    {
        return isGrassTagged(item, block, tintState) || isFoliageTagged(item, block, tintState);
    }

    /**
     * Fallback used in auto-detect mode. Matches on the block/item path rather than specific
     * mod/block IDs.
     */
    private static boolean isAutomaticTintCandidate(BlockState tintState, Identifier itemId, Identifier blockId, Identifier tintBlockId)
    {
        // The grass patterns are tried on all three identifiers before any foliage pattern, so an
        // identifier matching both counts as grass.
        return isGrassLike(itemId)
                || isGrassLike(blockId)
                || isGrassLike(tintBlockId)
                || isFoliageLike(tintState, tintBlockId)
                || isFoliageLike(null, blockId)
                || isFoliageLike(null, itemId);
    }

    private static boolean isDisabled(Identifier id, BiomeItemTintSettings settings)
    {
        // Settings are only asked about non-null identifiers.
        return id != null && settings.isDisabled(id);
    }

    private static boolean isDisabled(Item item)
    {
        return item != null && item.builtInRegistryHolder().is(DISABLED_TINT_ITEMS);
    }

    private static boolean isDisabled(Block block)
    {
        return block != null && block.builtInRegistryHolder().is(DISABLED_TINT_BLOCKS);
    }

    private static boolean isAllowed(Identifier itemId, Identifier blockId, Identifier tintBlockId, BiomeItemTintSettings settings)
    {
        return isAllowed(itemId, settings) || isAllowed(blockId, settings) || isAllowed(tintBlockId, settings);
    }

    private static boolean isConfiguredCandidate(Identifier itemId, Identifier blockId, Identifier tintBlockId, BiomeItemTintSettings settings)
    {
        // Covers the allow list, both fallback lists and the hardcoded grass identifiers; any one
        // match makes the stack a candidate.
        return isAllowed(itemId, blockId, tintBlockId, settings)
                || isGrassFallback(itemId, settings)
                || isGrassFallback(blockId, settings)
                || isGrassFallback(tintBlockId, settings)
                || isFoliageFallback(itemId, settings)
                || isFoliageFallback(blockId, settings)
                || isFoliageFallback(tintBlockId, settings);
    }

    private static boolean isAllowed(Identifier id, BiomeItemTintSettings settings)
    {
        return id != null && settings.isAllowed(id);
    }

    /**
     * Determines which fallback tint family should be used for the quad.
     *
     * <p>Explicit grass/foliage fallback rules come first, then registry tags, then allowed IDs
     * matched by path; only then does auto-detect apply, and its result is re-validated against
     * actual biome variance by {@link #hasBiomeDependentTint}.</p>
     */
    private static FallbackTintDecision resolveFallbackTintDecision(Context context, BiomeItemTintSettings settings)
    {
        // Explicit fallback lists come first, with grass checked before foliage, so an identifier
        // listed in both resolves to grass. The order of checks is item, source block, then block.
        if (isGrassFallback(context.itemId(), settings) || isGrassFallback(context.tintBlockId(), settings) || isGrassFallback(context.blockId(), settings))
        {
            return new FallbackTintDecision(FallbackTintType.GRASS, false);
        }
        if (isFoliageFallback(context.itemId(), settings) || isFoliageFallback(context.tintBlockId(), settings) || isFoliageFallback(context.blockId(), settings))
        {
            return new FallbackTintDecision(FallbackTintType.FOLIAGE, false);
        }

        // Tags come after explicit lists, again with grass before foliage.
        if (isGrassTagged(context.item(), context.block(), context.tintState()))
        {
            return new FallbackTintDecision(FallbackTintType.GRASS, false);
        }
        if (isFoliageTagged(context.item(), context.block(), context.tintState()))
        {
            return new FallbackTintDecision(FallbackTintType.FOLIAGE, false);
        }

        // Allowed identifiers get their family from path patterns, and this is not marked
        // automatic, so no biome-variance check follows.
        FallbackTintType configuredFallbackTintType = detectConfiguredFallbackTintType(context, settings);
        if (configuredFallbackTintType != FallbackTintType.NONE)
        {
            return new FallbackTintDecision(configuredFallbackTintType, false);
        }

        // Without auto-detect, an unclassified stack gets NONE and therefore no tint.
        if (!settings.autoDetect())
        {
            return new FallbackTintDecision(FallbackTintType.NONE, false);
        }

        // Marked automatic so resolveFallbackColor checks biome variance before using the family.
        return new FallbackTintDecision(detectAutomaticFallbackTintType(context), true);
    }

    private static FallbackTintType detectAutomaticFallbackTintType(Context context)
    {
        if (isGrassLike(context.tintBlockId())
                || isGrassLike(context.blockId())
                || isGrassLike(context.itemId()))
        {
            return FallbackTintType.GRASS;
        }

        if (isFoliageLike(context.tintState(), context.tintBlockId())
                || isFoliageLike(null, context.blockId())
                || isFoliageLike(null, context.itemId()))
        {
            return FallbackTintType.FOLIAGE;
        }

        return FallbackTintType.NONE;
    }

    private static FallbackTintType detectConfiguredFallbackTintType(Context context, BiomeItemTintSettings settings)
    {
        if (!isAllowed(context.itemId(), context.blockId(), context.tintBlockId(), settings))
        {
            return FallbackTintType.NONE;
        }

        if (isGrassLike(context.tintBlockId())
                || isGrassLike(context.blockId())
                || isGrassLike(context.itemId()))
        {
            return FallbackTintType.GRASS;
        }

        // This uses the broader leaf rule, so, for example, spruce_leaves on the allow list still
        // counts as foliage.
        if (isConfiguredFoliageFallbackLike(context.tintBlockId())
                || isConfiguredFoliageFallbackLike(context.blockId())
                || isConfiguredFoliageFallbackLike(context.itemId()))
        {
            return FallbackTintType.FOLIAGE;
        }

        return FallbackTintType.NONE;
    }

    private static boolean isGrassFallback(Identifier id, BiomeItemTintSettings settings)
    {
        // The hardcoded identifiers apply even when settings do not list them.
        return id != null && (settings.isGrassFallback(id) || isHardcodedGrassCompat(id));
    }

    private static boolean isHardcodedGrassCompat(Identifier id)
    {
        return VINERY_GRASS_SLAB_ID.equals(id)
                || GRASS_STEP_ID.equals(id)
                || VERTICAL_GRASS_STEP_ID.equals(id)
                || VERTICAL_GRASS_SLAB_ID.equals(id);
    }

    private static boolean isFoliageFallback(Identifier id, BiomeItemTintSettings settings)
    {
        return id != null && settings.isFoliageFallback(id);
    }

    private static boolean isGrassTagged(Item item, Block block, BlockState tintState)
    {
        // && binds tighter than ||, so each null guard applies only to its own tag test.
        return item != null && item.builtInRegistryHolder().is(GRASS_TINT_ITEMS)
                || block != null && block.builtInRegistryHolder().is(GRASS_TINT_BLOCKS)
                || tintState != null && tintState.getBlock().builtInRegistryHolder().is(GRASS_TINT_BLOCKS);
    }

    private static boolean isFoliageTagged(Item item, Block block, BlockState tintState)
    {
        return item != null && item.builtInRegistryHolder().is(FOLIAGE_TINT_ITEMS)
                || block != null && block.builtInRegistryHolder().is(FOLIAGE_TINT_BLOCKS)
                || tintState != null && tintState.getBlock().builtInRegistryHolder().is(FOLIAGE_TINT_BLOCKS);
    }

    private static boolean isGrassLike(Identifier id)
    {
        if (id == null)
        {
            return false;
        }
        String path = id.getPath();
        // Substring match, so tall_grass, seagrass and large_fern all count as grass.
        return path.contains("grass")
                || path.contains("fern");
    }

    private static boolean isFoliageLike(BlockState state, Identifier id)
    {
        if (id == null)
        {
            return false;
        }

        String path = id.getPath();
        // Leaves must pass the biome-tinted leaf filter, while leaf_litter and bush must match
        // exactly and the other patterns may appear anywhere in the path.
        return isBiomeTintedLeafPath(path)
                || path.equals("leaf_litter")
                || path.contains("leaf_pile")
                || isVineLikePath(path)
                || path.contains("ivy")
                || path.equals("bush")
                || path.contains("hedge");
    }

    private static boolean isConfiguredFoliageFallbackLike(Identifier id)
    {
        if (id == null)
        {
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

    private static boolean isVineLikePath(String path)
    {
        // glow_vine matches the suffix, but cave_vines matches none of these rules.
        return path.equals("vine")
                || path.endsWith("_vine")
                || path.contains("_vine_")
                || path.equals("grapevine_leaves")
                || path.equals("grapevine_stem");
    }

    private static boolean isBiomeTintedLeafPath(String path)
    {
        // Only paths ending in _leaves or _leaf can qualify.
        if (!(path.endsWith("_leaves") || path.endsWith("_leaf")))
        {
            return false;
        }
        // Exclusions are checked before inclusions, so pale_oak_leaves fails even though it
        // contains "oak".
        if (path.contains("cherry")
                || path.contains("spruce")
                || path.contains("birch")
                || path.contains("azalea")
                || path.contains("pale_oak"))
        {
            return false;
        }
        // dark_oak_leaves passes because it contains "oak".
        return path.contains("oak")
                || path.contains("jungle")
                || path.contains("acacia")
                || path.contains("mangrove");
    }

    private static boolean hasNativeFixedLeafTint(Identifier id)
    {
        if (id == null)
        {
            return false;
        }

        String path = id.getPath();
        // Exact path matches in any namespace.
        return path.equals("spruce_leaves")
                || path.equals("birch_leaves")
                || path.equals("cherry_leaves")
                || path.equals("azalea_leaves")
                || path.equals("flowering_azalea_leaves")
                || path.equals("pale_oak_leaves")
                || path.equals("dark_cherry_leaves");
    }

    public static boolean isLeafLitterLike(ItemStack stack)
    {
        if (stack == null || !(stack.getItem() instanceof BlockItem blockItem))
        {
            return false;
        }

        Block block = blockItem.getBlock();
        BlockState tintState = resolveTintState(block);
        // Checks the item, its block and the resolved source block.
        return isLeafLitterLike(BuiltInRegistries.ITEM.getKey(stack.getItem()))
                || isLeafLitterLike(BuiltInRegistries.BLOCK.getKey(block))
                || isLeafLitterLike(BuiltInRegistries.BLOCK.getKey(tintState.getBlock()));
    }

    public static boolean isLeafLitterLike(Identifier id)
    {
        // leaf_litter must match exactly, while leaf_pile may appear anywhere in the path.
        return id != null && (id.getPath().equals("leaf_litter") || id.getPath().contains("leaf_pile"));
    }

    private static boolean hasBiomeDependentTint(Context context, FallbackTintType fallbackTintType, int tintIndex, BlockTintSampler sampler)
    {
        // A negative index or a missing sampler, level or position means variance cannot be
        // measured, so the answer is false and nothing is cached.
        if (fallbackTintType == FallbackTintType.NONE || tintIndex < 0 || sampler == null || context.level() == null || context.pos() == null)
        {
            return false;
        }

        // Preferring the source block identifier lets all steps and slabs of one source share a
        // cache entry.
        Identifier keyId = context.tintBlockId() != null ? context.tintBlockId() : context.blockId();
        if (keyId == null)
        {
            return false;
        }

        BiomeTintProbeKey key = new BiomeTintProbeKey(keyId, tintIndex, fallbackTintType);
        Boolean cached = BIOME_DEPENDENT_TINT_CACHE.get(key);
        if (cached != null)
        {
            return cached;
        }

        BiomeProbePair probePair = findBiomeProbePair(context.level(), context.pos(), fallbackTintType);
        if (probePair == null)
        {
            // Every probe returned the same biome color, so variance is unproven; this is not
            // cached.
            return false;
        }

        // Samples the block's own tint at two positions whose biome colors differ.
        int firstColor = sampler.getColor(context.tintState(), context.level(), probePair.first(), tintIndex);
        int secondColor = sampler.getColor(context.tintState(), context.level(), probePair.second(), tintIndex);
        if (firstColor == NO_TINT || secondColor == NO_TINT)
        {
            // If either sample is untinted, the block's tint does not follow the biome, and that
            // result is cached.
            BIOME_DEPENDENT_TINT_CACHE.put(key, false);
            return false;
        }

        // Only RGB is compared, so differences in alpha alone do not count.
        boolean biomeDependent = (firstColor & 0x00FFFFFF) != (secondColor & 0x00FFFFFF);
        BIOME_DEPENDENT_TINT_CACHE.put(key, biomeDependent);
        return biomeDependent;
    }

    private static BiomeProbePair findBiomeProbePair(ClientLevel level, BlockPos origin, FallbackTintType fallbackTintType)
    {
        // The origin is always the first probe and serves as the reference color for every later
        // probe.
        BlockPos first = null;
        int firstBiomeColor = NO_TINT;

        for (int xOffset : BIOME_PROBE_OFFSETS)
        {
            // x is the outer loop, so probes run (0,0), (0,16), (0,-16) and so on along z before x
            // moves to 16.
            for (int zOffset : BIOME_PROBE_OFFSETS)
            {
                BlockPos pos = origin.offset(xOffset, 0, zOffset);
                int biomeColor = getBiomeProbeColor(level, pos, fallbackTintType);
                if (first == null)
                {
                    first = pos;
                    firstBiomeColor = biomeColor;
                    continue;
                }
                if ((biomeColor & 0x00FFFFFF) != (firstBiomeColor & 0x00FFFFFF))
                {
                    // Returns on the first probe whose RGB differs from the origin's.
                    return new BiomeProbePair(first, pos);
                }
            }
        }

        return null;
    }

    private static int getBiomeProbeColor(ClientLevel level, BlockPos pos, FallbackTintType fallbackTintType)
    {
        if (fallbackTintType == FallbackTintType.GRASS)
        {
            return BiomeColors.getAverageGrassColor(level, pos);
        }
        if (fallbackTintType == FallbackTintType.FOLIAGE)
        {
            return BiomeColors.getAverageFoliageColor(level, pos);
        }
        // Only reached for NONE, which hasBiomeDependentTint filters out before probing.
        return NO_TINT;
    }

    private static int lightenRgb(int color, float factor)
    {
        // Each channel is scaled, rounded and capped at 255, and the original alpha byte is
        // dropped.
        int red = Math.min(255, Math.round(((color >> 16) & 0xFF) * factor));
        int green = Math.min(255, Math.round(((color >> 8) & 0xFF) * factor));
        int blue = Math.min(255, Math.round((color & 0xFF) * factor));
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Built only by resolveContext, where level and pos come from the player and tintState is the
     * source slab's default state.
     */
    public record Context(
            ClientLevel level,
            BlockPos pos,
            Item item,
            Block block,
            Identifier itemId,
            Identifier blockId,
            Identifier tintBlockId,
            BlockState tintState
    )
    {
    }

    /**
     * Samples a block's tint color at a position for a given tint index.
     */
    @FunctionalInterface
    public interface BlockTintSampler
    {
        int getColor(BlockState state, ClientLevel level, BlockPos pos, int tintIndex);
    }

    /**
     * Whether the source model uses a given tint index.
     */
    public enum SourceTintIndexStatus
    {
        UNKNOWN,
        PRESENT,
        ABSENT
    }

    /**
     * Reports whether the source model for a context uses the queried {@code tintIndex}.
     */
    @FunctionalInterface
    public interface SourceTintIndexLookup
    {
        SourceTintIndexStatus getStatus(Context context, int tintIndex);
    }

    /**
     * automatic is true only when the family came from path patterns under auto-detect.
     */
    private record FallbackTintDecision(FallbackTintType type, boolean automatic)
    {
    }

    private record BiomeProbePair(BlockPos first, BlockPos second)
    {
    }

    /**
     * Cache key for whether a tint family varies across biomes, per block identifier and tint
     * index.
     */
    private record BiomeTintProbeKey(Identifier id, int tintIndex, FallbackTintType fallbackTintType)
    {
    }
}
