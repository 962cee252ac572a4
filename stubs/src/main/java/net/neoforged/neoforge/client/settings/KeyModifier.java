// Stand-in for NeoForge's KeyModifier: the one modifier key (Ctrl, Shift or Alt, either side) a key mapping may require.
package net.neoforged.neoforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;

public enum KeyModifier {
    CONTROL(InputConstants.KEY_LCONTROL, InputConstants.KEY_RCONTROL),
    SHIFT(InputConstants.KEY_LSHIFT, InputConstants.KEY_RSHIFT),
    ALT(InputConstants.KEY_LALT, InputConstants.KEY_RALT),
    NONE();

    private final int[] keys;

    KeyModifier(int... keys) {
        this.keys = keys;
    }

    /** The first modifier held, in the order CONTROL, SHIFT, ALT. */
    public static KeyModifier getActiveModifier() {
        for (KeyModifier modifier : values()) {
            if (modifier != NONE && modifier.isActive()) {
                return modifier;
            }
        }
        return NONE;
    }

    public static boolean isKeyCodeModifier(InputConstants.Key key) {
        return getKeyModifier(key) != NONE;
    }

    public static KeyModifier getKeyModifier(InputConstants.Key key) {
        for (KeyModifier modifier : values()) {
            if (modifier.matches(key)) {
                return modifier;
            }
        }
        return NONE;
    }

    /** NONE for a name that is no modifier. */
    public static KeyModifier valueFromString(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return NONE;
        }
    }

    public boolean matches(InputConstants.Key key) {
        for (int code : keys) {
            if (key.getValue() == code) {
                return true;
            }
        }
        return false;
    }

    /** Whether this modifier is held (NONE always is). */
    public boolean isActive() {
        if (this == NONE) {
            return true;
        }
        long window = Minecraft.getInstance().getWindow().getWindow();
        for (int code : keys) {
            if (InputConstants.isKeyDown(window, code)) {
                return true;
            }
        }
        return false;
    }
}
