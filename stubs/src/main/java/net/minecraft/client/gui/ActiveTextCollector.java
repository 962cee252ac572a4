// Stand-in for Minecraft's ActiveTextCollector: takes the lines of text a widget draws, with where and how (a scissor box) to draw them; a line too wide for its box scrolls to and fro.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public interface ActiveTextCollector {
    void accept(TextAlignment alignment, int x, int y, Parameters parameters, FormattedCharSequence text);

    /** The message centred in the box, or scrolling when it is wider. */
    default void acceptScrolling(Component message, int centerX, int left, int right, int top, int bottom) {
        Font font = Minecraft.getInstance().font;
        acceptScrolling(message, centerX, left, right, top, bottom, font.width(message), font.lineHeight, Parameters.DEFAULT);
    }

    /** A line wider than the box moves across it and back, one way in half a second per overflowing pixel (3 s at least). */
    default void acceptScrolling(Component message, int centerX, int left, int right, int top, int bottom, int lineWidth, int lineHeight, Parameters parameters) {
        int textY = (top + bottom - lineHeight) / 2 + 1;
        int availableWidth = right - left;
        if (lineWidth <= availableWidth) {
            int x = Math.max(left + lineWidth / 2, Math.min(right - lineWidth / 2, centerX));
            accept(TextAlignment.CENTER, x, textY, parameters, message.getVisualOrderText());
            return;
        }
        int overflowPixels = lineWidth - availableWidth;
        double period = Math.max(overflowPixels * 0.5D, 3.0D);
        double phase = Math.sin(Math.PI / 2.0D * Math.cos(2.0D * Math.PI * (System.currentTimeMillis() / 1000.0D) / period)) / 2.0D + 0.5D;
        accept(TextAlignment.LEFT, left - (int) (phase * overflowPixels), textY, parameters.withScissor(left, right, top, bottom), message.getVisualOrderText());
    }

    /** How a line is drawn: clipped to a box when a scissor is set. */
    record Parameters(int scissorLeft, int scissorRight, int scissorTop, int scissorBottom, boolean scissored) {
        public static final Parameters DEFAULT = new Parameters(0, 0, 0, 0, false);

        public Parameters withScissor(int left, int right, int top, int bottom) {
            return new Parameters(left, right, top, bottom, true);
        }
    }
}
