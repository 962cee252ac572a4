// Stand-in for Blaze3D's InputConstants: GLFW key codes, keys by code and by name, and whether a key is down in the window.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public final class InputConstants {
    public static final int KEY_A = 65;
    public static final int KEY_E = 69;
    public static final int KEY_K = 75;
    public static final int KEY_Z = 90;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_LALT = 342;
    public static final int KEY_RSHIFT = 344;
    public static final int KEY_RCONTROL = 345;
    public static final int KEY_RALT = 346;
    public static final int KEY_LAST = 348;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    static {
        // Every key is known by its name from the start, as the game's key table is.
        for (int code = 32; code <= KEY_LAST; code++) {
            Type.KEYSYM.getOrCreate(code);
        }
    }

    private InputConstants() {
    }

    /**
     * The window argument is ignored here, and the state comes from the stub window's key set; the
     * game asks GLFW about the given window.
     */
    public static boolean isKeyDown(long window, int key) {
        return Minecraft.getInstance().getWindow().isKeyDown(key);
    }

    public static Key getKey(KeyEvent event) {
        return Type.KEYSYM.getOrCreate(event.key());
    }

    /** The key saved under this name ("key.keyboard.k"), or UNKNOWN. */
    public static Key getKey(String name) {
        return Key.BY_NAME.getOrDefault(name, UNKNOWN);
    }

    public enum Type {
        KEYSYM;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, code -> new Key(this, code, "key.keyboard." + keyName(code)));
        }

        private static String keyName(int code) {
            return switch (code) {
                case -1 -> "unknown";
                case KEY_ESCAPE -> "escape";
                case KEY_LSHIFT -> "left.shift";
                case KEY_LCONTROL -> "left.control";
                case KEY_LALT -> "left.alt";
                case KEY_RSHIFT -> "right.shift";
                case KEY_RCONTROL -> "right.control";
                case KEY_RALT -> "right.alt";
                // Non-letter keys without a case here get a number, such as "key.keyboard.32" for
                // space, where the game uses names like "key.keyboard.space".
                default -> code >= KEY_A && code <= KEY_Z ? String.valueOf((char) code).toLowerCase(Locale.ROOT) : Integer.toString(code);
            };
        }
    }

    public static final class Key {
        private static final Map<String, Key> BY_NAME = new HashMap<>();

        private final Type type;
        private final int value;
        private final String name;

        private Key(Type type, int value, String name) {
            this.type = type;
            this.value = value;
            this.name = name;
            BY_NAME.put(name, this);
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** A letter shows as itself; any other key as its translation key. */
        public Component getDisplayName() {
            return value >= KEY_A && value <= KEY_Z ? Component.literal(String.valueOf((char) value)) : Component.translatable(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
