// Stand-in for Minecraft's KeyBindsList: the controls screen's rows, one per key mapping: its name and the button showing its binding.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class KeyBindsList {
    public static class KeyEntry {
        private static final int BUTTON_X = 240;
        private static final int BUTTON_WIDTH = 75;

        private final KeyMapping key;
        private final Component name;
        private final Button changeButton;

        public KeyEntry(KeyMapping key, Component name) {
            this.key = key;
            this.name = name;
            // A click does nothing in this stub, unlike Minecraft, where it selects this mapping
            // so the next key binds it.
            this.changeButton = Button.builder(key.getTranslatedKeyMessage(), button -> { }).bounds(BUTTON_X, 0, BUTTON_WIDTH, 20).build();
        }

        /**
         * The row draws only the name and binding, unlike Minecraft's, which also has a reset
         * button and marks conflicts.
         */
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            graphics.text(Minecraft.getInstance().font, name, 20, 6, 0xFFFFFFFF, false);
            changeButton.setMessage(key.getTranslatedKeyMessage());
            changeButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }
}
