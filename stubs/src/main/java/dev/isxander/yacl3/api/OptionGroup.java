// Stand-in for YACL's OptionGroup: a named, collapsible list of options.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public record OptionGroup(Component name, OptionDescription description, List<Option<?>> options, boolean collapsed) {
    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Component name = Component.empty();
        private OptionDescription description = OptionDescription.of();
        private final List<Option<?>> options = new ArrayList<>();
        private boolean collapsed;

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder option(Option<?> option) {
            options.add(option);
            return this;
        }

        public Builder collapsed(boolean collapsed) {
            this.collapsed = collapsed;
            return this;
        }

        public OptionGroup build() {
            // A group with no options builds here, while YACL's builder refuses one.
            return new OptionGroup(name, description, List.copyOf(options), collapsed);
        }
    }
}
