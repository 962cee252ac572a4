// Stand-in for Minecraft's Toast: a notification in the top right corner, shown until it asks to hide.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Toast {
    Object NO_TOKEN = new Object();

    Visibility getWantedVisibility();

    void update(ToastManager toastManager, long timeMs);

    void extractRenderState(GuiGraphicsExtractor graphics, Font font, long timeMs);

    default Object getToken() {
        return NO_TOKEN;
    }

    default int width() {
        return 160;
    }

    default int height() {
        return 32;
    }

    enum Visibility {
        SHOW, HIDE
    }
}
