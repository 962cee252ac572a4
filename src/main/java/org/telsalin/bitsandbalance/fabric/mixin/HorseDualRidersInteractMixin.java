/*
 * Lets a second player mount an adult horse by running ahead of the horse's interaction handler,
 * but only when dual riders are enabled. It reads and writes the rear-rider marker through
 * HorseDualRiderSeatAccess, mounts only on the server, and moves the new player to the front when
 * the lone remaining rider holds the rear seat. Setting SUCCESS cancels vanilla handling, while a
 * plain return leaves vanilla to mount, open inventories or refuse as usual.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.player.Player;

import org.telsalin.bitsandbalance.fabric.config.FabricMobsConfig;
import org.telsalin.bitsandbalance.horse.HorseDualRiderSeatAccess;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractHorse.class)
public abstract class HorseDualRidersInteractMixin {

    @Inject(method = "mobInteract", at = @At("HEAD"), cancellable = true)
    private void bitsandbalance$mountSecondHorseRider(final Player player,
            final InteractionHand hand, final CallbackInfoReturnable<InteractionResult> cir) {
        final AbstractHorse self = (AbstractHorse) (Object) this;
        final HorseDualRiderSeatAccess seatAccess = (HorseDualRiderSeatAccess) self;
        if (!FabricMobsConfig.enableHorseDualRiders ||
                self.getType() != EntityTypes.HORSE) {
            return;
        }
        if (player.isSecondaryUseActive() || self.isBaby()) {
            return;
        }
        // When a lone rear rider clicks the horse again, the marker is cleared. With one passenger
        // the seat offset then drops to zero, and that rider counts as the driver.
        if (self.hasPassenger(player)) {
            if (self.getPassengers().size() == 1 &&
                    seatAccess.bitsandbalance$isRearHorseRider(player)) {
                seatAccess.bitsandbalance$setRearHorseRider(null);
                cir.setReturnValue(InteractionResult.SUCCESS);
            }
            return;
        }

        Entity existingPassenger;
        if (self.getPassengers().size() != 1) {
            return;
        }
        existingPassenger = self.getPassengers().get(0);
        // Example: driver A dismounts while marked rear rider B stays, so the only passenger is B
        // and the newcomer takes the front seat.
        final boolean frontSeatIsEmpty = seatAccess.bitsandbalance$isRearHorseRider(existingPassenger);
        player.setYRot(self.getYRot());
        player.setXRot(self.getXRot());
        // The marker is set before startRiding, so the player is already known as the rear rider
        // when attached at index 1.
        if (!frontSeatIsEmpty) {
            seatAccess.bitsandbalance$setRearHorseRider(player.getUUID());
        }
        if (!self.level().isClientSide()) {
            player.startRiding(self);
            if (frontSeatIsEmpty) {
                seatAccess.bitsandbalance$moveHorseRiderToFront(player);
            }
        }
        cir.setReturnValue(InteractionResult.SUCCESS);
    }
}
