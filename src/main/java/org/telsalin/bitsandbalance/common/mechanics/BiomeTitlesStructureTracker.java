/*
 * Tells a caller-supplied sender whether each server player is standing inside a generated
 * structure, checking on every tenth tick. The last result for each player UUID is kept in a
 * static map, so the sender fires only when the result changes, on a player's first check, or
 * within the first check interval of tickCount. forgetMissingPlayers prunes that map down to the
 * players passed in.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public final class BiomeTitlesStructureTracker {
    private static final int CHECK_INTERVAL_TICKS = 10;
    private static final Map<UUID, Boolean> LAST_STRUCTURE_STATES = new HashMap<>();

    private BiomeTitlesStructureTracker() {
    }

    public static void tick(ServerPlayer player, BiConsumer<ServerPlayer, Boolean> sender) {
        if (player == null || sender == null || player.level().isClientSide()) {
            return;
        }
        // With an interval of 10, checks run at tickCount 0, 10, 20 and so on.
        if ((player.tickCount % CHECK_INTERVAL_TICKS) != 0) {
            return;
        }

        boolean insideStructure = isInsideStructure(player);
        UUID playerId = player.getUUID();
        Boolean previous = LAST_STRUCTURE_STATES.put(playerId, insideStructure);
        // The tickCount condition sends again at ticks 0 and 10 even when the stored value has not
        // changed.
        if (previous == null || previous != insideStructure || player.tickCount <= CHECK_INTERVAL_TICKS) {
            sender.accept(player, insideStructure);
        }
    }

    public static void forgetMissingPlayers(Iterable<ServerPlayer> players) {
        if (players == null) {
            // A null collection drops every stored state.
            LAST_STRUCTURE_STATES.clear();
            return;
        }

        Map<UUID, Boolean> present = new HashMap<>();
        for (ServerPlayer player : players) {
            if (player != null) {
                present.put(player.getUUID(), Boolean.TRUE);
            }
        }

        Iterator<UUID> iterator = LAST_STRUCTURE_STATES.keySet().iterator();
        while (iterator.hasNext()) {
            if (!present.containsKey(iterator.next())) {
                iterator.remove();
            }
        }
    }

    private static boolean isInsideStructure(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return false;
        }

        BlockPos pos = player.blockPosition();
        try {
            // The always-true predicate accepts any structure type. The player counts as inside
            // when a structure piece covers the block position. A lookup that throws is treated as
            // outside.
            StructureStart start = level.structureManager().getStructureWithPieceAt(pos, holder -> true);
            return start != null && start.isValid();
        } catch (RuntimeException ignored) {
            return false;
        }
    }
}
