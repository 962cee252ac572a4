// Stand-in for Minecraft's ProjectileItem: an item a dispenser shoots as a projectile.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public interface ProjectileItem {
    Projectile asProjectile(Level level, Position position, ItemStack stack, Direction direction);

    default DispenseConfig createDispenseConfig() {
        return DispenseConfig.DEFAULT;
    }

    /** The speed and spread of the shot. */
    record DispenseConfig(float power, float uncertainty) {
        public static final DispenseConfig DEFAULT = new DispenseConfig(1.1F, 6.0F);
    }
}
