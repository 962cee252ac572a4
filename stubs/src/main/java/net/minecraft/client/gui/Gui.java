// Stand-in for Minecraft's Gui: holds the open screen, laid out at a fixed GUI size.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.toasts.ToastManager;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private Screen screen;
    private final ToastManager toastManager = new ToastManager();

    public ToastManager toastManager() {
        return toastManager;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public Screen getScreen() {
        return screen;
    }
}
