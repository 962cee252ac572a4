// Stand-in for Minecraft's Mob: a living entity with two hands and a target that can be led; a lead breaks when its holder is more than 12 blocks away or gone.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity implements Leashable {
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private Entity leashHolder;
    private LivingEntity target;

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

    public LivingEntity getTarget() {
        return target;
    }

    /** NeoForge's LivingChangeTargetEvent may cancel the change or pick another target. */
    public void setTarget(LivingEntity target) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target));
        if (!event.isCanceled()) {
            this.target = event.getNewAboutToBeSetTarget();
        }
    }

    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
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
        // The broadcast flag is ignored here; Minecraft sends the lead change to clients when it
        // is set.
        this.leashHolder = holder;
    }

    @Override
    public void dropLeash() {
        // Only forgets the holder, where Minecraft also drops a lead item.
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
