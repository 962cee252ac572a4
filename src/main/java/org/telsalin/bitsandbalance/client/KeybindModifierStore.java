/*
 * Keeps combined keyboard modifier masks for key mappings, held in a concurrent map keyed by
 * mapping name, for combinations of at least two modifiers. While a binding is being captured, a
 * screen object feeds key presses and held modifiers into a per-screen capture record.
 * applyCapturedBinding then merges that record with the mapping's native modifier, stores the
 * result and saves the options. appendSavedModifiers and parseSavedModifierMask write and read the
 * "key:CONTROL:ALT" option form, and loadStoredMask puts parsed masks back without saving. Display
 * text and the runtime "are they held" check read the same stored mask.
 */
package org.telsalin.bitsandbalance.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;
import org.telsalin.bitsandbalance.ClientConfig;

/**
 * Stores modifier combinations per keybinding that go beyond the single native
 * {@link KeyMapping#getKeyModifier()}.
 *
 * <p>Only combinations of two or more modifiers are stored; a single modifier is left to the
 * native KeyModifier. Masks use SHIFT = 1, CONTROL = 2 and ALT = 4.</p>
 */
public final class KeybindModifierStore {

    /**
     * Equals 7, the union of the three modifier bits; masks are ANDed with it so other GLFW flags
     * such as super, caps lock or num lock never get stored.
     */
    public static final int MOD_MASK = GLFW.GLFW_MOD_SHIFT | GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_ALT;

    /**
     * Name of the one mapping that also takes required modifiers from the client config, see
     * getEffectiveModifierMask.
     */
    private static final String ITEM_SHARE_MAPPING = "key.bitsandbalance.item_share";

    // Combined modifier masks (two or more modifiers), keyed by mapping name.
    private static final Map<String, Integer> EXTRA_MODIFIER_MASKS = new ConcurrentHashMap<>();

    /**
     * Keyed by the capturing screen object with weak keys, so a record disappears once its screen
     * is garbage collected; WeakHashMap is not thread-safe, so every access below synchronizes on
     * this map.
     */
    private static final Map<Object, CapturedBinding> CAPTURED_BINDINGS = new WeakHashMap<>();

    private KeybindModifierStore() {
    }

    /** Returns the stored modifier mask for a mapping. */
    public static int getStoredMask(KeyMapping mapping) {
        if (mapping == null) {
            return 0;
        }

        // Lookup is by mapping name, so two KeyMapping instances with the same name share one
        // mask.
        int storedMask = EXTRA_MODIFIER_MASKS.getOrDefault(mapping.getName(), 0) & MOD_MASK;

        return storedMask;
    }

    public static boolean isItemShareMapping(KeyMapping mapping) {
        return mapping != null && ITEM_SHARE_MAPPING.equals(mapping.getName());
    }

    /** Returns the effective modifier mask, including config-derived item-share modifiers. */
    public static int getEffectiveModifierMask(KeyMapping mapping) {
        // The three config flags are passed as true only for the item-share mapping and only when
        // the matching config option is set; every other mapping passes false for all three.
        boolean itemShare = isItemShareMapping(mapping);
        return KeybindModifierHelper.effectiveModifierMask(
                mapping,
                getStoredMask(mapping),
                itemShare && ClientConfig.itemShareRequireShift,
                itemShare && ClientConfig.itemShareRequireAlt,
                itemShare && ClientConfig.itemShareRequireCtrl
        );
    }

    /** Clears only the stored modifiers. Native modifiers are untouched. */
    public static void clearStoredMask(KeyMapping mapping) {
        if (mapping != null) {
            EXTRA_MODIFIER_MASKS.remove(mapping.getName());
        }
    }

    /** Sets the stored modifier mask without saving the options. */
    public static void loadStoredMask(KeyMapping mapping, int mask) {
        // Goes through setStoredMask's normalization, so loading a one-bit or empty mask removes
        // the entry instead of storing it.
        setStoredMask(mapping, mask, false);
    }

