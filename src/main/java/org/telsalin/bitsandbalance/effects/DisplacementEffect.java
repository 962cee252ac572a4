package org.telsalin.bitsandbalance.effects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Teleports the entity to a random spot nearby, as chorus fruit does: up to 8 blocks away
 * horizontally per level of the effect (16 at level II) and 8 up or down, standing on solid ground,
 * out of fluids, where it fits. After 16 spots that do not qualify it stays where it is.
 */
public class DisplacementEffect extends TeleportingEffect {
    private static final int ATTEMPTS = 16;

    public DisplacementEffect() {
        super(MobEffectCategory.NEUTRAL, 0x7A3DB8);
    }

    @Override
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        double radius = 8.0 * (amplifier + 1);
        RandomSource random = entity.getRandom();
        for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
            double x = entity.getX() + (random.nextDouble() * 2.0 - 1.0) * radius;
            double z = entity.getZ() + (random.nextDouble() * 2.0 - 1.0) * radius;
            int y = Mth.clamp(Mth.floor(entity.getY()) + random.nextInt(17) - 8, level.getMinY() + 1, level.getMaxY());
            BlockPos pos = BlockPos.containing(x, y, z);
            // Down to the first block that can be stood on.
            while (pos.getY() > level.getMinY() + 1 && level.getBlockState(pos.below()).getCollisionShape(level, pos.below()).isEmpty()) {
                pos = pos.below();
            }
            Vec3 destination = new Vec3(x, pos.getY(), z);
            AABB box = entity.getBoundingBox().move(x - entity.getX(), pos.getY() - entity.getY(), z - entity.getZ());
            if (!level.getBlockState(pos.below()).getCollisionShape(level, pos.below()).isEmpty()
                    && level.getBlockState(pos).getFluidState().isEmpty()
                    && level.noCollision(entity, box)) {
                teleport(level, entity, destination);
                return true;
            }
        }
        return true;
    }
}
