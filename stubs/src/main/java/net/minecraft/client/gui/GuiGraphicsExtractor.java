// Stand-in for Minecraft's GuiGraphicsExtractor: drawing is a no-op here.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
    }

    public void fill(int left, int top, int right, int bottom, int color) {
    }
}
