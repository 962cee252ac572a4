// Stand-in for Minecraft's DefaultDispenseItemBehavior: drops one item out of the dispenser's face.
package net.minecraft.core.dispenser;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;

public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
    @Override
    public final ItemStack dispense(BlockSource source, ItemStack stack) {
        return execute(source, stack);
    }

    protected ItemStack execute(BlockSource source, ItemStack stack) {
        Direction direction = source.state().getValue(DispenserBlock.FACING);
        Position position = DispenserBlock.getDispensePosition(source);
        spawnItem(source.level(), stack.split(1), 6, direction, position);
        return stack;
    }

    /** The item flies out of the face, a little up. */
    public static void spawnItem(Level level, ItemStack stack, int accuracy, Direction direction, Position position) {
        ItemEntity item = new ItemEntity(level, position.x(), position.y() - (direction.getAxis() == Direction.Axis.Y ? 0.125 : 0.15625), position.z(), stack);
        // The speed is always 0.2 and accuracy is ignored; the game adds random speed and a spread
        // scaled by accuracy.
        item.setDeltaMovement(direction.getStepX() * 0.2, 0.2, direction.getStepZ() * 0.2);
        level.addFreshEntity(item);
    }
}
