package org.telsalin.bitsandbalance.fabric.candle;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.CandleBlock;

import org.telsalin.bitsandbalance.common.candle.CandleBundleAccess;
import org.telsalin.bitsandbalance.common.candle.CandleBundleSavedData;
import org.telsalin.bitsandbalance.fabric.network.FabricCandleBundleNetworking;

/**
 * Keeps client candle bundle data in step with the server's saved data, both on join and when a
 * candle is broken.
 */
public final class FabricCandleBundleSync {
    private FabricCandleBundleSync() {}

    public static void init() {
        // Sync candle bundles when a player joins
        ServerPlayConnectionEvents.JOIN.register(
            (handler, sender, server) -> {
                net.minecraft.world.level.Level lvl = handler.player.level();
                if (lvl instanceof ServerLevel sl) {
                    // The joining player receives the bulk bundle state for their current level
                    // only.
                    FabricCandleBundleNetworking.sendBulkTo(handler.player, sl);
                }
            }
        );

        // Clear bundle mapping when a candle with bundle data is broken.
        // Only clear bundle data if the candle block itself is breaking.
        PlayerBlockBreakEvents.AFTER.register(
            (world, player, pos, state, be) -> {
                if (world == null || world.isClientSide()) return;
                if (!(world instanceof ServerLevel sl)) return;
                // Only remove bundle when a creative player (or no player) breaks the block.
                if (player != null && !player.getAbilities().instabuild) return;

                // Saved bundle data is keyed by the packed long form of the position.
                long posLong = pos.asLong();
                // Only clear bundles if the block at this position is a candle that had bundle data.
                if (!(state.getBlock() instanceof CandleBlock)) return;
                if (!state.hasProperty(CandleBlock.CANDLES)) return;
                // Only clear if this block actually had bundle data.
                CandleBundleSavedData data = CandleBundleAccess.get(sl);
                // Breaking a candle without bundle data sends nothing, so ordinary candle breaks
                // cost no packet.
                if (!data.has(posLong)) return;
                
                // This candle has a bundle - clear it
                data.remove(posLong);
                // Sent after the local removal so clients drop the same position; every bundle
                // field is filled with -1.
                FabricCandleBundleNetworking.sendUpdateToAll(
                    sl,
                    posLong,
                    -1,
                    -1,
                    -1,
                    -1
                );
            }
        );
    }
}
