package org.telsalin.bitsandbalance.horse;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

/**
 * The rear seat of a horse with two riders; HorseDualRidersMixin implements it on every entity.
 */
public interface HorseDualRiderSeatAccess {
    /** Marks the player with this UUID as the rear rider; null frees the rear seat. */
    void bitsandbalance$setRearHorseRider(UUID riderId);

    boolean bitsandbalance$isRearHorseRider(Entity passenger);

    /** Makes the passenger the first, steering one. */
    void bitsandbalance$moveHorseRiderToFront(Entity passenger);
}
