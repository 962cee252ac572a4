/*
 * Bundles slab material data for many block positions in one dimension, with a center chunk and a
 * radius describing the area covered. Each entry is a packed position followed by slot tags whose
 * wire form comes from EnhancedSlabMaterialUpdatePayload.writeSlots and readSlots, so both
 * payloads share one per-slot format. Senders build it from block states with of, and receivers
 * turn an entry back into states with toSlabs.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public record EnhancedSlabMaterialBulkPayload(
    String dimensionId,
    int centerChunkX,
    int centerChunkZ,
    int chunkRadius,
    long[] positions,
    CompoundTag[][] slabTags
) implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("bitsandbalance", "enhanced_slab_material_bulk");
    public static final Type<EnhancedSlabMaterialBulkPayload> TYPE = new Type<>(ID);

    public static final StreamCodec<RegistryFriendlyByteBuf, EnhancedSlabMaterialBulkPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public EnhancedSlabMaterialBulkPayload decode(RegistryFriendlyByteBuf buf) {
            String dimensionId = buf.readUtf();
            int centerChunkX = buf.readInt();
            int centerChunkZ = buf.readInt();
            int chunkRadius = buf.readVarInt();
            // A negative count would make the array allocation throw, so it is clamped to zero and
            // the payload then decodes with no entries.
            int count = Math.max(0, buf.readVarInt());
            long[] positions = new long[count];
            CompoundTag[][] tags = new CompoundTag[count][];
            for (int i = 0; i < count; i++) {
                positions[i] = buf.readLong();
                tags[i] = EnhancedSlabMaterialUpdatePayload.readSlots(buf);
            }
            return new EnhancedSlabMaterialBulkPayload(dimensionId, centerChunkX, centerChunkZ, chunkRadius, positions, tags);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, EnhancedSlabMaterialBulkPayload value) {
            // A null dimension id is sent as an empty string, so the decoded payload holds ""
            // rather than null.
            buf.writeUtf(value.dimensionId() == null ? "" : value.dimensionId());
            buf.writeInt(value.centerChunkX());
            buf.writeInt(value.centerChunkZ());
            buf.writeVarInt(Math.max(0, value.chunkRadius()));
            long[] positions = value.positions() == null ? new long[0] : value.positions();
            CompoundTag[][] tags = value.slabTags() == null ? new CompoundTag[0][] : value.slabTags();
            // Only pairs that have both a position and a tag array are written: with 3 positions
            // and 2 tag arrays, 2 entries go out and the third position is dropped.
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
        BlockState[][] slabs
    ) {
        // The number of tag arrays follows slabs, not positions. A null slabs gives zero tag
        // arrays, and encode then writes no entries at all.
        CompoundTag[][] tags = new CompoundTag[slabs == null ? 0 : slabs.length][];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = EnhancedSlabMaterialUpdatePayload.toTags(slabs[i]);
        }
        return new EnhancedSlabMaterialBulkPayload(dimensionId, centerChunkX, centerChunkZ, Math.max(0, chunkRadius), positions == null ? new long[0] : positions, tags);
    }

    /**
     * Returns null for an out-of-range index, or when every slot at that index is empty, so
     * callers need a null check before reading the array.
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
