package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.telsalin.bitsandbalance.common.client.BioluminescenceClientLightManager;
import org.telsalin.bitsandbalance.common.content.ModGlowGoo;

/**
 * The side-safe face of the bioluminescence light: an entity's remaining glow comes from its own
 * effect where it has one (the server's entities, the client's own player when effects are sent to
 * it), else on the client from what the server synced for its id. The light itself is worked out by
 * {@link BioluminescenceClientLightManager}; client-only work is done only for client-side entities.
 */
public final class BioluminescenceLightManager {
    private BioluminescenceLightManager() {
    }

    public static int getBioluminescenceRemainingTicks(LivingEntity entity) {
        MobEffectInstance effect = effect(entity);
        if (effect != null) {
            return effect.getDuration();
        }
        return entity.level().isClientSide() ? BioluminescenceClientLightManager.getSyncedRemainingDuration(entity.getId()) : 0;
    }

    public static int getBioluminescenceAmplifier(LivingEntity entity) {
        MobEffectInstance effect = effect(entity);
        if (effect != null) {
            return effect.getAmplifier();
        }
        return entity.level().isClientSide() ? BioluminescenceClientLightManager.getSyncedAmplifier(entity.getId()) : 0;
    }

    /** Tracks a client-side entity as a light source (or stops, when it no longer glows). */
    public static void observeEntity(Entity entity) {
        if (entity.level().isClientSide()) {
            BioluminescenceClientLightManager.observeEntity(entity);
        }
    }

    /** The light level the entity gives off itself, 0 to 15. */
    public static int getEntityLuminance(Entity entity) {
        return BioluminescenceClientLightManager.getEntityLuminance(entity);
    }

    public static int getLightmapWithDynamicLight(BlockAndTintGetter level, double sampleX, double sampleY, double sampleZ, Direction faceDirection, int lightmap) {
        return BioluminescenceClientLightManager.getLightmapWithDynamicLight(level, sampleX, sampleY, sampleZ, faceDirection, lightmap);
    }

    private static MobEffectInstance effect(LivingEntity entity) {
        Holder<MobEffect> bioluminescence = ModGlowGoo.bioluminescence();
        return bioluminescence == null ? null : entity.getEffect(bioluminescence);
    }
}
