// Stand-in for Minecraft's Component: a piece of chat/GUI text.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    /** The plain text, with translation keys shown as the key itself. */
    String getString();

    /** The text as the font lays it out. */
    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString(), Style.EMPTY);
    }

    /** What the component shows: its literal text or its translation key. */
    ComponentContents getContents();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, new TranslatableContents(key));
    }
}
