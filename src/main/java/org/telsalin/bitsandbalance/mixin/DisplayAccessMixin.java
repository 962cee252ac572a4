/*
 * Exposes Display's private transformation, interpolation timing and glow colour setters, plus the
 * glow colour getter, through the mod's access interface, so other code can call them by casting a
 * Display to that interface.
 */
package org.telsalin.bitsandbalance.mixin;

import com.mojang.math.Transformation;

import net.minecraft.world.entity.Display;

import org.telsalin.bitsandbalance.common.access.BitsAndBalanceDisplayAccess;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Display.class)
public interface DisplayAccessMixin extends BitsAndBalanceDisplayAccess {

    /**
     * Each invoker forwards straight to the named Display method, and the interpolation duration
     * and delay ints are passed through unchanged.
     */
    @Override
    @Invoker("setTransformation")
    void bitsandbalance$setTransformation(Transformation transformation);

    @Override
    @Invoker("setTransformationInterpolationDuration")
    void bitsandbalance$setTransformationInterpolationDuration(int duration);

    @Override
    @Invoker("setTransformationInterpolationDelay")
    void bitsandbalance$setTransformationInterpolationDelay(int delay);

    @Override
    @Invoker("setGlowColorOverride")
    void bitsandbalance$setGlowColorOverride(int color);

    @Override
    @Invoker("getGlowColorOverride")
    int bitsandbalance$getGlowColorOverride();
}
