// Stand-in for YACL's EnumControllerBuilder: cycles through the constants of an enum.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import net.minecraft.network.chat.Component;

public final class EnumControllerBuilder<E extends Enum<E>> implements ControllerBuilder<E> {
    private final Option<E> option;
    private Class<E> enumClass;
    private ValueFormatter<E> formatter = value -> Component.literal(value.name());

    private EnumControllerBuilder(Option<E> option) {
        this.option = option;
    }

    public static <E extends Enum<E>> EnumControllerBuilder<E> create(Option<E> option) {
        return new EnumControllerBuilder<>(option);
    }

    public EnumControllerBuilder<E> enumClass(Class<E> enumClass) {
        this.enumClass = enumClass;
        return this;
    }

    public EnumControllerBuilder<E> valueFormatter(ValueFormatter<E> formatter) {
        this.formatter = formatter;
        return this;
    }

    public Class<E> enumClass() {
        return enumClass;
    }

    @Override
    public Controller<E> build() {
        // The enum class is neither required nor read here; YACL takes the constants to cycle from
        // it.
        return new SimpleController<>(option, formatter);
    }
}
