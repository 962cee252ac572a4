/*
 * Applies server-sent enhanced slab material data on the client and makes the affected blocks
 * redraw. Both payload receivers run on the client thread, drop payloads whose dimension differs
 * from the loaded level's, and store or remove slab arrays in the client store of
 * EnhancedSlabMaterialSavedData before calling refreshClientBlock. The bulk receiver first clears
 * stored positions inside the payload's chunk square that the payload no longer lists. A tick hook
 * clears the store once no level is loaded and otherwise keeps the active client dimension set to
 * the current level's.
 */
package org.telsalin.bitsandbalance.fabric.network;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.client.BioluminescenceLevelRendererAccess;

public final class FabricEnhancedSlabMaterialClientSync {
    private FabricEnhancedSlabMaterialClientSync() {
    }

    /**
     * Registers both receivers and the end-of-tick hook; each receiver hands its work to the
     * client thread through execute because it reads the level and touches the renderer.
     */
    public static void initClient() {
        ClientPlayNetworking.registerGlobalReceiver(EnhancedSlabMaterialUpdatePayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    Level level = context.client().level;
                    // With no level loaded the payload is still stored, since there is nothing to
                    // compare against; only a known mismatch is dropped.
                    if (level != null && !payload.dimensionId().equals(EnhancedSlabMaterialSavedData.dimensionId(level))) {
                        return;
                    }

                    EnhancedSlabMaterialSavedData.setActiveClientDimension(payload.dimensionId());
                    BlockState[] slabs = payload.toSlabs();
                    // A null slab array means the server has cleared this position, so the entry
                    // is removed rather than stored.
                    if (slabs == null) {
                        EnhancedSlabMaterialSavedData.removeClient(payload.dimensionId(), payload.pos());
                    } else {
                        EnhancedSlabMaterialSavedData.rememberClient(payload.dimensionId(), payload.pos(), slabs);
                    }
                    if (level != null) {
                        refreshClientBlock(level, payload.pos());
                    }
                }));
        ClientPlayNetworking.registerGlobalReceiver(EnhancedSlabMaterialBulkPayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    Level level = context.client().level;
                    if (level != null && !payload.dimensionId().equals(EnhancedSlabMaterialSavedData.dimensionId(level))) {
                        return;
                    }

                    EnhancedSlabMaterialSavedData.setActiveClientDimension(payload.dimensionId());
                    long[] positions = payload.positions();
                    // Takes the shorter of the two arrays, and treats a null array as empty, so a
                    // mismatched pair never reads past either array; 5 positions with 4 tags gives
                    // 4 entries.
                    int count = Math.min(positions == null ? 0 : positions.length, payload.slabTags() == null ? 0 : payload.slabTags().length);
                    // Sized to twice the entry count, with a floor of 16.
                    Set<Long> incomingPositions = new HashSet<>(Math.max(16, count * 2));
                    for (int i = 0; i < count; i++) {
                        incomingPositions.add(positions[i]);
                    }
                    // Drops client entries inside the payload's chunk range that the incoming set
                    // does not contain, and returns them so their blocks can be redrawn below.
                    List<Long> removedPositions = EnhancedSlabMaterialSavedData.clearClientChunkRangeExcept(
                            payload.dimensionId(),
                            payload.centerChunkX(),
                            payload.centerChunkZ(),
                            payload.chunkRadius(),
                            incomingPositions
                    );
                    if (level != null) {
                        for (long removedPos : removedPositions) {
                            refreshClientBlock(level, removedPos);
                        }
                    }
                    for (int i = 0; i < count; i++) {
                        // Read before the overwrite so a refresh happens only when the slots
                        // actually change.
                        BlockState[] previous = EnhancedSlabMaterialSavedData.getClient(payload.dimensionId(), positions[i]);
                        BlockState[] slabs = payload.toSlabs(i);
                        if (slabs == null) {
                            EnhancedSlabMaterialSavedData.removeClient(payload.dimensionId(), positions[i]);
                        } else {
                            EnhancedSlabMaterialSavedData.rememberClient(payload.dimensionId(), positions[i], slabs);
                        }
                        if (level != null && !sameSlots(previous, slabs)) {
                            refreshClientBlock(level, positions[i]);
                        }
                    }
                }));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            Level level = client.level;
            if (level == null) {
                // The store is cleared after leaving a level; the check skips the call while no
                // dimension is active.
                if (EnhancedSlabMaterialSavedData.activeClientDimension() != null) {
                    EnhancedSlabMaterialSavedData.clearClient();
                }
                return;
            }

            // Keep the active client dimension in step with the level currently being rendered.
            EnhancedSlabMaterialSavedData.setActiveClientDimension(EnhancedSlabMaterialSavedData.dimensionId(level));
        });
    }

    /**
     * Marks the block and its six neighbours dirty with an unchanged state so their render
     * sections redraw, asks the renderer extension for section rebuilds when it is present, and
     * sends a block update with UPDATE_ALL in every case. Neighbours are included because they can
     * lie in a different section.
     */
    private static void refreshClientBlock(Level level, long posLong) {
        BlockPos pos = BlockPos.of(posLong);
        BlockState state = level.getBlockState(pos);
        Minecraft client = Minecraft.getInstance();
        // Renderer calls only happen when the level is the one the client is rendering, which also
        // makes the ClientLevel cast hold.
        if (client.level == level && client.levelRenderer != null) {
            ClientLevel clientLevel = (ClientLevel) level;
            clientLevel.setBlocksDirty(pos, state, state);
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = pos.relative(direction);
                BlockState neighborState = level.getBlockState(neighbor);
                clientLevel.setBlocksDirty(neighbor, neighborState, neighborState);
            }
            if (client.levelRenderer instanceof BioluminescenceLevelRendererAccess access) {
                scheduleSectionRebuild(access, pos);
                for (Direction direction : Direction.values()) {
                    scheduleSectionRebuild(access, pos.relative(direction));
                }
            }
        }
        level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
    }

    private static void scheduleSectionRebuild(BioluminescenceLevelRendererAccess access, BlockPos pos) {
        // Each block coordinate becomes a section coordinate of 16 blocks, e.g. x = 17 gives 1 and
        // x = -1 gives -1.
        access.bitsandbalance$scheduleChunkRebuild(
                SectionPos.blockToSectionCoord(pos.getX()),
                SectionPos.blockToSectionCoord(pos.getY()),
                SectionPos.blockToSectionCoord(pos.getZ()),
                true
        );
    }

    /**
     * Element-wise comparison; two null arrays count as equal, so an absent entry that stays
     * absent triggers no refresh.
     */
    private static boolean sameSlots(BlockState[] left, BlockState[] right) {
        return Arrays.equals(left, right);
    }
}