    /**
     * Records the modifiers involved in a key press while a binding capture is active.
     * Both the GLFW modifier flags and a pressed modifier key itself are recorded.
     */
    public static void captureKeyPress(Object screen, KeyMapping mapping,
                                       InputConstants.Key pressedKey, int glfwModifiers) {
        if (screen == null || mapping == null || pressedKey == null) {
            return;
        }

        // Combines the modifier flags reported with the event and the polled live key state; for
        // example Control held (flags 2) while pressing Left Alt gives 2, then the pressed key
        // adds 4, so 6.
        int mask = maskFromGlfwModifiers(glfwModifiers) | currentModifierMask();
        boolean modifierKey = KeybindModifierStore.isModifierKey(pressedKey);
        if (modifierKey) {
            mask |= maskFromModifierKey(pressedKey);
        }

        synchronized (CAPTURED_BINDINGS) {
            // One record per screen; if the screen is now capturing a different mapping instance,
            // the old mask and flag are reset so modifiers from the previous binding do not leak
            // in.
            CapturedBinding captured = CAPTURED_BINDINGS.computeIfAbsent(screen, ignored -> new CapturedBinding(mapping));

            if (captured.mapping != mapping) {
                captured.mapping = mapping;
                captured.mask = 0;
                captured.sawNonModifierKey = false;
            }

            // ORs into the record, so a modifier pressed earlier in the capture stays recorded
            // even after it is released.
            captured.mask |= mask & MOD_MASK;

            if (!modifierKey) {
                captured.sawNonModifierKey = true;
            }
        }
    }

    /** Adds the currently held modifiers to the capture for the given screen. */
    public static void captureCurrentModifiers(Object screen, KeyMapping mapping) {
        if (screen == null || mapping == null) {
            return;
        }

        synchronized (CAPTURED_BINDINGS) {
            CapturedBinding captured = CAPTURED_BINDINGS.computeIfAbsent(screen, ignored -> new CapturedBinding(mapping));
            // Only the mask needs resetting here, because the flag is set to true just below in
            // every case.
            if (captured.mapping != mapping) {
                captured.mapping = mapping;
                captured.mask = 0;
            }
            captured.mask |= currentModifierMask();
            captured.sawNonModifierKey = true;
        }
    }

    public static void clearCapturedBinding(Object screen) {
        if (screen == null) {
            return;
        }

        synchronized (CAPTURED_BINDINGS) {
            CAPTURED_BINDINGS.remove(screen);
        }
    }

    /**
     * Applies the newly saved binding.
     *
     * <p>The mapping's native modifier is combined with the modifiers captured for the same
     * mapping; the result is stored and the options are saved.</p>
     */
    public static void applyCapturedBinding(Object screen, KeyMapping mapping) {
        if (screen == null || mapping == null) {
            return;
        }

        CapturedBinding captured;
        synchronized (CAPTURED_BINDINGS) {
            // Removing the record consumes it, so a second apply for the same screen only uses the
            // native modifier.
            captured = CAPTURED_BINDINGS.remove(screen);
        }

        // Example: native CONTROL (2) plus captured ALT (4) gives 6, which has two bits and is
        // stored; native CONTROL alone with no capture gives 2, which removes any stored entry.
        int mask = modifierToMask(mapping.getKeyModifier());
        // Identity comparison: a capture recorded for another mapping instance is ignored.
        if (captured != null && captured.mapping == mapping) {
            mask |= captured.mask;
        }

        setStoredMask(mapping, mask, true);
    }

    /** Whether all stored modifiers are currently down; true when none are stored. */
    public static boolean areStoredModifiersDown(KeyMapping mapping) {
        int storedMask = getStoredMask(mapping);
        // Only checks the stored mask, not the config-derived item-share requirements; with
        // nothing stored it returns true so bindings that rely only on the native modifier are not
        // blocked.
        return storedMask == 0 || areModifiersDown(storedMask);
    }

    public static Component formatStoredModifiers(KeyMapping mapping, Component baseKeyName) {
        // Uses the effective mask, so the item-share label can show config-required modifiers that
        // are not in the stored mask.
        int effectiveMask = getEffectiveModifierMask(mapping);
        if (effectiveMask == 0) {
            return baseKeyName;
        }

        return formatWithModifiers(baseKeyName, effectiveMask);
    }

    /**
     * Returns the raw key save string followed by the stored modifiers, or the native modifier
     * if none are stored, separated by colons.
     */
    public static String appendSavedModifiers(KeyMapping mapping) {
        int storedMask = getStoredMask(mapping);
        // The mapping must be non-null here, since it is dereferenced directly. With nothing
        // stored, the native modifier is still written so a single-modifier binding keeps its
        // suffix, e.g. native SHIFT gives the save string followed by ":SHIFT".
        if (storedMask == 0) {
            int nativeMask = modifierToMask(mapping.getKeyModifier());
            return nativeMask == 0
                    ? mapping.saveString()
                    : mapping.saveString() + ":" + modifiersToOptionSuffix(nativeMask);
        }
        // Example: stored mask 6 gives the save string followed by ":CONTROL:ALT".
        return mapping.saveString() + ":" + modifiersToOptionSuffix(storedMask);
    }

