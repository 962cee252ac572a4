// Stand-in for Minecraft's AbstractArrow: an arrow that hurts what it hits by its speed, then hands on its post-hurt effects; it carries the stack picked up from it.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private ItemStack pickupItemStack = ItemStack.EMPTY;
    private double baseDamage = 2.0;
    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /**
     * The weapon is ignored here, while the game keeps it for its enchantment effects.
     */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickupItemStack, ItemStack firedFromWeapon) {
        this(type, level);
        setPos(x, y, z);
        this.pickupItemStack = pickupItemStack.copy();
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItemStack, ItemStack firedFromWeapon) {
        this(type, owner.getX(), owner.getEyePosition().y - 0.1, owner.getZ(), level, pickupItemStack, firedFromWeapon);
        setOwner(owner);
    }

    protected abstract ItemStack getDefaultPickupItem();

    /** The stack a player picks up from the arrow. */
    protected ItemStack getPickupItem() {
        return pickupItemStack.copy();
    }

    protected ItemStack getPickupItemStackOrigin() {
        return pickupItemStack;
    }

    public boolean isInGround() {
        return inGround;
    }

    @Override
    public void tick() {
        // Once in the ground the arrow stops ticking here, while the game keeps ticking it toward
        // despawn and frees it if its block is removed.
        if (!inGround) {
            super.tick();
        }
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Vec3 motion = getDeltaMovement();
        int damage = (int) Math.ceil(Math.max(Math.sqrt(motion.x * motion.x + motion.y * motion.y + motion.z * motion.z) * baseDamage, 0.0));
        if (level() instanceof ServerLevel level && hit.getEntity() instanceof LivingEntity target
                && target.hurtServer(level, level.damageSources().arrow(this, getOwner()), damage)) {
            doPostHurtEffects(target);
        }
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        setPos(hit.getLocation());
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
    }

    /** What the arrow does to the living entity it hurt. */
    protected void doPostHurtEffects(LivingEntity target) {
    }
}
