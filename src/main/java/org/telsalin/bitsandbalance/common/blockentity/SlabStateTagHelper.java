/*
 * Converts slab block states to and from a small NBT compound that holds a registry id under
 * "Name" and property values as strings under "Properties". Every save and load passes through
 * normalizeStoredSlabState, so the result is a state of a SlabBlock (or else of defaultSlab) that
 * is bottom-type and not waterlogged. There are two families of methods. One falls back to
 * defaultSlab whenever the id is empty, unparsable, unknown or not a slab. The "optional" family
 * returns null in those cases instead. The ValueInput readers first try a compound child under the
 * key, then a plain string under the same key.
 */
package org.telsalin.bitsandbalance.common.blockentity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.storage.ValueInput;

import org.jetbrains.annotations.Nullable;

public final class SlabStateTagHelper {
    /**
     * Savers and loaders share these two keys, so renaming either makes earlier saved tags load as
     * the default slab.
     */
    private static final String TAG_BLOCK_NAME = "Name";
    private static final String TAG_BLOCK_PROPERTIES = "Properties";

    private SlabStateTagHelper() {}

    /**
     * The state is normalized before writing, so a null or non-slab state is saved as defaultSlab.
     * For example, a double waterlogged slab is saved with type "bottom" and waterlogged "false".
     */
    public static CompoundTag saveSlabState(@Nullable BlockState state, Block defaultSlab) {
        BlockState normalized = normalizeStoredSlabState(state, defaultSlab);
        CompoundTag slabTag = new CompoundTag();
        slabTag.putString(TAG_BLOCK_NAME, blockId(normalized.getBlock(), defaultSlab));

        CompoundTag propertiesTag = new CompoundTag();
        for (Property<?> property : normalized.getProperties()) {
            propertiesTag.putString(property.getName(), propertyValueName(normalized, property));
        }
        // Omitted when the block has no properties. Loaders read a missing "Properties" as an
        // empty compound, so both forms load the same.
        if (!propertiesTag.isEmpty()) {
            slabTag.put(TAG_BLOCK_PROPERTIES, propertiesTag);
        }
        return slabTag;
    }

    /**
     * Starts from the resolved block's default state and overrides only the properties present in
     * the tag. Tag keys the block does not have are ignored. A null or empty tag gives the
     * normalized default slab.
     */
    public static BlockState loadStoredSlabState(CompoundTag slabTag, Block defaultSlab) {
        if (slabTag == null || slabTag.isEmpty()) {
            return normalizeStoredSlabState(defaultSlab.defaultBlockState(), defaultSlab);
        }

        Block block = resolveSlabBlock(slabTag.getStringOr(TAG_BLOCK_NAME, ""), defaultSlab);
        BlockState state = block.defaultBlockState();
        CompoundTag propertiesTag = slabTag.getCompoundOrEmpty(TAG_BLOCK_PROPERTIES);
        for (Property<?> property : state.getProperties()) {
            // The null default marks an absent key, so that property keeps its default value.
            String serializedValue = propertiesTag.getStringOr(property.getName(), null);
            if (serializedValue != null) {
                state = applyPropertyValue(state, property, serializedValue);
            }
        }
        return normalizeStoredSlabState(state, defaultSlab);
    }

    /**
     * Returns null, rather than defaultSlab, when the tag is empty or its name does not resolve to
     * a SlabBlock. Otherwise defaultSlab is used only by normalization.
     */
    @Nullable
    public static BlockState loadOptionalStoredSlabState(CompoundTag slabTag, Block defaultSlab) {
        if (slabTag == null || slabTag.isEmpty()) {
            return null;
        }

        String serialized = slabTag.getStringOr(TAG_BLOCK_NAME, "");
        Block block = resolveOptionalSlabBlock(serialized);
        if (block == null) {
            return null;
        }

        BlockState state = block.defaultBlockState();
        CompoundTag propertiesTag = slabTag.getCompoundOrEmpty(TAG_BLOCK_PROPERTIES);
        for (Property<?> property : state.getProperties()) {
            String serializedValue = propertiesTag.getStringOr(property.getName(), null);
            if (serializedValue != null) {
                state = applyPropertyValue(state, property, serializedValue);
            }
        }
        return normalizeStoredSlabState(state, defaultSlab);
    }

    /**
     * The compound form wins. If the key instead holds a string, it is read as a legacy id. If
     * neither exists, the normalized default slab is returned.
     */
    static BlockState readStoredSlabState(ValueInput input, String key, Block defaultSlab) {
        return input.child(key)
                .map(child -> loadStoredSlabState(child, defaultSlab))
                .orElseGet(() -> input.getString(key)
                        .map(serialized -> resolveLegacyStoredSlabState(serialized, defaultSlab))
                        .orElseGet(() -> normalizeStoredSlabState(defaultSlab.defaultBlockState(), defaultSlab)));
    }

    /**
     * This differs from readStoredSlabState only when no compound exists: an unresolvable string
     * or a missing key gives null. A compound that is present still falls back to defaultSlab.
     */
    @Nullable
    static BlockState readOptionalStoredSlabState(ValueInput input, String key, Block defaultSlab) {
        return input.child(key)
                .map(child -> loadStoredSlabState(child, defaultSlab))
                .orElseGet(() -> input.getString(key)
                        .map(serialized -> resolveOptionalLegacyStoredSlabState(serialized, defaultSlab))
                        .orElse(null));
    }

