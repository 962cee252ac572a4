/*
 * Exposes Display methods through BitsAndBalanceDisplayAccess: each @Invoker calls the Display
 * method named in it. Common code can then cast a Display to that interface and set its
 * transformation, interpolation timing, glow colour and brightness overrides, or read the glow
 * colour back.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import com.mojang.math.Transformation;

import net.minecraft.util.Brightness;
import net.minecraft.world.entity.Display;

import org.telsalin.bitsandbalance.common.access.BitsAndBalanceDisplayAccess;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * As a mixin interface it is merged into Display, so every Display instance implements
 * BitsAndBalanceDisplayAccess at runtime.
 */
@Mixin(Display.class)
public interface DisplayAccessMixin extends BitsAndBalanceDisplayAccess {

    @Override
    @Invoker("setTransformation")
    void bitsandbalance$setTransformation(Transformation transformation);

    /**
     * Duration and delay are passed through unchanged; any range rules belong to Display's own
     * setters.
     */
    @Override
    @Invoker("setTransformationInterpolationDuration")
    void bitsandbalance$setTransformationInterpolationDuration(int duration);

    @Override
    @Invoker("setTransformationInterpolationDelay")
    void bitsandbalance$setTransformationInterpolationDelay(int delay);

    @Override
    @Invoker("setGlowColorOverride")
    void bitsandbalance$setGlowColorOverride(int color);

    /**
     * The only getter here, which lets callers read the current glow colour before changing it.
     */
    @Override
    @Invoker("getGlowColorOverride")
    int bitsandbalance$getGlowColorOverride();

    @Override
    @Invoker("setBrightnessOverride")
    void bitsandbalance$setBrightnessOverride(Brightness brightness);
}
