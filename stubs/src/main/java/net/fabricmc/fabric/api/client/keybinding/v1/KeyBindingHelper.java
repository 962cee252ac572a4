// Stand-in for Fabric API's KeyBindingHelper: a mod's key binding joins the game's options (the controls and options.txt).
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    /** Each binding once, as Fabric API requires. */
    public static KeyMapping registerKeyBinding(KeyMapping keyBinding) {
        Options options = Minecraft.getInstance().options;
        for (KeyMapping existing : options.keyMappings) {
            if (existing == keyBinding) {
                throw new IllegalArgumentException("Attempted to register a key binding twice: " + keyBinding.getName());
            }
        }
        options.keyMappings = Arrays.copyOf(options.keyMappings, options.keyMappings.length + 1);
        options.keyMappings[options.keyMappings.length - 1] = keyBinding;
        return keyBinding;
    }
}
