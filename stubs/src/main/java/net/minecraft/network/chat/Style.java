// Stand-in for Minecraft's Style: the look and the click/hover actions of a piece of text (plain here).
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style();

    private Style() {
    }
}
