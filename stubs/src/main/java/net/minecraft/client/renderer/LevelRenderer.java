// Stand-in for Minecraft's LevelRenderer: draws nothing here.
package net.minecraft.client.renderer;

public class LevelRenderer {
}
