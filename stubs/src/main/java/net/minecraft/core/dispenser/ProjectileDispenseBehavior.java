// Stand-in for Minecraft's ProjectileDispenseBehavior: shoots the item's projectile out of the dispenser's face.
package net.minecraft.core.dispenser;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileItem;
import net.minecraft.world.level.block.DispenserBlock;

public class ProjectileDispenseBehavior extends DefaultDispenseItemBehavior {
    private final ProjectileItem projectileItem;
    private final ProjectileItem.DispenseConfig dispenseConfig;

    public ProjectileDispenseBehavior(Item item) {
        if (!(item instanceof ProjectileItem projectile)) {
            throw new IllegalArgumentException(item + " not instance of " + ProjectileItem.class.getSimpleName());
        }
        this.projectileItem = projectile;
        this.dispenseConfig = projectile.createDispenseConfig();
    }

    @Override
    public ItemStack execute(BlockSource source, ItemStack stack) {
        Direction direction = source.state().getValue(DispenserBlock.FACING);
        // The position always comes from the dispenser block's default, where Minecraft takes it
        // from the dispense config's position function.
        Position position = DispenserBlock.getDispensePosition(source);
        Projectile projectile = projectileItem.asProjectile(source.level(), position, stack, direction);
        projectile.shoot(direction.getStepX(), direction.getStepY() + 0.1, direction.getStepZ(), dispenseConfig.power(), dispenseConfig.uncertainty());
        source.level().addFreshEntity(projectile);
        stack.shrink(1);
        return stack;
    }
}
