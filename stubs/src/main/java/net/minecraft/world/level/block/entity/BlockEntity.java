// Stand-in for Minecraft's BlockEntity: data kept at one block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected Level level;
    protected boolean remove;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.type = type;
        this.worldPosition = pos.immutable();
        validateBlockState(type, blockState);
        this.blockState = blockState;
    }

    /** A block entity only stands on a block its type is made for. */
    private void validateBlockState(BlockEntityType<?> type, BlockState state) {
        if (!type.isValid(state)) {
            throw new IllegalStateException("Invalid block entity " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type) + " state at " + worldPosition + ", got " + state);
        }
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public boolean hasLevel() {
        return level != null;
    }

    public void setChanged() {
    }

    protected void loadAdditional(ValueInput input) {
    }

    protected void saveAdditional(ValueOutput output) {
    }

    /**
     * A block entity made from a saved tag: its type found by the tag's "id", then loaded from the
     * tag; null when the id names no registered type.
     */
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag) {
        Identifier id = Identifier.tryParse(tag.getStringOr("id", ""));
        BlockEntityType<?> type = id == null ? null : BuiltInRegistries.BLOCK_ENTITY_TYPE.getOptional(id).orElse(null);
        if (type == null) {
            return null;
        }
        BlockEntity blockEntity;
        try {
            blockEntity = type.create(pos, state);
        } catch (IllegalStateException invalid) {
            // The game logs a block entity its block can't hold and leaves it out.
            System.err.println("Failed to create block entity " + id + " at " + pos + ": " + invalid.getMessage());
            return null;
        }
        blockEntity.loadWithComponents(TagValueInput.create(tag));
        return blockEntity;
    }

    public final void loadWithComponents(ValueInput input) {
        loadAdditional(input);
    }

    /** The block entity's own values, without its id and position. */
    public final CompoundTag saveWithoutMetadata() {
        TagValueOutput output = TagValueOutput.createWithoutContext();
        saveAdditional(output);
        return output.buildResult();
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        this.remove = true;
    }

    public void clearRemoved() {
        this.remove = false;
    }

    /** The packet sending this block entity's data to clients; none unless a block entity says so. */
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }
}
