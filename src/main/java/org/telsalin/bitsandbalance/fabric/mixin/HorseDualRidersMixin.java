/*
 * Adds a rear-rider marker to every entity, used only for horses, to allow a second player
 * passenger and to remember which player sits behind. The interaction and positioning mixins write
 * the marker through HorseDualRiderSeatAccess. It is inferred here from passenger order when
 * missing, and cleared when that rider leaves or the horse empties. Seat order is the order of the
 * shadowed passengers list, with index 0 in front.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.telsalin.bitsandbalance.fabric.config.FabricMobsConfig;
import org.telsalin.bitsandbalance.horse.HorseDualRiderSeatAccess;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class HorseDualRidersMixin implements HorseDualRiderSeatAccess {

    @Shadow
    private ImmutableList<Entity> passengers;

    /**
     * UUID of the rear-seat player, or null when none is marked. It is only compared against
     * passengers, never resolved to an entity here.
     */
    @Unique
    private UUID bitsandbalance$rearHorseRiderId;

    @Override
    public void bitsandbalance$setRearHorseRider(final UUID riderId) {
        bitsandbalance$rearHorseRiderId = riderId;
    }

    /**
     * Only players can be rear riders, so a non-player whose UUID matches still returns false.
     */
    @Override
    public boolean bitsandbalance$isRearHorseRider(final Entity passenger) {
        return passenger instanceof Player && bitsandbalance$rearHorseRiderId != null &&
                bitsandbalance$rearHorseRiderId.equals(passenger.getUUID());
    }

    @Override
    public void bitsandbalance$moveHorseRiderToFront(final Entity passenger) {
        final Entity self = (Entity) (Object) this;
        final List<Entity> currentPassengers = self.getPassengers();
        // No change when the list is empty, when the passenger already leads, or when it is not
        // riding this entity.
        if (currentPassengers.isEmpty() || currentPassengers.get(0) == passenger ||
                !currentPassengers.contains(passenger)) {
            return;
        }
        // The field holds an immutable list, so the new order is built in a copy and swapped in.
        // Example: [A, B] moving B becomes [B, A].
        final ArrayList<Entity> reorderedPassengers = new ArrayList<>(currentPassengers);
        reorderedPassengers.remove(passenger);
        reorderedPassengers.add(0, passenger);
        passengers = ImmutableList.copyOf(reorderedPassengers);
    }

    @Inject(method = "canAddPassenger", at = @At("HEAD"), cancellable = true)
    private void bitsandbalance$allowSecondHorseRider(final Entity passenger,
            final CallbackInfoReturnable<Boolean> cir) {
        final Entity self = (Entity) (Object) this;
        if (!FabricMobsConfig.enableHorseDualRiders ||
                self.getType() != EntityTypes.HORSE || !(passenger instanceof Player)) {
            return;
        }
        // Forces acceptance while the horse has zero or one passenger. At two or more, vanilla's
        // answer stands, so a third player is judged normally.
        if (self.getPassengers().size() < 2) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "getPassengerRidingPosition", at = @At("RETURN"))
    private void bitsandbalance$trackFallbackRearHorseRider(final Entity passenger,
            final CallbackInfoReturnable<Vec3> cir) {
        final Entity self = (Entity) (Object) this;
        if (!FabricMobsConfig.enableHorseDualRiders ||
                self.getType() != EntityTypes.HORSE) {
            return;
        }
        final List<Entity> passengers = self.getPassengers();
        // Fallback when no marker exists: the player at index 1 of two or more passengers becomes
        // the rear rider the first time its riding position is queried.
        if (bitsandbalance$rearHorseRiderId == null && passengers.size() >= 2 &&
                passengers.indexOf(passenger) == 1 && passenger instanceof Player) {
            bitsandbalance$rearHorseRiderId = passenger.getUUID();
        }
    }

    @Inject(method = "removePassenger", at = @At("RETURN"))
    private void bitsandbalance$clearRearSeatWhenRearRiderDismounts(final Entity passenger,
            final CallbackInfo ci) {
        final Entity self = (Entity) (Object) this;
        if (bitsandbalance$rearHorseRiderId == null ||
                self.getType() != EntityTypes.HORSE) {
            return;
        }
        // There is no config check here, so an earlier marker is still cleared. An emptied horse
        // drops the marker even if a different entity left last.
        if (bitsandbalance$rearHorseRiderId.equals(passenger.getUUID()) ||
                self.getPassengers().isEmpty()) {
            bitsandbalance$rearHorseRiderId = null;
        }
    }
}
