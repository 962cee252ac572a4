// Stand-in for YACL's DoubleSliderControllerBuilder: a slider over a range in steps.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import net.minecraft.network.chat.Component;

public final class DoubleSliderControllerBuilder implements ControllerBuilder<Double> {
    private final Option<Double> option;
    private double min;
    private double max;
    private double step = 0.1;

    private DoubleSliderControllerBuilder(Option<Double> option) {
        this.option = option;
    }

    public static DoubleSliderControllerBuilder create(Option<Double> option) {
        return new DoubleSliderControllerBuilder(option);
    }

    public DoubleSliderControllerBuilder range(Double min, Double max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public DoubleSliderControllerBuilder step(Double step) {
        this.step = step;
        return this;
    }

    @Override
    public Controller<Double> build() {
        // Range and step go unchecked here; YACL rejects max below min and a non-positive step.
        return new SimpleController<>(option, value -> Component.literal(value + " (" + min + ".." + max + " by " + step + ")"));
    }
}
