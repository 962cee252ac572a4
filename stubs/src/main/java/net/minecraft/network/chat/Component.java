// Stand-in for Minecraft's Component: a piece of chat/GUI text.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, with translation keys shown as the key itself. */
    String getString();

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
