// Stand-in for Minecraft's ChatComponent: the chat lines, newest at the bottom, and what a click on them hits.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public class ChatComponent {
    /** The chat's bottom edge sits this far above the bottom of the GUI. */
    private static final int BOTTOM_MARGIN = 40;
    /** The text starts this far right of the chat's left edge. */
    private static final int TEXT_LEFT = 4;

    private final List<Component> messages = new ArrayList<>();

    public void addMessage(Component message) {
        messages.add(0, message);
    }

    /**
     * The style of the text under the mouse (GUI coordinates), or null when the mouse is on no
     * text: each line is one font line high, the newest at the bottom.
     */
    public Style getClickedComponentStyleAt(double mouseX, double mouseY) {
        Minecraft minecraft = Minecraft.getInstance();
        double scale = minecraft.options.chatScale().get();
        double x = mouseX / scale - TEXT_LEFT;
        double y = (Gui.GUI_HEIGHT - BOTTOM_MARGIN - mouseY) / scale;
        int line = (int) Math.floor(y / minecraft.font.lineHeight);
        if (y < 0 || line >= messages.size() || x < 0 || x >= minecraft.font.width(messages.get(line))) {
            return null;
        }
        return Style.EMPTY;
    }
}
