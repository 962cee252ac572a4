/*
 * Boots Fabric through FabricLauncher with the config directory property pointing at a temporary
 * folder, then checks two tweaks. The first test drives SpeedyHappyGhastSupport through Speed and
 * Slowness effects on a live happy ghast, reading the flight multiplier and a scaled velocity
 * change. The second reads torchflower light levels with the default config, then writes the
 * option off and launches again to see the light drop to zero.
 */
package org.telsalin.bitsandbalance.common.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Speed and Slowness scale a happy ghast's flight; torchflowers give light while the option is on. */
class HappyGhastAndTorchflowerTest {
    @TempDir
    Path configDir;

    @Test
    void aHappyGhastsSpeedFollowsSpeedAndSlowness() {
        // The property must be set before the launch, so the launcher reads its config from the
        // temporary folder.
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
        ServerLevel level = new MinecraftServer().overworld();
        HappyGhast ghast = EntityType.HAPPY_GHAST.create(level);
        level.addFreshEntity(ghast);

        assertTrue(SpeedyHappyGhastSupport.isHappyGhastLikeEntity(ghast));
        // A horse is the negative case; only happy-ghast-like entities get the adjustment.
        assertFalse(SpeedyHappyGhastSupport.isHappyGhastLikeEntity(EntityType.HORSE.create(level)));
        // With no effects the multiplier is exactly 1.
        assertEquals(1.0F, SpeedyHappyGhastSupport.getPotionAdjustedFlyingSpeedMultiplier(ghast));

        // Amplifier 1 is Speed II, and the expected multiplier is 1.4.
        ghast.addEffect(new MobEffectInstance(MobEffects.SPEED, 200, 1));
        assertEquals(1.4F, SpeedyHappyGhastSupport.getPotionAdjustedFlyingSpeedMultiplier(ghast), 1.0E-6F);
        // The change from (1, 0, 0) to (1.5, 0, 0) is 0.5 on x; scaled by 1.4 it becomes 0.7,
        // giving 1 + 0.7 = 1.7.
        Vec3 velocity = SpeedyHappyGhastSupport.applyPotionAdjustedVelocityChange(ghast, new Vec3(1, 0, 0), new Vec3(1.5, 0, 0));
        assertEquals(1.7, velocity.x, 1.0E-6);

        ghast.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 200, 0));
        assertEquals(1.4F * 0.85F, SpeedyHappyGhastSupport.getPotionAdjustedFlyingSpeedMultiplier(ghast), 1.0E-6F);
        ghast.removeEffect(MobEffects.SPEED);
        // Speed is removed first; the stronger Slowness VII then replaces Slowness I, and the
        // multiplier becomes exactly 0, not a negative value.
        ghast.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 200, 6));
        assertEquals(0.0F, SpeedyHappyGhastSupport.getPotionAdjustedFlyingSpeedMultiplier(ghast));
    }

    @Test
    void torchflowersGlowWhileTheOptionIsOn() throws Exception {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
        // Both the planted and the potted torchflower give light level 8 by default; stone is the
        // zero control.
        assertEquals(8, Blocks.TORCHFLOWER.defaultBlockState().getLightEmission());
        assertEquals(8, Blocks.POTTED_TORCHFLOWER.defaultBlockState().getLightEmission());
        assertEquals(0, Blocks.STONE.defaultBlockState().getLightEmission());

        // The tweaks file is written only after the first launch, so the second launch is what
        // picks up the disabled option.
        Files.writeString(configDir.resolve("bitsandbalance-tweaks.json"), "{\"enableGlowingTorchflowers\": false}");
        FabricLauncher.main(new String[0]);
        assertEquals(0, Blocks.TORCHFLOWER.defaultBlockState().getLightEmission());
    }
}
