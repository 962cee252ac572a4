// Stand-in for Minecraft's BooleanOp: how two shapes are joined, point by point.
package net.minecraft.world.phys.shapes;

@FunctionalInterface
public interface BooleanOp {
    BooleanOp AND = (first, second) -> first && second;

    boolean apply(boolean first, boolean second);
}
