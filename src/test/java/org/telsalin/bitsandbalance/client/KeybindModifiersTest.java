/*
 * Checks that a key binding with modifier keys is captured on the controls screen, saved to
 * options.txt with its modifiers, and read back. It must also match only when every modifier is
 * held and show in full on its button. Modifiers are bit masks (Shift 1, Ctrl 2, Alt 4) combined
 * with |. KeybindModifierStore keeps the mask for each mapping apart from the key, which
 * saveString still reports without modifiers. press sends key events through the keyboard handler,
 * while hold and releaseAll set the window key state that matching reads.
 */
package org.telsalin.bitsandbalance.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.options.controls.KeyBindsList;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.NeoForgeLauncher;
import net.neoforged.neoforge.client.settings.KeyModifier;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

@Tag("neoforge")
class KeybindModifiersTest {
    /**
     * Bit values for the modifier masks; Ctrl with Alt is 2 | 4 = 6, and Alt with Shift is 4 | 1 =
     * 5.
     */
    private static final int SHIFT = 1;
    private static final int CTRL = 2;
    private static final int ALT = 4;

    /** One game folder: the client, made once per JVM, keeps the first. */
    @TempDir
    static Path gameDir;

    @Test
    void ctrlAltKIsSavedLoadedAndMatchedOnlyWithBothModifiers() throws Exception {
        // Both properties must be set before the launcher runs; the client made in this JVM keeps
        // the first game folder it sees.
        System.setProperty("minecraft.gameDir", gameDir.toString());
        System.setProperty(NeoForgeLauncher.CONFIG_DIR_PROPERTY, gameDir.resolve("config").toString());
        NeoForgeLauncher.main(new String[0]);
        Minecraft client = Minecraft.getInstance();
        KeyMapping inventory = client.options.keyInventory;

        // Controls screen: click the inventory key's button, then press Ctrl, Alt and K.
        KeyBindsScreen screen = new KeyBindsScreen(null, client.options);
        client.gui.setScreen(screen);
        // Setting selectedKey stands for clicking the inventory binding's button, so the next keys
        // are captured for it.
        screen.selectedKey = inventory;
        // Each press carries the modifiers already held: Ctrl arrives with none, Alt with Ctrl,
        // and K with both.
        press(InputConstants.KEY_LCONTROL, 0);
        press(InputConstants.KEY_LALT, CTRL);
        press(InputConstants.KEY_K, CTRL | ALT);
        // The window key state is cleared so that the holds later start from nothing held.
        releaseAll();
        // The non-modifier key ends the capture, so nothing is left selected.
        assertNull(screen.selectedKey);
        // The saved line is the key name followed by each modifier name, separated by colons.
        assertTrue(Files.readAllLines(gameDir.resolve("options.txt")).contains("key_key.inventory:key.keyboard.k:CONTROL:ALT"));

        // Forget the binding, then read the options file back.
        KeybindModifierStore.clearStoredMask(inventory);
        inventory.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.Type.KEYSYM.getOrCreate(InputConstants.KEY_E));
        client.options.load();
        assertEquals("key.keyboard.k", inventory.saveString());
        assertEquals(CTRL | ALT, KeybindModifierStore.getStoredMask(inventory));

        // The event itself reports both modifiers, but matching follows the keys held in the
        // window, as the two failing cases below show.
        KeyEvent k = new KeyEvent(InputConstants.KEY_K, 0, CTRL | ALT);
        hold(InputConstants.KEY_LCONTROL, InputConstants.KEY_LALT);
        assertTrue(inventory.matches(k));
        hold(InputConstants.KEY_LCONTROL);
        assertFalse(inventory.matches(k), "Ctrl alone");
        hold(InputConstants.KEY_LALT);
        assertFalse(inventory.matches(k), "Alt alone");

        // The controls screen's row shows the whole combination on its button (scrolling: it is too long).
        String label = "key.keyboard.left.control + key.keyboard.left.alt + K";
        assertEquals(label, inventory.getTranslatedKeyMessage().getString());
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // The row draws the binding's name and then its button; the second text drawn is the
        // button label.
        new KeyBindsList.KeyEntry(inventory, Component.literal("Open Inventory")).extractContent(graphics, 0, 0, false, 0.0F);
        assertEquals(label, graphics.texts().get(1).text());
    }

    @Test
    void aBindingSavedByAnEarlierStartReadsBackAtTheNext() throws Exception {
        System.setProperty("minecraft.gameDir", gameDir.toString());
        System.setProperty(NeoForgeLauncher.CONFIG_DIR_PROPERTY, gameDir.resolve("config").toString());
        // Written before the start, so that start's options load sees the binding with Alt and
        // Shift.
        Files.writeString(gameDir.resolve("options.txt"), "key_key.inventory:key.keyboard.p:ALT:SHIFT\n");
        NeoForgeLauncher.main(new String[0]);
        Minecraft client = Minecraft.getInstance();
        client.options.load();

        assertEquals("key.keyboard.p", client.options.keyInventory.saveString());
        // Alt and Shift give 4 | 1 = 5, whatever order they appear in on the line.
        assertEquals(ALT | SHIFT, KeybindModifierStore.getStoredMask(client.options.keyInventory));
    }

    private static void press(int key, int modifiers) {
        Minecraft client = Minecraft.getInstance();
        // The event goes through the keyboard handler as a real press, so the open screen receives
        // it.
        client.keyboardHandler.keyPress(client.getWindow().getWindow(), KeyboardHandler.PRESS, new KeyEvent(key, 0, modifiers));
    }

    private static void hold(int... keys) {
        // Every held key is released first, so only the keys given here are down.
        releaseAll();
        for (int key : keys) {
            Minecraft.getInstance().getWindow().setKeyDown(key, true);
        }
    }

    private static void releaseAll() {
        // Only these three keys are reset; a test that holds any other key must add it here.
        for (int key : new int[] {InputConstants.KEY_LCONTROL, InputConstants.KEY_LALT, InputConstants.KEY_K}) {
            Minecraft.getInstance().getWindow().setKeyDown(key, false);
        }
    }
}
