// Stand-in for DataFixerUpper's Codec: names how a value is saved; nothing here saves through it.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {
    };
}
