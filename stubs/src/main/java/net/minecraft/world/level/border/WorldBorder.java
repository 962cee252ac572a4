// Stand-in for Minecraft's WorldBorder: the level's edge, at the game's default size.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private static final double HALF_SIZE = 2.9999984E7;

    public boolean isWithinBounds(BlockPos pos) {
        return Math.abs(pos.getX() + 0.5) < HALF_SIZE && Math.abs(pos.getZ() + 0.5) < HALF_SIZE;
    }
}
