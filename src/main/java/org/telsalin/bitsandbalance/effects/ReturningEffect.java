package org.telsalin.bitsandbalance.effects;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.telsalin.bitsandbalance.common.mechanics.ReturningTeleportSafety;

/**
 * Takes a player back to where they last died, onto the nearest safe spot there
 * ({@link ReturningTeleportSafety}), with their leashed mobs. Nothing happens to a player who has
 * not died, to other entities, or when no safe spot is near the death position.
 */
public class ReturningEffect extends TeleportingEffect {
    public ReturningEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x3BA7A7);
    }

    @Override
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        if (!(entity instanceof Player player)) {
            return true;
        }
        Optional<GlobalPos> death = player.getLastDeathLocation();
        ServerLevel deathLevel = death.map(pos -> level.getServer().getLevel(pos.dimension())).orElse(null);
        if (deathLevel == null) {
            return true;
        }
        BlockPos safe = ReturningTeleportSafety.findSafeDestination(deathLevel, player, death.get().pos());
        if (safe != null) {
            teleport(deathLevel, entity, new Vec3(safe.getX() + 0.5, safe.getY(), safe.getZ() + 0.5));
        }
        return true;
    }
}
