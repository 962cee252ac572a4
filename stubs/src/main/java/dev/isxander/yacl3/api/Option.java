// Stand-in for YACL's Option: a value bound to a getter and setter, edited as a pending value.
package dev.isxander.yacl3.api;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import dev.isxander.yacl3.api.controller.ControllerBuilder;
import net.minecraft.network.chat.Component;

public final class Option<T> {
    private final Component name;
    private final OptionDescription description;
    private final T defaultValue;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private final Set<OptionFlag> flags;
    private final Controller<T> controller;
    private T pendingValue;

    private Option(Builder<T> builder) {
        this.name = builder.name;
        this.description = builder.description;
        this.defaultValue = builder.defaultValue;
        this.getter = builder.getter;
        this.setter = builder.setter;
        this.flags = builder.flags;
        this.pendingValue = getter.get();
        this.controller = builder.controller.apply(this).build();
    }

    public static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    public static <T> Builder<T> createBuilder(Class<T> type) {
        return new Builder<>();
    }

    public Component name() {
        return name;
    }

    public OptionDescription description() {
        return description;
    }

    public Set<OptionFlag> flags() {
        return flags;
    }

    public Controller<T> controller() {
        return controller;
    }

    public T pendingValue() {
        return pendingValue;
    }

    public T defaultValue() {
        return defaultValue;
    }

    /**
     * Takes null here; YACL's requestSet rejects a null value.
     */
    public void requestSet(T value) {
        pendingValue = value;
    }

    public void requestSetDefault() {
        pendingValue = defaultValue;
    }

    public boolean changed() {
        return !Objects.equals(pendingValue, getter.get());
    }

    /** Writes the pending value through the setter when it differs from the bound value. */
    public boolean applyValue() {
        if (!changed()) {
            return false;
        }
        setter.accept(pendingValue);
        return true;
    }

    public static final class Builder<T> {
        /**
         * The name defaults to empty text here; YACL's builder requires a name and throws without
         * one.
         */
        private Component name = Component.empty();
        private OptionDescription description = OptionDescription.of();
        private T defaultValue;
        private Supplier<T> getter;
        private Consumer<T> setter;
        private final Set<OptionFlag> flags = EnumSet.noneOf(OptionFlag.class);
        private Function<Option<T>, ControllerBuilder<T>> controller;

        public Builder<T> name(Component name) {
            this.name = name;
            return this;
        }

        public Builder<T> description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.defaultValue = defaultValue;
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Builder<T> flag(OptionFlag... flags) {
            this.flags.addAll(Set.of(flags));
            return this;
        }

        public Option<T> build() {
            Objects.requireNonNull(getter, "Option needs a binding");
            Objects.requireNonNull(controller, "Option needs a controller");
            return new Option<>(this);
        }
    }
}
