// Stand-in for Fabric API's PlayerLookup: the players of a level that track (have in view) a position's chunk.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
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
}