    /** Parses the modifiers after the raw key name, e.g. CONTROL:ALT. */
    public static int parseSavedModifierMask(String savedValue) {
        int firstColon = savedValue.indexOf(':');
        // No colon, or a colon as the last character, means no modifiers were saved.
        if (firstColon < 0 || firstColon == savedValue.length() - 1) {
            return 0;
        }

        // Everything after the first colon is split; for "key.keyboard.g:CONTROL:ALT" the parts
        // are CONTROL and ALT, giving 2|4 = 6, which has two bits and is returned. A lone ":SHIFT"
        // gives 1 and so returns 0.
        String[] parts = savedValue.substring(firstColon + 1).split(":");
        int mask = 0;
        for (String part : parts) {
            mask |= modifierNameToMask(part);
        }
        // A single modifier is left to the native KeyModifier.
        return Integer.bitCount(mask & MOD_MASK) > 1 ? (mask & MOD_MASK) : 0;
    }

    public static int maskFromGlfwModifiers(int glfwModifiers) {
        return glfwModifiers & MOD_MASK;
    }

    public static boolean isModifierKey(InputConstants.Key key) {
        return KeyModifier.isKeyCodeModifier(key);
    }

    private static void setStoredMask(KeyMapping mapping, int mask, boolean saveOptions) {
        if (mapping == null) {
            return;
        }

        // Example: mask 4 has one bit and removes the entry; mask 6 is stored as 6.
        int normalized = mask & MOD_MASK;
        // A single modifier is handled by the native KeyModifier, so it is not stored.
        if (Integer.bitCount(normalized) <= 1) {
            EXTRA_MODIFIER_MASKS.remove(mapping.getName());
        } else {
            EXTRA_MODIFIER_MASKS.put(mapping.getName(), normalized);
        }

        // Only applyCapturedBinding passes true; loading passes false so reading options does not
        // write them back.
        if (saveOptions) {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft != null && minecraft.options != null) {
                minecraft.options.save();
            }
        }
    }

    /**
     * Each required modifier passes if either its left or right key is down; extra held modifiers
     * do not cause failure, so required 6 is satisfied while Shift is also held.
     */
    private static boolean areModifiersDown(int requiredMask) {
        int required = requiredMask & MOD_MASK;
        if (required == 0) {
            return true;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Without a window nothing can be polled, so a non-empty requirement fails.
        if (minecraft == null || minecraft.getWindow() == null) {
            return false;
        }

        long window = minecraft.getWindow().getWindow();
        boolean shiftDown = InputConstants.isKeyDown(window, InputConstants.KEY_LSHIFT)
                || InputConstants.isKeyDown(window, InputConstants.KEY_RSHIFT);
        boolean altDown = InputConstants.isKeyDown(window, InputConstants.KEY_LALT)
                || InputConstants.isKeyDown(window, InputConstants.KEY_RALT);
        boolean ctrlDown = InputConstants.isKeyDown(window, InputConstants.KEY_LCONTROL)
                || InputConstants.isKeyDown(window, InputConstants.KEY_RCONTROL);

        if ((required & GLFW.GLFW_MOD_SHIFT) != 0 && !shiftDown) {
            return false;
        }
        if ((required & GLFW.GLFW_MOD_ALT) != 0 && !altDown) {
            return false;
        }
        if ((required & GLFW.GLFW_MOD_CONTROL) != 0 && !ctrlDown) {
            return false;
        }

        return true;
    }

    /**
     * Polls live key state rather than event flags, returning 0 when there is no window to poll.
     */
    private static int currentModifierMask() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.getWindow() == null) {
            return 0;
        }

        long window = minecraft.getWindow().getWindow();
        int mask = 0;
        if (InputConstants.isKeyDown(window, InputConstants.KEY_LSHIFT)
                || InputConstants.isKeyDown(window, InputConstants.KEY_RSHIFT)) {
            mask |= GLFW.GLFW_MOD_SHIFT;
        }
        if (InputConstants.isKeyDown(window, InputConstants.KEY_LALT)
                || InputConstants.isKeyDown(window, InputConstants.KEY_RALT)) {
            mask |= GLFW.GLFW_MOD_ALT;
        }
        if (InputConstants.isKeyDown(window, InputConstants.KEY_LCONTROL)
                || InputConstants.isKeyDown(window, InputConstants.KEY_RCONTROL)) {
            mask |= GLFW.GLFW_MOD_CONTROL;
        }
        return mask;
    }

    private static int maskFromModifierKey(InputConstants.Key key) {
        return modifierToMask(KeyModifier.getKeyModifier(key));
    }

    /**
     * NONE, null or any other value maps to 0.
     */
    private static int modifierToMask(KeyModifier modifier) {
        if (modifier == KeyModifier.SHIFT) {
            return GLFW.GLFW_MOD_SHIFT;
        }
        if (modifier == KeyModifier.ALT) {
            return GLFW.GLFW_MOD_ALT;
        }
        if (modifier == KeyModifier.CONTROL) {
            return GLFW.GLFW_MOD_CONTROL;
        }
        return 0;
    }

    private static int modifierNameToMask(String name) {
        KeyModifier modifier = KeyModifier.valueFromString(name);
        return modifierToMask(modifier);
    }

    /**
     * Names are always written in CONTROL, ALT, SHIFT order and match KeyModifier constant names,
     * which parseSavedModifierMask reads back; mask 7 gives "CONTROL:ALT:SHIFT".
     */
    private static String modifiersToOptionSuffix(int mask) {
        StringBuilder builder = new StringBuilder();
        appendModifierName(builder, mask, GLFW.GLFW_MOD_CONTROL, "CONTROL");
        appendModifierName(builder, mask, GLFW.GLFW_MOD_ALT, "ALT");
        appendModifierName(builder, mask, GLFW.GLFW_MOD_SHIFT, "SHIFT");
        return builder.toString();
    }

    private static void appendModifierName(StringBuilder builder, int mask, int bit, String name) {
        if ((mask & bit) == 0) {
            return;
        }
        // A colon goes only between names, never before the first.
        if (builder.length() > 0) {
            builder.append(':');
        }
        builder.append(name);
    }

    /**
     * Displays modifiers in Control, Alt, Shift order using the left-key display names, each
     * followed by " + ", then the base key name; for mask 3 that is the Control name, then the
     * Shift name, then the key.
     */
    private static Component formatWithModifiers(Component baseKeyName, int requiredMask) {
        MutableComponent out = Component.empty();

        if ((requiredMask & GLFW.GLFW_MOD_CONTROL) != 0) {
            out.append(InputConstants.Type.KEYSYM.getOrCreate(InputConstants.KEY_LCONTROL).getDisplayName());
            out.append(Component.literal(" + "));
        }

        if ((requiredMask & GLFW.GLFW_MOD_ALT) != 0) {
            out.append(InputConstants.Type.KEYSYM.getOrCreate(InputConstants.KEY_LALT).getDisplayName());
            out.append(Component.literal(" + "));
        }

        if ((requiredMask & GLFW.GLFW_MOD_SHIFT) != 0) {
            out.append(InputConstants.Type.KEYSYM.getOrCreate(InputConstants.KEY_LSHIFT).getDisplayName());
            out.append(Component.literal(" + "));
        }

        out.append(baseKeyName);
        return out;
    }

    public static KeyModifier primaryModifierForCapturedBinding(
            Object screen, KeyMapping mapping, InputConstants.Key pressedKey) {
        // maskFromGlfwModifiers(0) contributes nothing, so the mask comes only from polled key
        // state.
        int mask = maskFromGlfwModifiers(0) | currentModifierMask();

        synchronized (CAPTURED_BINDINGS) {
            CapturedBinding captured = CAPTURED_BINDINGS.computeIfAbsent(screen, ignored -> new CapturedBinding(mapping));
            if (captured.mapping != mapping) {
                captured.mapping = mapping;
                captured.mask = 0;
                captured.sawNonModifierKey = false;
            }
            // The pressed key's own modifier bit is not added to the record here; it only enters
            // the local effectiveMask below.
            captured.mask |= mask & MOD_MASK;
            if (!isModifierKey(pressedKey)) {
                captured.sawNonModifierKey = true;
            }
        }

        int effectiveMask = mask | maskFromModifierKey(pressedKey);
        // Picks one native modifier by priority CONTROL, ALT, SHIFT. Example: Control and Alt held
        // while pressing G returns CONTROL with 6 recorded, and applyCapturedBinding later merges
        // 2 | 6 = 6 into the store.
        if ((effectiveMask & GLFW.GLFW_MOD_CONTROL) != 0) {
            return KeyModifier.CONTROL;
        }
        if ((effectiveMask & GLFW.GLFW_MOD_ALT) != 0) {
            return KeyModifier.ALT;
        }
        if ((effectiveMask & GLFW.GLFW_MOD_SHIFT) != 0) {
            return KeyModifier.SHIFT;
        }
        return KeyModifier.NONE;
    }

    /**
     * Capture state for one screen: the mapping being bound (compared by identity), the
     * accumulated modifier bits, and whether a non-modifier key was seen.
     */
    private static final class CapturedBinding {
        private KeyMapping mapping;
        private int mask;
        private boolean sawNonModifierKey;

        private CapturedBinding(KeyMapping mapping) {
            this.mapping = mapping;
        }
    }
}
