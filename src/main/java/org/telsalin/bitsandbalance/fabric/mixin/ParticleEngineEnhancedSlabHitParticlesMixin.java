/*
 * Lets EnhancedSlabDestroyParticleHelper take over crack for blocks in the enhanced slab family
 * while FabricTweaksConfig.enableEnhancedSlabs is on. The helper gets the level, the local player,
 * the current crosshair block hit if there is one, the position, the face and the state. The
 * original method is cancelled only when the helper returns true. Otherwise the original crack
 * still runs.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_702;

import org.telsalin.bitsandbalance.common.blocks.MixedSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.client.EnhancedSlabDestroyParticleHelper;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_702.class)
public abstract class ParticleEngineEnhancedSlabHitParticlesMixin {

    @Inject(method = "crack", at = @At("HEAD"), cancellable = true)
    private void bitsandbalance$spawnEnhancedHitParticles(class_2338 pos, class_2350 direction, CallbackInfo ci) {
        // The config flag is read on every call, so toggling it takes effect on the next crack.
        if (!FabricTweaksConfig.enableEnhancedSlabs) {
            return;
        }

        class_310 minecraft = class_310.method_1551();
        class_638 level = minecraft.field_1687;
        class_1657 player = minecraft.field_1724;
        // The helper needs both a level and a player, so the original behaviour is kept when
        // either is absent.
        if (level == null || player == null) {
            return;
        }

        class_2680 state = level.method_8320(pos);
        if (state == null) {
            return;
        }
        if (!bitsandbalance$isEnhancedSlabFamily(state)) {
            return;
        }

        // field_1765 may hold a non-block hit or none at all, and the helper is then given null
        // rather than an unrelated hit.
        class_3965 bhr =
                minecraft.field_1765 instanceof class_3965 b ? b : null;
        // A false result leaves ci uncancelled, so the original particles are produced instead.
        if (EnhancedSlabDestroyParticleHelper.spawnHitForState(level, player, bhr, pos, direction, state)) {
            ci.cancel();
        }
    }

    /**
     * These are instanceof checks, so subclasses of any of the six block classes also count as
     * part of the family.
     */
    private static boolean bitsandbalance$isEnhancedSlabFamily(class_2680 state) {
        return state.method_26204() instanceof MixedSlabBlock
                || state.method_26204() instanceof VerticalSlabBlock
                || state.method_26204() instanceof StepBlock
                || state.method_26204() instanceof QuadStepBlock
                || state.method_26204() instanceof VerticalStepBlock
                || state.method_26204() instanceof QuadVerticalStepBlock;
    }
}
