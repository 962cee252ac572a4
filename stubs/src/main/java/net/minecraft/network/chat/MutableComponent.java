// Stand-in for Minecraft's MutableComponent: text that can be appended to and styled.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.PlainTextContents;

public class MutableComponent implements Component {
    private final StringBuilder text;
    private final List<ChatFormatting> style = new ArrayList<>();

    private final ComponentContents contents;

    MutableComponent(String text) {
        this(text, new PlainTextContents(text));
    }

    MutableComponent(String text, ComponentContents contents) {
        this.text = new StringBuilder(text);
        this.contents = contents;
    }

    @Override
    public ComponentContents getContents() {
        return contents;
    }

    public MutableComponent append(Component other) {
        // Only the other component's plain text is kept, not its contents or style; the game adds
        // it as a sibling component.
        text.append(other.getString());
        return this;
    }

    public MutableComponent append(String other) {
        text.append(other);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        style.addAll(Arrays.asList(formats));
        return this;
    }

    private Style textStyle = Style.EMPTY;

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        textStyle = change.apply(textStyle);
        return this;
    }

    public Style textStyle() {
        return textStyle;
    }

    public List<ChatFormatting> getStyle() {
        return style;
    }

    @Override
    public String getString() {
        return text.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
