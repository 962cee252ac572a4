// Stand-in for Minecraft's TextAlignment: where a line of text sits against its x.
package net.minecraft.client.gui;

public enum TextAlignment {
    LEFT,
    CENTER,
    RIGHT
}
