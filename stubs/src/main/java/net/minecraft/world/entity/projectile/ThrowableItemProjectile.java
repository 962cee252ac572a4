// Stand-in for Minecraft's ThrowableItemProjectile: a thrown item (a snowball, an egg) that falls as it flies.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class ThrowableItemProjectile extends Projectile {
    /**
     * The item is kept in a plain field here, while the game keeps it in synched entity data so
     * that clients see it.
     */
    private ItemStack item = ItemStack.EMPTY;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    /** Thrown by the entity, from its eyes. */
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity owner, Level level, ItemStack item) {
        this(type, owner.getX(), owner.getEyePosition().y - 0.1, owner.getZ(), level, item);
        setOwner(owner);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, double x, double y, double z, Level level, ItemStack item) {
        this(type, level);
        setPos(x, y, z);
        setItem(item);
    }

    protected abstract Item getDefaultItem();

    public ItemStack getItem() {
        return item.isEmpty() ? new ItemStack(getDefaultItem()) : item;
    }

    public void setItem(ItemStack item) {
        this.item = item.copyWithCount(1);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.03;
    }
}
