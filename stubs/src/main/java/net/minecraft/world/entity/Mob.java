// Stand-in for Minecraft's Mob: a living entity with two hands that can be led; a lead breaks when its holder is more than 12 blocks away or gone.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity implements Leashable {
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private Entity leashHolder;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    @Override
    public boolean isLeashed() {
        return leashHolder != null;
    }

    @Override
    public Entity getLeashHolder() {
        return leashHolder;
    }

    @Override
    public void setLeashedTo(Entity holder, boolean broadcast) {
        this.leashHolder = holder;
    }

    @Override
    public void dropLeash() {
        this.leashHolder = null;
    }

    @Override
    public void tick() {
        super.tick();
        if (leashHolder != null && (!leashHolder.isAlive() || leashHolder.level() != level()
                || leashHolder.position().distanceToSqr(position()) > 12.0 * 12.0)) {
            dropLeash();
        }
    }
}
