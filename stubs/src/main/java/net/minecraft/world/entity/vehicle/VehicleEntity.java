// Stand-in for Minecraft's VehicleEntity: a boat or minecart, broken by enough damage, dropping its item.
package net.minecraft.world.entity.vehicle;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class VehicleEntity extends Entity {
    private float damage;

    protected VehicleEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** Each hit adds ten times its amount; past 40 the vehicle breaks. A creative player removes it at once, without a drop. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved()) {
            return true;
        }
        damage += amount * 10.0F;
        if (source.getEntity() instanceof Player player && player.getAbilities().instabuild) {
            discard();
        } else if (damage > 40.0F) {
            destroy(level, source);
        }
        return true;
    }

    public void destroy(ServerLevel level, DamageSource source) {
        destroy(level, getDropItem());
    }

    /** The vehicle goes and drops the item. */
    protected void destroy(ServerLevel level, Item item) {
        discard();
        ItemStack stack = new ItemStack(item);
        spawnAtLocation(level, stack);
    }

    protected abstract Item getDropItem();
}
