// Stand-in for YACL's BooleanControllerBuilder: a true/false toggle.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import net.minecraft.network.chat.Component;

public final class BooleanControllerBuilder implements ControllerBuilder<Boolean> {
    private final Option<Boolean> option;
    private ValueFormatter<Boolean> formatter = value -> Component.literal(String.valueOf(value));
    private boolean coloured;

    private BooleanControllerBuilder(Option<Boolean> option) {
        this.option = option;
    }

    public static BooleanControllerBuilder create(Option<Boolean> option) {
        return new BooleanControllerBuilder(option);
    }

    public BooleanControllerBuilder valueFormatter(ValueFormatter<Boolean> formatter) {
        this.formatter = formatter;
        return this;
    }

    public BooleanControllerBuilder coloured(boolean coloured) {
        this.coloured = coloured;
        return this;
    }

    public boolean coloured() {
        return coloured;
    }

    @Override
    public Controller<Boolean> build() {
        // Coloured is not passed on, so the text stays plain; YACL colours it when coloured is
        // set.
        return new SimpleController<>(option, formatter);
    }
}
