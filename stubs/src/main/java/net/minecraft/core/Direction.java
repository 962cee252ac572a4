// Stand-in for Minecraft's Direction: the six block faces with their axes.
package net.minecraft.core;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y),
    UP(0, 1, 0, Axis.Y),
    NORTH(0, 0, -1, Axis.Z),
    SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X),
    EAST(1, 0, 0, Axis.X);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final Axis axis;

    Direction(int stepX, int stepY, int stepZ, Axis axis) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.axis = axis;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Axis getAxis() {
        return axis;
    }

    /** Whether the face points along its axis (EAST, SOUTH, UP) or against it. */
    public AxisDirection getAxisDirection() {
        return stepX + stepY + stepZ > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** The next horizontal direction clockwise seen from above (north, east, south, west). */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /**
     * A vertical face throws from getClockWise with its Y-rotated message; vanilla's own
     * counter-clockwise switch throws the same exception type with a CCW message.
     */
    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    /** The horizontal direction a yaw in degrees faces (0 = south, 90 = west). */
    public static Direction fromYRot(double yRot) {
        int index = Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4);
        return new Direction[] {SOUTH, WEST, NORTH, EAST}[index];
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String getSerializedName() {
        return getName();
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        public boolean isHorizontal() {
            return this != Y;
        }

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum AxisDirection {
        POSITIVE, NEGATIVE
    }
}
