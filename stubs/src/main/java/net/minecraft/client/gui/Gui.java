// Stand-in for Minecraft's Gui: holds the open screen, laid out at a fixed GUI size, and the chat; each frame's HUD ends with Fabric API's HudRenderCallback.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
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
        Minecraft.getInstance().screen = screen;
        if (screen != null) {
            screen.init(GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public Screen getScreen() {
        return screen;
    }

    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() {
        return chat;
    }

    /** One frame of the HUD: the vanilla layers draw nothing here, then the mods' HUD callbacks run. */
    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        HudRenderCallback.EVENT.invoker().onHudRender(graphics, deltaTracker);
    }
}
