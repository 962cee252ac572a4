// Stand-in for Minecraft's Component: a piece of chat/GUI text.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    /** The plain text, with translation keys shown as the key itself. */
    String getString();

    /** The text as the font lays it out. */
    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString(), Style.EMPTY);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key);
    }
}
