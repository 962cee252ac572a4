// Stand-in for YACL's Controller: how an option's value is shown and edited.
package dev.isxander.yacl3.api;

import net.minecraft.network.chat.Component;

public interface Controller<T> {
    Option<T> option();

    Component formatValue();
}
