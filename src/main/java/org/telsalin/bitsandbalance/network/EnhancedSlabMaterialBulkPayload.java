/*
 * Payload with slab material data for a square of chunks around a centre chunk in one dimension.
 * Each position long is paired, by index, with an array of tag slots. The of method builds the
 * tags from block states, and toSlabs turns one entry back into states. Both directions reuse the
 * slot helpers of EnhancedSlabMaterialUpdatePayload. On the wire it holds the dimension string,
 * the two centre chunk ints, a VarInt radius, a VarInt count, and then for each entry its position
 * followed by its slots.
 */
package org.telsalin.bitsandbalance.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public record EnhancedSlabMaterialBulkPayload(
        String dimensionId,
        int centerChunkX,
        int centerChunkZ,
        int chunkRadius,
        long[] positions,
        CompoundTag[][] slabTags) implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("bitsandbalance", "enhanced_slab_material_bulk");
    public static final Type<EnhancedSlabMaterialBulkPayload> TYPE = new Type<>(ID);
    public static final StreamCodec<FriendlyByteBuf, EnhancedSlabMaterialBulkPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public EnhancedSlabMaterialBulkPayload decode(FriendlyByteBuf buf) {
            String dimensionId = buf.readUtf();
            int centerChunkX = buf.readInt();
            int centerChunkZ = buf.readInt();
            int chunkRadius = buf.readVarInt();
            // A negative count read from the wire becomes 0, which gives empty arrays instead of a
            // NegativeArraySizeException.
            int count = Math.max(0, buf.readVarInt());
            long[] positions = new long[count];
            CompoundTag[][] tags = new CompoundTag[count][];

            for (int i = 0; i < count; i++) {
                positions[i] = buf.readLong();
                // Slots are read with the same helper that writeSlots pairs with, so each entry
                // has the same layout as a single-update payload.
                tags[i] = EnhancedSlabMaterialUpdatePayload.readSlots(buf);
            }

            return new EnhancedSlabMaterialBulkPayload(dimensionId, centerChunkX, centerChunkZ, chunkRadius, positions, tags);
        }

        @Override
        public void encode(FriendlyByteBuf buf, EnhancedSlabMaterialBulkPayload value) {
            // A null dimension is written as an empty string, so the header can always be encoded.
            buf.writeUtf(value.dimensionId() == null ? "" : value.dimensionId());
            buf.writeInt(value.centerChunkX());
            buf.writeInt(value.centerChunkZ());
            // A negative radius is written as 0, the same clamp that of applies.
            buf.writeVarInt(Math.max(0, value.chunkRadius()));

            long[] positions = value.positions() == null ? new long[0] : value.positions();
            CompoundTag[][] tags = value.slabTags() == null ? new CompoundTag[0][] : value.slabTags();
            // Only index pairs present in both arrays are sent. For example, 5 positions with 3
            // tag arrays write a count of 3, and the last two positions are dropped.
            int count = Math.min(positions.length, tags.length);
            buf.writeVarInt(count);

            for (int i = 0; i < count; i++) {
                buf.writeLong(positions[i]);
                EnhancedSlabMaterialUpdatePayload.writeSlots(buf, tags[i]);
            }
        }
    };

    public static EnhancedSlabMaterialBulkPayload of(
            String dimensionId,
            int centerChunkX,
            int centerChunkZ,
            int chunkRadius,
            long[] positions,
            BlockState[][] slabs) {
        // A null slabs array gives zero tag entries. Each entry is converted on its own, so the
        // tags array can be shorter than positions, and encode then trims to the shorter length.
        CompoundTag[][] tags = new CompoundTag[slabs == null ? 0 : slabs.length][];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = EnhancedSlabMaterialUpdatePayload.toTags(slabs[i]);
        }
        return new EnhancedSlabMaterialBulkPayload(
                dimensionId,
                centerChunkX,
                centerChunkZ,
                Math.max(0, chunkRadius),
                positions == null ? new long[0] : positions,
                tags);
    }

    /**
     * Returns null for a missing tag array or an index outside it; otherwise the stored tags for
     * that index are turned back into block states.
     */
    public BlockState @Nullable [] toSlabs(int index) {
        if (slabTags == null || index < 0 || index >= slabTags.length) {
            return null;
        }
        return EnhancedSlabMaterialUpdatePayload.toSlabs(slabTags[index]);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
