// Stand-in for YACL's ConfigCategory: a named tab holding option groups.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public record ConfigCategory(Component name, List<OptionGroup> groups) {
    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Component name = Component.empty();
        private final List<OptionGroup> groups = new ArrayList<>();

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder group(OptionGroup group) {
            groups.add(group);
            return this;
        }

        public ConfigCategory build() {
            // An empty category builds here; YACL's builder requires at least one option.
            return new ConfigCategory(name, List.copyOf(groups));
        }
    }
}
