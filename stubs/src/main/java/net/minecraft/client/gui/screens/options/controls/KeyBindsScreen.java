// Stand-in for Minecraft's KeyBindsScreen (with NeoForge's modifier handling): while a mapping is selected, the next key binds it, with the modifier held; a modifier key keeps it selected.
package net.minecraft.client.gui.screens.options.controls;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyBindsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;
    /** The mapping waiting for a key: set by clicking its button. */
    public KeyMapping selectedKey;

    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("controls.keybinds.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (selectedKey == null) {
            return super.keyPressed(event);
        }
        InputConstants.Key key = event.key() == KEY_ESCAPE ? InputConstants.UNKNOWN : InputConstants.getKey(event);
        selectedKey.setKeyModifierAndCode(key == InputConstants.UNKNOWN ? KeyModifier.NONE : KeyModifier.getActiveModifier(), key);
        options.setKey(selectedKey, key);
        if (!KeyModifier.isKeyCodeModifier(key)) {
            selectedKey = null;
        }
        return true;
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
