/*
 * Setters for a display's transformation, its interpolation duration and delay, and its brightness
 * override, plus a glow colour override that can also be read back.
 */
package org.telsalin.bitsandbalance.common.access;

import com.mojang.math.Transformation;

import net.minecraft.util.Brightness;

public interface BitsAndBalanceDisplayAccess {
    void bitsandbalance$setTransformation(Transformation transformation);

    void bitsandbalance$setTransformationInterpolationDuration(int duration);

    void bitsandbalance$setTransformationInterpolationDelay(int delay);

    void bitsandbalance$setGlowColorOverride(int glowColorOverride);

    int bitsandbalance$getGlowColorOverride();

    void bitsandbalance$setBrightnessOverride(Brightness brightness);
}
