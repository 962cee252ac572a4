/*
 * Tells whether a target is a tamed pet owned by a given player. Tameable animals are checked
 * through their tame flag and owner; horses are checked through their tamed flag and owner
 * reference. A null argument, the shooter itself, a non-living target or any other entity yields
 * false.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.player.Player;

/**
 * Only protects *tamed* pets owned by the shooter.
 */
public final class FriendlyFireFriendlies {
    private FriendlyFireFriendlies() {}

    public static boolean isOwnedTamedPet(Player shooter, Entity target) {
        if (shooter == null || target == null) return false;
        if (target == shooter) return false;
        if (!(target instanceof LivingEntity)) return false;

        // Tameable mobs (wolf, cat, parrot, etc.)
        try {
            // A TamableAnimal returns here either way, so an untamed one or one owned by someone
            // else never reaches the horse check. Only an exception thrown inside falls through to
            // it.
            if (target instanceof TamableAnimal tamable) {
                return tamable.isTame() && tamable.isOwnedBy(shooter);
            }
        } catch (Throwable ignored) {}

        // Tamed horses
        try {
            if (!(target instanceof AbstractHorse horse)) return false;
            if (!horse.isTamed()) return false;
            EntityReference<LivingEntity> ownerRef = horse.getOwnerReference();
            // A tamed horse without an owner reference counts as not owned.
            return ownerRef != null && ownerRef.matches(shooter);
        } catch (Throwable ignored) {}
        return false;
    }
}
