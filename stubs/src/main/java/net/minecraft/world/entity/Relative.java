// Stand-in for Minecraft's Relative: which parts of a teleport are relative to where the entity is.
package net.minecraft.world.entity;

public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}
