// Stand-in for Minecraft's AbstractHorse: a rideable animal; a player's use gets them on when nobody rides it.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHorse extends Mob {
    private EntityReference<LivingEntity> owner;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public boolean isTamed() {
        return owner != null;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner == null ? null : EntityReference.of(owner);
    }

    public EntityReference<LivingEntity> getOwnerReference() {
        return owner;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Always mounts here, where Minecraft first opens a tamed horse's inventory on a sneaking
        // use and lets a held item act on the horse.
        if (!isVehicle() && !isBaby()) {
            player.setYRot(getYRot());
            player.setXRot(getXRot());
            if (!level().isClientSide()) {
                player.startRiding(this);
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        return super.getPassengerAttachmentPoint(passenger, dimensions, scale);
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction moveFunction) {
        super.positionRider(passenger, moveFunction);
    }
}
