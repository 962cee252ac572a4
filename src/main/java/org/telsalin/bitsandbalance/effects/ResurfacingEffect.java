package org.telsalin.bitsandbalance.effects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Brings the entity up to the surface above it: on top of the highest block of its column. An
 * entity already at or above the surface stays where it is.
 */
public class ResurfacingEffect extends TeleportingEffect {
    public ResurfacingEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x8FD6FF);
    }

    @Override
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(entity.getX()), Mth.floor(entity.getZ()));
        if (surface > entity.getY()) {
            teleport(level, entity, new Vec3(entity.getX(), surface, entity.getZ()));
        }
        return true;
    }
}
