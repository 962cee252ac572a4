// Stand-in for Minecraft's LevelChunkSection: one 16-block-high section of a chunk; the stand-in chunk keeps its states itself, so a section holds nothing.
package net.minecraft.world.level.chunk;

public class LevelChunkSection {
}
