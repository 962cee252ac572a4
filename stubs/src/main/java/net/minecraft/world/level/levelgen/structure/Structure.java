// Stand-in for Minecraft's Structure: a kind of generated structure (a village, a fortress...).
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
