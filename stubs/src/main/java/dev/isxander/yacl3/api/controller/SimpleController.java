// Stand-in for YACL's built controllers: shows the option's pending value through a formatter.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import net.minecraft.network.chat.Component;

record SimpleController<T>(Option<T> option, ValueFormatter<T> formatter) implements Controller<T> {
    @Override
    public Component formatValue() {
        return formatter.format(option.pendingValue());
    }
}
