package org.telsalin.bitsandbalance.client;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

/**
 * The modifier mask (SHIFT = 1, CONTROL = 2, ALT = 4) a key mapping needs.
 */
public final class KeybindModifierHelper {
    private KeybindModifierHelper() {
    }

    /**
     * The stored combination, or the mapping's native modifier when none is stored, plus the
     * modifiers the caller requires on top.
     */
    public static int effectiveModifierMask(KeyMapping mapping, int storedMask, boolean shift, boolean alt, boolean ctrl) {
        int mask = storedMask != 0 ? storedMask : nativeMask(mapping.getKeyModifier());
        if (shift) {
            mask |= GLFW.GLFW_MOD_SHIFT;
        }
        if (alt) {
            mask |= GLFW.GLFW_MOD_ALT;
        }
        if (ctrl) {
            mask |= GLFW.GLFW_MOD_CONTROL;
        }
        return mask & KeybindModifierStore.MOD_MASK;
    }

    private static int nativeMask(KeyModifier modifier) {
        return switch (modifier) {
            case SHIFT -> GLFW.GLFW_MOD_SHIFT;
            case CONTROL -> GLFW.GLFW_MOD_CONTROL;
            case ALT -> GLFW.GLFW_MOD_ALT;
            default -> 0;
        };
    }
}
