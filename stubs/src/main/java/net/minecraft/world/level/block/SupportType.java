// Stand-in for Minecraft's SupportType: how much of a face a block must cover to hold something up.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public enum SupportType {
    /** The whole face. */
    FULL,
    /** The middle of the face (a 2x2 pixel square). */
    CENTER,
    /** A ring two pixels wide around the face's edge. */
    RIGID;

    /** Every pixel of the face this type needs is covered by a box of the collision shape reaching the face. */
    public boolean isSupporting(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        java.util.List<AABB> boxes = state.getCollisionShape(level, pos).toAabbs();
        for (int u = 0; u < 16; u++) {
            for (int v = 0; v < 16; v++) {
                if (!needs(u, v)) {
                    continue;
                }
                double a = (u + 0.5) / 16.0;
                double b = (v + 0.5) / 16.0;
                if (boxes.stream().noneMatch(box -> covers(box, direction, a, b))) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean needs(int u, int v) {
        return switch (this) {
            case FULL -> true;
            case CENTER -> u >= 7 && u <= 8 && v >= 7 && v <= 8;
            case RIGID -> u < 2 || u > 13 || v < 2 || v > 13;
        };
    }

    /** The box reaches the face and covers the point (a, b) of the face's other two axes. */
    private static boolean covers(AABB box, Direction direction, double a, double b) {
        double eps = 1.0E-7;
        return switch (direction) {
            case UP -> box.maxY >= 1 - eps && in(box.minX, box.maxX, a) && in(box.minZ, box.maxZ, b);
            case DOWN -> box.minY <= eps && in(box.minX, box.maxX, a) && in(box.minZ, box.maxZ, b);
            case NORTH -> box.minZ <= eps && in(box.minX, box.maxX, a) && in(box.minY, box.maxY, b);
            case SOUTH -> box.maxZ >= 1 - eps && in(box.minX, box.maxX, a) && in(box.minY, box.maxY, b);
            case WEST -> box.minX <= eps && in(box.minZ, box.maxZ, a) && in(box.minY, box.maxY, b);
            case EAST -> box.maxX >= 1 - eps && in(box.minZ, box.maxZ, a) && in(box.minY, box.maxY, b);
        };
    }

    private static boolean in(double min, double max, double value) {
        return value > min && value < max;
    }
}
