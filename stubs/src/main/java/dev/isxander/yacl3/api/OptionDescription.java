// Stand-in for YACL's OptionDescription: the lines of text shown for an option.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public record OptionDescription(List<Component> text) {
    public static OptionDescription of(Component... text) {
        return new OptionDescription(List.of(text));
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Component> text = new ArrayList<>();

        public Builder text(Component... lines) {
            text.addAll(List.of(lines));
            return this;
        }

        public OptionDescription build() {
            return new OptionDescription(List.copyOf(text));
        }
    }
}
