// Stand-in for Minecraft's MobEffectInstance: an effect with its remaining ticks and amplifier.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean showIcon() {
        return showIcon;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean is(Holder<MobEffect> other) {
        return effect == other;
    }

    /** The same effect lasting the scaled time, at least a tick. */
    public MobEffectInstance withScaledDuration(float scale) {
        return new MobEffectInstance(effect, Math.max((int) Math.floor(duration * scale), 1), amplifier);
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tickDown() {
        if (duration > 0) {
            duration--;
        }
        // Here a duration of -1 gives false at once, while Minecraft treats -1 as an infinite
        // effect that never runs out.
        return duration > 0;
    }

    @Override
    public String toString() {
        return effect.value().getClass().getSimpleName() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
