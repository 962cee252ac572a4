/*
 * Holds the live auto-waterlogging settings and decides whether a block state about to be placed
 * or set should come out waterlogged. applyConfig overwrites the volatile fields. The prepare*
 * entry points then go through prepareState, which keeps states that are already waterlogged and
 * dries added-family blocks whose toggle is off. Otherwise it sets WATERLOGGED when the target
 * position holds water and the id list admits the block. The set-block and worldgen paths run only
 * when worldgenWaterlogging is on, and they leave a deliberate drain of an already-waterlogged
 * block alone.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BasePressurePlateBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

public final class AutoWaterloggingRuntime {
    public static final String MODE_WHITELIST = "WHITELIST";
    public static final String MODE_BLACKLIST = "BLACKLIST";
    /**
     * These aliases hold the same strings as WHITELIST and BLACKLIST, so comparing against those
     * two constants covers all four names.
     */
    public static final String MODE_ALLOWLIST = MODE_WHITELIST;
    public static final String MODE_DENYLIST = MODE_BLACKLIST;

    public static volatile boolean enabled = true;
    public static volatile boolean doorWaterlogging = true;
    public static volatile boolean fenceGateWaterlogging = true;
    public static volatile boolean pressurePlateWaterlogging = true;
    public static volatile boolean worldgenWaterlogging = false;
    public static volatile String mode = MODE_BLACKLIST;
    /**
     * Holds trimmed, lower-cased registry ids. The set is replaced as a whole rather than mutated,
     * so a reader sees either the old set or the new one.
     */
    private static volatile Set<String> configuredBlockIds = Set.of();

    private AutoWaterloggingRuntime() {
    }

    public static void applyConfig(
            boolean enabledValue,
            @Nullable String modeValue,
            @Nullable List<String> blockIds,
            boolean doorWaterloggingValue,
            boolean fenceGateWaterloggingValue,
            boolean pressurePlateWaterloggingValue,
            boolean worldgenWaterloggingValue
    ) {
        enabled = enabledValue;
        doorWaterlogging = doorWaterloggingValue;
        fenceGateWaterlogging = fenceGateWaterloggingValue;
        pressurePlateWaterlogging = pressurePlateWaterloggingValue;
        worldgenWaterlogging = worldgenWaterloggingValue;
        mode = normalizeMode(modeValue);
        // Example: [" Minecraft:Oak_Door ", null, "minecraft:oak_door"] is stored as
        // {"minecraft:oak_door"}.
        configuredBlockIds = Set.copyOf(normalizeBlockIds(blockIds));
    }

    public static List<String> defaultBlockIds() {
        return List.of();
    }

    public static BlockState prepareAddedWaterloggingPlacementState(Level level, BlockPos pos, BlockState state) {
        if (!AutoWaterloggingBlockSupport.isAddedWaterloggingBlockFamily(state.getBlock())) {
            return state;
        }

        // Added-family states start dry, so any water comes only from the fluid at pos and not
        // from a flag the incoming state already carried. Without this, prepareState would return
        // a waterlogged state unchanged.
        return preparePlacementState(level, pos, AutoWaterloggingBlockSupport.asDry(state));
    }

    public static BlockState prepareSetBlockState(Level level, BlockPos pos, BlockState state) {
        if (!worldgenWaterlogging) {
            return state;
        }

        // A state that is the same block as the current one but switches WATERLOGGED from true to
        // false is an intended drain, so it is returned without being flooded again.
        if (isExplicitWaterRemoval(level, pos, state)) {
            return state;
        }

        return prepareState(level, pos, state);
    }

    public static BlockState preparePlacementState(Level level, BlockPos pos, BlockState state) {
        return prepareState(level, pos, state);
    }

    public static BlockState prepareWorldgenSetBlockState(WorldGenLevel level, BlockPos pos, BlockState state) {
        if (!worldgenWaterlogging || isExplicitWaterRemoval(level, pos, state)) {
            return state;
        }

        return prepareState(level, pos, state);
    }

    private static boolean isExplicitWaterRemoval(BlockGetter level, BlockPos pos, BlockState state) {
        BlockState current = level.getBlockState(pos);
        return current.getBlock() == state.getBlock()
                && AutoWaterloggingBlockSupport.isWaterlogged(current)
                && state.hasProperty(BlockStateProperties.WATERLOGGED)
                && !state.getValue(BlockStateProperties.WATERLOGGED);
    }

    /**
     * The order matters. Already-waterlogged states return first, so a disabled family toggle
     * never strips water from them. Only dry states are then forced dry or checked against the
     * fluid at pos.
     */
    private static BlockState prepareState(BlockGetter level, BlockPos pos, BlockState state) {
        boolean addedWaterloggingFamily = AutoWaterloggingBlockSupport.isAddedWaterloggingBlockFamily(state.getBlock());
        if (AutoWaterloggingBlockSupport.isWaterlogged(state)) {
            return state;
        }

        if (addedWaterloggingFamily && !isAddedWaterloggingEnabled(state.getBlock())) {
            return AutoWaterloggingBlockSupport.asDry(state);
        }

        BlockState candidate = addedWaterloggingFamily ? AutoWaterloggingBlockSupport.asDry(state) : state;
        // The fluid is read from the world before the new state is written. isWater compares
        // against Fluids.WATER, so only a water source counts, not flowing water.
        if (enabled
                && shouldAutoWaterlog(candidate)
                && isWater(level.getFluidState(pos))) {
            return candidate.setValue(BlockStateProperties.WATERLOGGED, true);
        }

        return candidate;
    }

    private static boolean shouldAutoWaterlog(BlockState state) {
        if (!state.hasProperty(BlockStateProperties.WATERLOGGED)
                || state.getValue(BlockStateProperties.WATERLOGGED)) {
            return false;
        }

        if (!shouldAutoWaterlogBlockFamily(state.getBlock())) {
            return false;
        }

        Identifier key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (key == null) {
            return false;
        }

        Set<String> blockIds = configuredBlockIds;
        // With an empty list, WHITELIST admits nothing and BLACKLIST admits every block.
        if (blockIds.isEmpty()) {
            return !MODE_WHITELIST.equals(mode);
        }

        boolean listed = blockIds.contains(key.toString().toLowerCase(Locale.ROOT));
        // Example with the list {"minecraft:oak_door"}: in WHITELIST only oak doors pass, and in
        // BLACKLIST every block except oak doors passes.
        return MODE_WHITELIST.equals(mode) ? listed : !listed;
    }

    private static boolean shouldAutoWaterlogBlockFamily(Block block) {
        if (!AutoWaterloggingBlockSupport.isAddedWaterloggingBlockFamily(block)) {
            return true;
        }

        return isAddedWaterloggingEnabled(block);
    }

    /**
     * The master switch is checked before the per-family toggle. A block outside all three
     * families always yields false.
     */
    public static boolean isAddedWaterloggingEnabled(Block block) {
        if (!enabled) {
            return false;
        }

        return (block instanceof DoorBlock && doorWaterlogging)
                || (block instanceof FenceGateBlock && fenceGateWaterlogging)
                || (block instanceof BasePressurePlateBlock && pressurePlateWaterlogging);
    }

    public static boolean isAddedWaterloggingActive(BlockState state) {
        return AutoWaterloggingBlockSupport.isAddedWaterloggingBlockFamily(state.getBlock())
                && AutoWaterloggingBlockSupport.isWaterlogged(state);
    }

    private static boolean isWater(FluidState fluid) {
        return fluid.getType() == Fluids.WATER;
    }

    /**
     * Null entries and blank strings are dropped. The LinkedHashSet removes duplicates and keeps
     * the order in which ids were first seen.
     */
    private static List<String> normalizeBlockIds(@Nullable List<String> blockIds) {
        if (blockIds == null || blockIds.isEmpty()) {
            return List.of();
        }

        LinkedHashSet<String> normalized = new LinkedHashSet<>();
        for (String blockId : blockIds) {
            if (blockId == null) {
                continue;
            }
            String cleaned = blockId.trim().toLowerCase(Locale.ROOT);
            if (!cleaned.isEmpty()) {
                normalized.add(cleaned);
            }
        }

        return List.copyOf(normalized);
    }

    /**
     * Case and surrounding spaces are ignored. WHITELIST or ALLOWLIST gives WHITELIST, while null
     * or any other text, DENYLIST included, gives BLACKLIST.
     */
    public static String normalizeMode(@Nullable String modeValue) {
        if (modeValue == null) {
            return MODE_BLACKLIST;
        }

        String normalized = modeValue.trim().toUpperCase(Locale.ROOT);
        return MODE_WHITELIST.equals(normalized) || "ALLOWLIST".equals(normalized)
                ? MODE_WHITELIST
                : MODE_BLACKLIST;
    }
}
