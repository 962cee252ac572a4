// Stand-in for Minecraft's ActiveTextCollector: takes the lines of text a widget draws, with where and how (a scissor box) to draw them.
package net.minecraft.client.gui;

import net.minecraft.util.FormattedCharSequence;

public interface ActiveTextCollector {
    void accept(TextAlignment alignment, int x, int y, Parameters parameters, FormattedCharSequence text);

    /** How a line is drawn: clipped to a box when a scissor is set. */
    record Parameters(int scissorLeft, int scissorRight, int scissorTop, int scissorBottom, boolean scissored) {
        public static final Parameters DEFAULT = new Parameters(0, 0, 0, 0, false);

        public Parameters withScissor(int left, int right, int top, int bottom) {
            return new Parameters(left, right, top, bottom, true);
        }
    }
}
