/*
 * Carries the slab states stored at one block position as up to four slots, and holds the slot and
 * tag serialization that the bulk payload reuses. Block states become compound tags through
 * SlabStateTagHelper, with oak slab as the fallback block. Each tag is then written as a presence
 * flag, a block name and a capped list of string properties. Reading rebuilds only Name and
 * Properties, so other keys in a saved tag do not cross the wire. Arrays returned by toTags and
 * readSlots always have exactly four entries and no nulls.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.SlabStateTagHelper;

public record EnhancedSlabMaterialUpdatePayload(String dimensionId, long pos,
        CompoundTag[] slabTags) implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("bitsandbalance",
            "enhanced_slab_material_update");
    public static final Type<EnhancedSlabMaterialUpdatePayload> TYPE = new Type<>(ID);
    /**
     * Both sides cap slots at four, so a fifth slab passed to toTags, or a fifth tag passed to
     * writeSlots, is dropped rather than sent.
     */
    private static final int MAX_SLOTS = 4;
    /**
     * Caps properties per slot on write and on read, so the reader's clamp matches what the writer
     * can produce.
     */
    private static final int MAX_PROPERTIES = 32;
    private static final String TAG_BLOCK_NAME = "Name";
    private static final String TAG_BLOCK_PROPERTIES = "Properties";

    public static final StreamCodec<RegistryFriendlyByteBuf, EnhancedSlabMaterialUpdatePayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public EnhancedSlabMaterialUpdatePayload decode(RegistryFriendlyByteBuf buf) {
            return new EnhancedSlabMaterialUpdatePayload(buf.readUtf(), buf.readLong(), readSlots(buf));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, EnhancedSlabMaterialUpdatePayload value) {
            buf.writeUtf(value.dimensionId() == null ? "" : value.dimensionId());
            buf.writeLong(value.pos());
            writeSlots(buf, value.slabTags());
        }
    };

    public static EnhancedSlabMaterialUpdatePayload of(String dimensionId, long pos, BlockState[] slabs) {
        return new EnhancedSlabMaterialUpdatePayload(dimensionId, pos, toTags(slabs));
    }

    public static CompoundTag[] toTags(BlockState[] slabs) {
        CompoundTag[] tags = new CompoundTag[MAX_SLOTS];
        if (slabs != null) {
            int count = Math.min(MAX_SLOTS, slabs.length);
            for (int i = 0; i < count; i++) {
                BlockState slab = slabs[i];
                // A null slab becomes an empty tag. writeSlabTag sends that as just a false flag,
                // and toSlabs later skips it, so the slot's index is kept.
                tags[i] = slab == null ? new CompoundTag() : SlabStateTagHelper.saveSlabState(slab, Blocks.OAK_SLAB);
            }
        }
        for (int i = 0; i < MAX_SLOTS; i++) {
            if (tags[i] == null) {
                tags[i] = new CompoundTag();
            }
        }
        return tags;
    }

    public BlockState @Nullable [] toSlabs() {
        return toSlabs(slabTags);
    }

    /**
     * Slot positions are preserved: an empty tag at index 1 leaves slabs[1] null while slabs[0]
     * and slabs[2] still load. The result is null when no slot held data, so callers can tell an
     * all-empty update from one with some empty slots.
     */
    public static BlockState @Nullable [] toSlabs(CompoundTag[] tags) {
        BlockState[] slabs = new BlockState[MAX_SLOTS];
        boolean any = false;
        int count = Math.min(MAX_SLOTS, tags == null ? 0 : tags.length);
        for (int i = 0; i < count; i++) {
            CompoundTag tag = tags[i];
            if (tag == null || tag.isEmpty()) {
                continue;
            }
            slabs[i] = SlabStateTagHelper.loadStoredSlabState(tag, Blocks.OAK_SLAB);
            any = true;
        }
        return any ? slabs : null;
    }

    static void writeSlots(RegistryFriendlyByteBuf buf, CompoundTag[] tags) {
        int count = Math.min(MAX_SLOTS, tags == null ? 0 : tags.length);
        buf.writeVarInt(count);
        for (int i = 0; i < count; i++) {
            writeSlabTag(buf, tags[i]);
        }
    }

    static CompoundTag[] readSlots(RegistryFriendlyByteBuf buf) {
        // Clamps the incoming count to 0..4. Slots that were not sent are then filled with empty
        // tags, so callers always get four entries.
        int count = Math.min(MAX_SLOTS, Math.max(0, buf.readVarInt()));
        CompoundTag[] tags = new CompoundTag[MAX_SLOTS];
        for (int i = 0; i < count; i++) {
            tags[i] = readSlabTag(buf);
        }
        for (int i = 0; i < MAX_SLOTS; i++) {
            if (tags[i] == null) {
                tags[i] = new CompoundTag();
            }
        }
        return tags;
    }

    private static void writeSlabTag(RegistryFriendlyByteBuf buf, @Nullable CompoundTag tag) {
        if (tag == null || tag.isEmpty()) {
            buf.writeBoolean(false);
            return;
        }

        buf.writeBoolean(true);
        buf.writeUtf(tag.getStringOr(TAG_BLOCK_NAME, ""));
        CompoundTag properties = tag.getCompoundOrEmpty(TAG_BLOCK_PROPERTIES);
        // The loop stops after count pairs, so a tag with 40 properties sends only the first 32
        // that the key set yields.
        int count = Math.min(MAX_PROPERTIES, properties.size());
        buf.writeVarInt(count);
        int written = 0;
        for (String key : properties.keySet()) {
            if (written >= count) {
                break;
            }
            buf.writeUtf(key == null ? "" : key);
            // Property values that are not strings fall back to an empty string through
            // getStringOr.
            buf.writeUtf(properties.getStringOr(key, ""));
            written++;
        }
    }

    private static CompoundTag readSlabTag(RegistryFriendlyByteBuf buf) {
        if (!buf.readBoolean()) {
            return new CompoundTag();
        }

        CompoundTag tag = new CompoundTag();
        String blockName = buf.readUtf();
        // An empty name is left out of the tag instead of being stored as an empty Name entry.
        if (!blockName.isEmpty()) {
            tag.putString(TAG_BLOCK_NAME, blockName);
        }
        int count = Math.min(MAX_PROPERTIES, Math.max(0, buf.readVarInt()));
        CompoundTag properties = new CompoundTag();
        for (int i = 0; i < count; i++) {
            // Both strings are read even when the key is empty, which keeps the buffer aligned
            // with the writer's key/value pairs so later slots decode correctly.
            String key = buf.readUtf();
            String value = buf.readUtf();
            if (!key.isEmpty()) {
                properties.putString(key, value);
            }
        }
        // An empty properties compound is omitted, so a slot sent with zero properties decodes to
        // a tag holding only Name.
        if (!properties.isEmpty()) {
            tag.put(TAG_BLOCK_PROPERTIES, properties);
        }
        return tag;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
