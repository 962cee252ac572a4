package org.telsalin.bitsandbalance.common.mechanics;

/**
 * The glow fades out over the effect's last five seconds: full until then, then down in a line to
 * nothing as the time runs out.
 */
public final class BioluminescenceFadeHelper {
    private static final int FADE_TICKS = 100;

    private BioluminescenceFadeHelper() {
    }

    public static double getDesiredLightLevel(int remainingTicks, int lightLevel) {
        return getDesiredValue(remainingTicks, lightLevel);
    }

    /** For example, base 12 with 50 ticks left gives 6. */
    public static double getDesiredValue(int remainingTicks, double base) {
        if (remainingTicks <= 0 || base <= 0.0) {
            return 0.0;
        }
        return remainingTicks >= FADE_TICKS ? base : base * remainingTicks / FADE_TICKS;
    }
}
