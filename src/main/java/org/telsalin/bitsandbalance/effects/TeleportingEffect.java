package org.telsalin.bitsandbalance.effects;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.telsalin.bitsandbalance.common.mechanics.LeashedTeleportFollowers;

/**
 * The teleport effects act once, at once: a drunk or splashed potion applies them as instant
 * effects, and a tipped arrow through the arrow hooks. A lasting instance of one does nothing on
 * its ticks.
 */
abstract class TeleportingEffect extends MobEffect {
    TeleportingEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean isInstantenous() {
        return true;
    }

    @Override
    public void applyInstantenousEffect(ServerLevel level, Entity source, Entity indirectSource, LivingEntity entity, int amplifier, double health) {
        applyEffectTick(level, entity, amplifier);
    }

    /**
     * Moves the entity; a player's leashed mobs come along when the destination is in the same
     * level (they are moved first, from around the player).
     */
    static void teleport(ServerLevel level, LivingEntity entity, Vec3 destination) {
        if (entity instanceof ServerPlayer player && player.level() == level) {
            LeashedTeleportFollowers.queueFollowerTeleport(player, destination);
        }
        entity.teleportTo(level, destination.x, destination.y, destination.z, Set.of(), entity.getYRot(), entity.getXRot(), true);
    }
}
