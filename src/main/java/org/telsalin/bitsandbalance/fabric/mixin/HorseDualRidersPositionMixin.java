/*
 * Shifts horse riders along the horse's facing so two players sit apart. With two or more
 * passengers the first moves forward and the second moves back, and a lone rider marked as rear
 * stays back. The attachment-point hook adds the rotated offset to vanilla's result. The
 * positionRider hook keeps the rear-rider marker in step with passenger order.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.phys.Vec3;

import org.telsalin.bitsandbalance.fabric.config.FabricMobsConfig;
import org.telsalin.bitsandbalance.horse.HorseDualRiderSeatAccess;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractHorse.class)
public abstract class HorseDualRidersPositionMixin {

    // Seat offsets along the horse's Z axis: the driver moves forward, the second rider back.
    @Unique
    private static final double DRIVER_FORWARD_OFFSET = 0.2;

    @Unique
    private static final double SECOND_RIDER_BACK_OFFSET = -0.55;

    @Inject(method = "getPassengerAttachmentPoint", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$offsetRearHorseRiderAttachment(final Entity passenger,
            final EntityDimensions dimensions, final float scale, final CallbackInfoReturnable<Vec3> cir) {
        final AbstractHorse self = (AbstractHorse) (Object) this;
        if (!FabricMobsConfig.enableHorseDualRiders ||
                self.getType() != EntityTypes.HORSE) {
            return;
        }
        final double seatOffset = bitsandbalance$seatOffset(self, passenger);
        // Zero means a lone unmarked rider, or an unmarked passenger past index 1, and both keep
        // vanilla's point.
        if (seatOffset == 0.0D) {
            return;
        }
        // The offset is built on Z and turned by the horse's yaw, negated and in radians, so it
        // follows the body. Example: at yaw 0 with two riders, (0, 0, 0.2) is added for the first
        // and (0, 0, -0.55) for the second.
        final Vec3 rotatedOffset = new Vec3(0.0D, 0.0D, seatOffset)
                .yRot(-self.getYRot() * Mth.DEG_TO_RAD);
        cir.setReturnValue(cir.getReturnValue().add(rotatedOffset));
    }

    @Inject(method = "positionRider(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity$MoveFunction;)V", at = @At("TAIL"))
    private void bitsandbalance$syncRearHorseRiderFallback(final Entity passenger,
            final Entity.MoveFunction moveFunction, final CallbackInfo ci) {
        final AbstractHorse self = (AbstractHorse) (Object) this;
        if (!FabricMobsConfig.enableHorseDualRiders ||
                self.getType() != EntityTypes.HORSE) {
            return;
        }
        // Once a second passenger exists, this overwrites any existing marker with whoever now
        // sits at index 1.
        if (self.getPassengers().size() < 2 || self.getPassengers().indexOf(passenger) != 1) {
            return;
        }
        ((HorseDualRiderSeatAccess) self).bitsandbalance$setRearHorseRider(passenger.getUUID());
    }

    @Unique
    private boolean bitsandbalance$isRearSeatPassenger(final AbstractHorse horse, final Entity passenger) {
        return ((HorseDualRiderSeatAccess) horse).bitsandbalance$isRearHorseRider(passenger) ||
                (horse.getPassengers().size() >= 2 && horse.getPassengers().indexOf(passenger) == 1);
    }

    @Unique
    private double bitsandbalance$seatOffset(final AbstractHorse horse, final Entity passenger) {
        // With several passengers the index decides, so index 0 goes forward even if marked. A
        // single rider, or one beyond index 1, goes back only when treated as rear.
        if (horse.getPassengers().size() > 1) {
            final int passengerIndex = horse.getPassengers().indexOf(passenger);
            if (passengerIndex == 0) {
                return DRIVER_FORWARD_OFFSET;
            }
            if (passengerIndex == 1) {
                return SECOND_RIDER_BACK_OFFSET;
            }
        }
        return bitsandbalance$isRearSeatPassenger(horse, passenger) ? SECOND_RIDER_BACK_OFFSET : 0.0D;
    }
}
