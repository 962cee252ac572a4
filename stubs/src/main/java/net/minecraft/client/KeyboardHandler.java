// Stand-in for Minecraft's KeyboardHandler: a key going down or up in the window; a press goes to the open screen, else the key mappings bound to it follow it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    public static final int RELEASE = 0;
    public static final int PRESS = 1;

    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(long window, int action, KeyEvent event) {
        minecraft.getWindow().setKeyDown(event.key(), action != RELEASE);
        if (action == PRESS && minecraft.screen != null) {
            minecraft.screen.keyPressed(event);
        } else if (minecraft.screen == null) {
            // In the world the key holds or lets go of the mappings bound to it.
            KeyMapping.set(InputConstants.getKey(event), action != RELEASE);
        }
    }
}
