// Stand-in for Minecraft's Unit: the one value of a type with no data.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