    /**
     * True only when the key holds a plain string and no compound, so callers can detect data
     * still in the string form.
     */
    static boolean hasLegacyStoredSlabState(ValueInput input, String key) {
        return input.child(key).isEmpty() && input.getString(key).isPresent();
    }

    static BlockState resolveLegacyStoredSlabState(String serialized, Block defaultSlab) {
        return normalizeStoredSlabState(resolveSlabBlock(serialized, defaultSlab).defaultBlockState(), defaultSlab);
    }

    /**
     * Only the text before the first '[' is used as the id. For example, "a:b[type=top]" loads
     * a:b's default state, and the bracketed properties are discarded. Any failure returns null.
     */
    @Nullable
    static BlockState resolveOptionalLegacyStoredSlabState(String serialized, Block defaultSlab) {
        if (serialized == null || serialized.isEmpty()) {
            return null;
        }
        try {
            String blockIdStr = serialized;
            int bracketIdx = serialized.indexOf('[');
            if (bracketIdx >= 0) {
                blockIdStr = serialized.substring(0, bracketIdx);
            }
            Identifier id = Identifier.tryParse(blockIdStr);
            if (id == null) {
                return null;
            }
            Block block = BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
            if (!(block instanceof SlabBlock)) {
                return null;
            }
            return normalizeStoredSlabState(block
                    .defaultBlockState(), defaultSlab);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Null or non-slab input falls back to defaultSlab's default state. The hasProperty checks let
     * a defaultSlab without these properties pass through unchanged.
     */
    public static BlockState normalizeStoredSlabState(@Nullable BlockState state, Block defaultSlab) {
        BlockState normalized = state != null && state.getBlock() instanceof SlabBlock ? state : defaultSlab.defaultBlockState();
        if (normalized.hasProperty(SlabBlock.TYPE)) {
            normalized = normalized.setValue(SlabBlock.TYPE, SlabType.BOTTOM);
        }
        if (normalized.hasProperty(SlabBlock.WATERLOGGED)) {
            normalized = normalized.setValue(SlabBlock.WATERLOGGED, false);
        }
        return normalized;
    }

    /**
     * A null block writes defaultSlab's id.
     */
    private static String blockId(@Nullable Block block, Block defaultSlab) {
        return BuiltInRegistries.BLOCK.getKey(block != null ? block : defaultSlab).toString();
    }

    /**
     * Every failure path (empty text, bad id, unknown id, non-slab block or a thrown exception)
     * yields defaultSlab.
     */
    private static Block resolveSlabBlock(String serialized, Block defaultSlab) {
        if (serialized == null || serialized.isEmpty()) {
            return defaultSlab;
        }
        try {
            String blockIdStr = serialized;
            int bracketIdx = serialized.indexOf('[');
            if (bracketIdx >= 0) {
                blockIdStr = serialized.substring(0, bracketIdx);
            }
            Identifier identifier = Identifier.tryParse(blockIdStr);
            if (identifier == null) {
                return defaultSlab;
            }
            Block block = BuiltInRegistries.BLOCK.getOptional(identifier).orElse(null);
            return block instanceof SlabBlock ? block : defaultSlab;
        } catch (Exception ignored) {
            return defaultSlab;
        }
    }

    @Nullable
    private static Block resolveOptionalSlabBlock(String serialized) {
        if (serialized == null || serialized.isEmpty()) {
            return null;
        }
        try {
            String blockIdStr = serialized;
            int bracketIdx = serialized.indexOf('[');
            if (bracketIdx >= 0) {
                blockIdStr = serialized.substring(0, bracketIdx);
            }
            Identifier identifier = Identifier.tryParse(blockIdStr);
            if (identifier == null) {
                return null;
            }
            Block block = BuiltInRegistries.BLOCK.getOptional(identifier).orElse(null);
            return block instanceof SlabBlock ? block : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Writes the property's own serialized name for the current value, which is the form
     * applyPropertyValue parses back.
     */
    private static <T extends Comparable<T>> String propertyValueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    private static <T extends Comparable<T>> BlockState applyPropertyValue(
            BlockState state,
            Property<T> property,
            String serializedValue
    ) {
        // An unrecognized value leaves the state unchanged instead of failing the load.
        return property.getValue(serializedValue)
                .map(value -> state.setValue(property, value))
                .orElse(state);
    }

    /**
     * Counterpart of the CompoundTag loader for ValueInput, with the same fallback and property
     * rules. childOrEmpty makes a missing properties child read as empty.
     */
    private static BlockState loadStoredSlabState(ValueInput slabInput, Block defaultSlab) {
        Block block = resolveSlabBlock(slabInput.getStringOr(TAG_BLOCK_NAME, ""), defaultSlab);
        BlockState state = block.defaultBlockState();
        ValueInput propertiesInput = slabInput.childOrEmpty(TAG_BLOCK_PROPERTIES);

        for (Property<?> property : state.getProperties()) {
            String serializedValue = propertiesInput.getStringOr(property.getName(), null);
            if (serializedValue != null) {
                state = applyPropertyValue(state, property, serializedValue);
            }
        }
        return normalizeStoredSlabState(state, defaultSlab);
    }
}
