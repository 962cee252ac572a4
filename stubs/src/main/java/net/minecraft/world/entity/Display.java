// Stand-in for Minecraft's Display: an entity that only shows something, with its transformation, interpolation, glow colour and brightness.
package net.minecraft.world.entity;

import com.mojang.math.Transformation;

import net.minecraft.util.Brightness;
import net.minecraft.world.level.Level;

/**
 * These values sit in plain fields here and are never synced or interpolated, while Minecraft
 * keeps them in the entity's synced data.
 */
public abstract class Display extends Entity {
    private Transformation transformation = Transformation.identity();
    private int transformationInterpolationDuration;
    private int transformationInterpolationDelay;
    private int glowColorOverride = -1;
    private Brightness brightnessOverride;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
    }

    private void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    private void setTransformationInterpolationDuration(int duration) {
        this.transformationInterpolationDuration = duration;
    }

    private void setTransformationInterpolationDelay(int delay) {
        this.transformationInterpolationDelay = delay;
    }

    private void setGlowColorOverride(int color) {
        this.glowColorOverride = color;
    }

    private int getGlowColorOverride() {
        return glowColorOverride;
    }

    private void setBrightnessOverride(Brightness brightness) {
        this.brightnessOverride = brightness;
    }
}
