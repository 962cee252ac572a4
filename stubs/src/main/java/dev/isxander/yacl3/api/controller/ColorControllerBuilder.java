// Stand-in for YACL's ColorControllerBuilder: a colour picker, with or without alpha.
package dev.isxander.yacl3.api.controller;

import java.awt.Color;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import net.minecraft.network.chat.Component;

public final class ColorControllerBuilder implements ControllerBuilder<Color> {
    private final Option<Color> option;
    private boolean allowAlpha;

    private ColorControllerBuilder(Option<Color> option) {
        this.option = option;
    }

    public static ColorControllerBuilder create(Option<Color> option) {
        return new ColorControllerBuilder(option);
    }

    public ColorControllerBuilder allowAlpha(boolean allowAlpha) {
        this.allowAlpha = allowAlpha;
        return this;
    }

    @Override
    public Controller<Color> build() {
        return new SimpleController<>(option, color -> Component.literal(allowAlpha
                ? String.format("#%08X", color.getRGB())
                : String.format("#%06X", color.getRGB() & 0xFFFFFF)));
    }
}
