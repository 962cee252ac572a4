// Stand-in for Minecraft's Shapes: the empty and full shapes, boxes, their union and whether two shapes close a face.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.core.Direction;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    /** Called with the corners of each box of a shape. */
    public interface DoubleLineConsumer {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new VoxelShape(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
    }

    public static VoxelShape create(AABB box) {
        return new VoxelShape(List.of(box));
    }

    /** Whether the shapes joined by the operation hold any volume; only AND (an overlap of the two) is asked here. */
    public static boolean joinIsNotEmpty(VoxelShape first, VoxelShape second, BooleanOp op) {
        if (op != BooleanOp.AND) {
            throw new UnsupportedOperationException("Only BooleanOp.AND is joined here");
        }
        for (AABB a : first.toAabbs()) {
            for (AABB b : second.toAabbs()) {
                if (a.intersects(b)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<AABB> boxes = new ArrayList<>(first.toAabbs());
        for (VoxelShape other : others) {
            boxes.addAll(other.toAabbs());
        }
        return new VoxelShape(boxes);
    }

    /**
     * Whether the side of the shape on the direction and the opposite side of the adjacent shape
     * together cover the whole face between the two blocks.
     */
    public static boolean mergedFaceOccludes(VoxelShape shape, VoxelShape adjacent, Direction direction) {
        List<double[]> rectangles = new ArrayList<>();
        addFace(rectangles, shape, direction);
        addFace(rectangles, adjacent, direction.getOpposite());
        TreeSet<Double> us = new TreeSet<>(List.of(0.0, 1.0));
        TreeSet<Double> vs = new TreeSet<>(List.of(0.0, 1.0));
        for (double[] rectangle : rectangles) {
            us.add(Math.clamp(rectangle[0], 0.0, 1.0));
            us.add(Math.clamp(rectangle[1], 0.0, 1.0));
            vs.add(Math.clamp(rectangle[2], 0.0, 1.0));
            vs.add(Math.clamp(rectangle[3], 0.0, 1.0));
        }
        // Every cell of the grid the rectangle edges cut must lie in some rectangle.
        Double[] u = us.toArray(Double[]::new);
        Double[] v = vs.toArray(Double[]::new);
        for (int i = 0; i + 1 < u.length; i++) {
            for (int j = 0; j + 1 < v.length; j++) {
                double midU = (u[i] + u[i + 1]) / 2;
                double midV = (v[j] + v[j + 1]) / 2;
                if (rectangles.stream().noneMatch(r -> r[0] <= midU && midU <= r[1] && r[2] <= midV && midV <= r[3])) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The boxes of the shape that reach the block's side on the face, as rectangles in the face's two other axes. */
    private static void addFace(List<double[]> rectangles, VoxelShape shape, Direction face) {
        boolean positive = face.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        for (AABB box : shape.toAabbs()) {
            boolean touches = switch (face.getAxis()) {
                case X -> positive ? box.maxX >= 1 - 1.0E-7 : box.minX <= 1.0E-7;
                case Y -> positive ? box.maxY >= 1 - 1.0E-7 : box.minY <= 1.0E-7;
                case Z -> positive ? box.maxZ >= 1 - 1.0E-7 : box.minZ <= 1.0E-7;
            };
            if (touches) {
                rectangles.add(switch (face.getAxis()) {
                    case X -> new double[] {box.minY, box.maxY, box.minZ, box.maxZ};
                    case Y -> new double[] {box.minX, box.maxX, box.minZ, box.maxZ};
                    case Z -> new double[] {box.minX, box.maxX, box.minY, box.maxY};
                });
            }
        }
    }
}
