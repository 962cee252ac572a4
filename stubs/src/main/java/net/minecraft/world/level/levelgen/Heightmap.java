// Stand-in for Minecraft's Heightmap: the kinds of "top block" a column has.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        /** The first block from the top that blocks motion or holds a fluid. */
        MOTION_BLOCKING
    }
}
