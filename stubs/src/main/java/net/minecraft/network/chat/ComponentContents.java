// Stand-in for Minecraft's ComponentContents: what a component shows before styling, a text or a translation key.
package net.minecraft.network.chat;

public interface ComponentContents {
}
