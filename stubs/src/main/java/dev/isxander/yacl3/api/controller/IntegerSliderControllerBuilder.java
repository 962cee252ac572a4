// Stand-in for YACL's IntegerSliderControllerBuilder: a slider over a range in steps.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import net.minecraft.network.chat.Component;

public final class IntegerSliderControllerBuilder implements ControllerBuilder<Integer> {
    private final Option<Integer> option;
    private int min;
    private int max;
    private int step = 1;

    private IntegerSliderControllerBuilder(Option<Integer> option) {
        this.option = option;
    }

    public static IntegerSliderControllerBuilder create(Option<Integer> option) {
        return new IntegerSliderControllerBuilder(option);
    }

    public IntegerSliderControllerBuilder range(Integer min, Integer max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public IntegerSliderControllerBuilder step(Integer step) {
        this.step = step;
        return this;
    }

    @Override
    public Controller<Integer> build() {
        // Range and step go unchecked here; YACL rejects max below min and a non-positive step.
        return new SimpleController<>(option, value -> Component.literal(value + " (" + min + ".." + max + " by " + step + ")"));
    }
}
