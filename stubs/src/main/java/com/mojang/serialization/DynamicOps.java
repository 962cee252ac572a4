// Stand-in for DataFixerUpper's DynamicOps: a data format; here it turns its data into the plain tree the codecs read (maps, lists, numbers, strings, booleans).
package com.mojang.serialization;

public interface DynamicOps<T> {
    Object toPlainTree(T input);
}
