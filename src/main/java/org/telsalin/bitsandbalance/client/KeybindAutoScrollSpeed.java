package org.telsalin.bitsandbalance.client;

import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.TextAlignment;
import net.minecraft.network.chat.Component;

/**
 * Controls the speed of automatically scrolling text for long keybind strings.
 * <p>
 * A ThreadLocal flag ({@link #FAST_KEYBIND_SCROLL}) limits the speedup to the time between
 * {@link #enterKeybindRender()} and {@link #exitKeybindRender()}, so other overflowing text keeps
 * the normal scroll speed.
 */
public final class KeybindAutoScrollSpeed {

    // Periods at or below this value keep the vanilla scroll speed.
    private static final double VANILLA_SPEED_PERIOD_THRESHOLD = 4.0;

    // Scale applied to the part of the period above the threshold.
    private static final double LONG_BIND_PERIOD_SCALE = 0.22;

    /**
     * Pause at the far end of the scroll before scrolling back.
     */
    private static final double END_HOLD_SECONDS = 1.0D;
    /**
     * Floor that keeps short overflows from sweeping past too fast.
     */
    private static final double MIN_ONE_WAY_SCROLL_SECONDS = 0.8D;

    /** Whether we are currently in a fast scrolling context (i.e. rendering a keybind string). */
    private static final ThreadLocal<Boolean> FAST_KEYBIND_SCROLL = ThreadLocal.withInitial(() -> false);

    private KeybindAutoScrollSpeed() {}

    /**
     * Pair with exitKeybindRender on the same thread; the flag stays set until then.
     */
    public static void enterKeybindRender() {
        FAST_KEYBIND_SCROLL.set(true);
    }

    public static void exitKeybindRender() {
        FAST_KEYBIND_SCROLL.set(false);
    }

    /**
     * A vanilla period of 10 becomes 4 + 6 × 0.22 = 5.32.
     */
    public static double scrollPeriod(double overflowPeriod, double minimumPeriod) {
        double vanillaPeriod = Math.max(overflowPeriod, minimumPeriod);
        if (!FAST_KEYBIND_SCROLL.get() || vanillaPeriod <= VANILLA_SPEED_PERIOD_THRESHOLD) {
            return vanillaPeriod;
        }

        return VANILLA_SPEED_PERIOD_THRESHOLD
                + (vanillaPeriod - VANILLA_SPEED_PERIOD_THRESHOLD) * LONG_BIND_PERIOD_SCALE;
    }

    /**
     * False leaves drawing to the caller; true means the text was already drawn.
     */
    public static boolean acceptScrollingString(
            ActiveTextCollector output,
            Component message,
            int centerX,
            int left,
            int right,
            int top,
            int bottom,
            int lineWidth,
            int lineHeight,
            ActiveTextCollector.Parameters parameters) {
        if (!FAST_KEYBIND_SCROLL.get()) {
            return false;
        }

        int textY = (top + bottom - lineHeight) / 2 + 1;
        int availableWidth = right - left;

        if (lineWidth <= availableWidth) {
            return false;
        }

        int overflowPixels = lineWidth - availableWidth;
        // Overflows of 8 pixels or less keep the caller's rendering.
        double vanillaPeriod = Math.max(overflowPixels * 0.5D, 3.0D);
        if (vanillaPeriod <= VANILLA_SPEED_PERIOD_THRESHOLD) {
            return false;
        }

        double adjustedPeriod = scrollPeriod(overflowPixels * 0.5D, 3.0D);
        // For 40 overflow pixels: period 20, adjusted 7.52, one way 2.76 s.
        double oneWayScrollSeconds = Math.max(MIN_ONE_WAY_SCROLL_SECONDS, (adjustedPeriod - 2.0D) / 2.0D);
        // The 2.0 is the 1 s start hold plus END_HOLD_SECONDS; keep them in step.
        double cycleSeconds = 2.0D + oneWayScrollSeconds * 2.0D;
        // Wall-clock time, so strings with the same cycle length move in step.
        double cycleTime = (System.currentTimeMillis() / 1000.0D) % cycleSeconds;
        double scrollOffset;
        // Phases: start hold, scroll out, end hold, scroll back.
        if (cycleTime < 1.0D) {
            scrollOffset = 0.0D;
        } else if (cycleTime < 1.0D + oneWayScrollSeconds) {
            scrollOffset = overflowPixels * ((cycleTime - 1.0D) / oneWayScrollSeconds);
        } else if (cycleTime < 1.0D + oneWayScrollSeconds + END_HOLD_SECONDS) {
            scrollOffset = overflowPixels;
        } else {
            scrollOffset = overflowPixels * (1.0D - ((cycleTime - 1.0D - oneWayScrollSeconds - END_HOLD_SECONDS)
                    / oneWayScrollSeconds));
        }

        // The scissor clips the text to the box; the offset truncates to whole pixels.
        output.accept(
                TextAlignment.LEFT,
                left - (int) scrollOffset,
                textY,
                parameters.withScissor(left, right, top, bottom),
                message.getVisualOrderText());
        return true;
    }
}
