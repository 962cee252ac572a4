// Stand-in for Minecraft's KeyMapping, with NeoForge's key modifier: a named action bound to a key (and a modifier) in a category.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final Category category;
    private InputConstants.Key key;
    private KeyModifier keyModifier = KeyModifier.NONE;
    private boolean isDown;

    public KeyMapping(String name, int keyCode, Category category) {
        this.name = name;
        this.category = category;
        this.key = InputConstants.Type.KEYSYM.getOrCreate(keyCode);
        ALL.add(this);
    }

    /** A key went down or up: every mapping bound to it is held or let go. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key) {
                mapping.isDown = down;
            }
        }
    }

    public boolean isDown() {
        return isDown;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    /** The key's name as the options file stores it. */
    public String saveString() {
        return key.getName();
    }

    public KeyModifier getKeyModifier() {
        return keyModifier;
    }

    /** A modifier key is never its own modifier. */
    public void setKeyModifierAndCode(KeyModifier keyModifier, InputConstants.Key key) {
        this.keyModifier = keyModifier.matches(key) ? KeyModifier.NONE : keyModifier;
        this.key = key;
    }

    /** The binding as the controls screen shows it: "Ctrl + K". */
    public Component getTranslatedKeyMessage() {
        return keyModifier == KeyModifier.NONE
                ? key.getDisplayName()
                : Component.literal(keyModifier.name().charAt(0) + keyModifier.name().substring(1).toLowerCase(Locale.ROOT) + " + ").append(key.getDisplayName());
    }

    /** Whether the key event is this mapping's key, with its modifier held. */
    public boolean matches(KeyEvent event) {
        return event.key() == key.getValue() && keyModifier.isActive();
    }

    public record Category(Identifier id) {
        private static final List<Category> SORT_ORDER = new ArrayList<>();

        public static final Category INVENTORY = register(Identifier.withDefaultNamespace("inventory"));

        public static Category register(Identifier id) {
            Category category = new Category(id);
            if (SORT_ORDER.contains(category)) {
                throw new IllegalArgumentException("Category '" + id + "' is already registered.");
            }
            SORT_ORDER.add(category);
            return category;
        }
    }
}
