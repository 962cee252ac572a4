// Stand-in for Fabric API's PlayerLookup: the players of a level that track (have in view) a position's chunk, or see an entity.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

public final class PlayerLookup {
    private PlayerLookup() {
    }

    /** Players of the level whose chunk is within the view distance of the position's chunk. */
    public static Collection<ServerPlayer> tracking(ServerLevel level, BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos);
        int viewDistance = level.getServer().getPlayerList().getViewDistance();
        return level.players().stream().filter(player -> {
            ChunkPos at = player.chunkPosition();
            return Math.abs(at.x() - chunk.x()) <= viewDistance && Math.abs(at.z() - chunk.z()) <= viewDistance;
        }).toList();
    }

    /** The players that see the entity: every other player in its level (no view distance here). */
    public static Collection<ServerPlayer> tracking(Entity entity) {
        List<ServerPlayer> players = new ArrayList<>();
        if (entity.level() instanceof ServerLevel level) {
            for (ServerPlayer player : level.players()) {
                if (player != entity) {
                    players.add(player);
                }
            }
        }
        return players;
    }
}
