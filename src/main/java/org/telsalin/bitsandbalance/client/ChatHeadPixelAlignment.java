/*
 * Gives the vertical baseline offset for chat heads: 0.5 chat pixels, snapped to whole framebuffer
 * pixels. Without a client, options, window or a usable scale product, it returns 0.5 unchanged.
 */
package org.telsalin.bitsandbalance.client;

import net.minecraft.client.Minecraft;

public final class ChatHeadPixelAlignment {
    private static final float DESIRED_BASELINE_OFFSET_Y = 0.5F;

    private ChatHeadPixelAlignment() {
    }

    public static float baselineOffsetY() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.options == null || minecraft.getWindow() == null) {
            return DESIRED_BASELINE_OFFSET_Y;
        }

        double guiScale = minecraft.getWindow().getGuiScale();
        double chatScale = minecraft.options.chatScale().get();
        // At GUI scale 3 and chat scale 1.0 this is 3, so 0.5 × 3 = 1.5 rounds to 2 and the offset
        // becomes 2/3.
        double framebufferPixelsPerChatPixel = guiScale * chatScale;
        if (!Double.isFinite(framebufferPixelsPerChatPixel) || framebufferPixelsPerChatPixel <= 0.0D) {
            return DESIRED_BASELINE_OFFSET_Y;
        }

        // Snap the offset to the nearest framebuffer pixel at the current GUI and chat scale.
        return (float) (Math.round(DESIRED_BASELINE_OFFSET_Y * framebufferPixelsPerChatPixel)
                / framebufferPixelsPerChatPixel);
    }
}
