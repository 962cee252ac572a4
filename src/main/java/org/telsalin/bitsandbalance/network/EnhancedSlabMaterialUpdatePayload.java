/*
 * Carries a slab material update for one block position in a named dimension across the network as
 * a custom payload. toTags turns block states into at most four slot tags and toSlabs turns them
 * back, both going through SlabStateTagHelper with oak slab as the fallback block. STREAM_CODEC
 * writes the dimension string, the packed position long and then the slots. Each slot is a
 * presence flag, a block name and up to 32 string property pairs. Decoding always yields exactly
 * four non-null tags, with empty tags in unused slots, so toSlabs can treat an empty tag as no
 * slab.
 */
package org.telsalin.bitsandbalance.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.SlabStateTagHelper;

public record EnhancedSlabMaterialUpdatePayload(
	String dimensionId,
	long pos,
	CompoundTag[] slabTags
) implements CustomPacketPayload {
	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(
		"bitsandbalance",
		"enhanced_slab_material_update"
	);
	public static final Type<EnhancedSlabMaterialUpdatePayload> TYPE = new Type<>(ID);

	/**
	 * Fixed slot count for every tag and state array; longer inputs are cut to this many entries.
	 */
	private static final int MAX_SLOTS = 4;
	/**
	 * Per-slot cap on property pairs; a state with more properties loses those past this count in
	 * key iteration order.
	 */
	private static final int MAX_PROPERTIES = 32;
	private static final String TAG_BLOCK_NAME = "Name";
	private static final String TAG_BLOCK_PROPERTIES = "Properties";

	public static final StreamCodec<FriendlyByteBuf, EnhancedSlabMaterialUpdatePayload> STREAM_CODEC = new StreamCodec<>() {
		@Override
		public EnhancedSlabMaterialUpdatePayload decode(FriendlyByteBuf buf) {
			return new EnhancedSlabMaterialUpdatePayload(buf.readUtf(), buf.readLong(), readSlots(buf));
		}

		@Override
		public void encode(FriendlyByteBuf buf, EnhancedSlabMaterialUpdatePayload value) {
			// A null dimension id is sent as an empty string, so the field is always present in
			// the stream.
			buf.writeUtf(value.dimensionId() == null ? "" : value.dimensionId());
			buf.writeLong(value.pos());
			writeSlots(buf, value.slabTags());
		}
	};

	public static EnhancedSlabMaterialUpdatePayload of(String dimensionId, long pos, BlockState[] slabs) {
		return new EnhancedSlabMaterialUpdatePayload(dimensionId, pos, toTags(slabs));
	}

	/**
	 * Builds a full four-slot array: for slabs [a, null] the result is [saved a, {}, {}, {}]. A
	 * null state, a missing entry or a null input array all become empty tags.
	 */
	public static CompoundTag[] toTags(BlockState[] slabs) {
		CompoundTag[] tags = new CompoundTag[MAX_SLOTS];
		if (slabs != null) {
			int count = Math.min(MAX_SLOTS, slabs.length);
			for (int i = 0; i < count; i++) {
				BlockState slab = slabs[i];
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
		return toSlabs(this.slabTags);
	}

	/**
	 * Returns null when every slot is null or empty; otherwise returns a four-element array whose
	 * empty slots stay null.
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

	static void writeSlots(FriendlyByteBuf buf, CompoundTag[] tags) {
		// The slot count is written first; for arrays from toTags or readSlots it is 4, and each
		// slot then writes at least its presence byte.
		int count = Math.min(MAX_SLOTS, tags == null ? 0 : tags.length);
		buf.writeVarInt(count);
		for (int i = 0; i < count; i++) {
			writeSlabTag(buf, tags[i]);
		}
	}

	static CompoundTag[] readSlots(FriendlyByteBuf buf) {
		// A negative count reads as zero, and missing slots are filled with empty tags afterwards.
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

	private static void writeSlabTag(FriendlyByteBuf buf, @Nullable CompoundTag tag) {
		// Null and empty tags share one false flag, so the reader restores both as empty tags.
		if (tag == null || tag.isEmpty()) {
			buf.writeBoolean(false);
			return;
		}

		buf.writeBoolean(true);
		// Type ids 8 and 10 are the NBT string and compound ids; a missing or non-string name is
		// sent as an empty string, which readSlabTag leaves out.
		buf.writeUtf(tag.contains(TAG_BLOCK_NAME, 8) ? tag.getString(TAG_BLOCK_NAME) : "");
		CompoundTag properties = tag.contains(TAG_BLOCK_PROPERTIES, 10) ? tag.getCompound(TAG_BLOCK_PROPERTIES) : new CompoundTag();

		// The count is written before the loop and never exceeds the map size, so the loop writes
		// exactly that many pairs and the reader consumes them all.
		int count = Math.min(MAX_PROPERTIES, properties.size());
		buf.writeVarInt(count);
		int written = 0;
		for (String key : properties.getAllKeys()) {
			if (written >= count) {
				break;
			}
			buf.writeUtf(key == null ? "" : key);
			// Non-string property values are sent as empty strings.
			buf.writeUtf(key != null && properties.contains(key, 8) ? properties.getString(key) : "");
			written++;
		}
	}

	private static CompoundTag readSlabTag(FriendlyByteBuf buf) {
		if (!buf.readBoolean()) {
			return new CompoundTag();
		}

		CompoundTag tag = new CompoundTag();
		String blockName = buf.readUtf();
		if (!blockName.isEmpty()) {
			tag.putString(TAG_BLOCK_NAME, blockName);
		}

		int count = Math.min(MAX_PROPERTIES, Math.max(0, buf.readVarInt()));
		CompoundTag properties = new CompoundTag();
		for (int i = 0; i < count; i++) {
			String key = buf.readUtf();
			String value = buf.readUtf();
			// Empty keys are dropped, but their value has already been read, so the next pair
			// still starts at the right place.
			if (!key.isEmpty()) {
				properties.putString(key, value);
			}
		}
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
