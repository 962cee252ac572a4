// Stand-in for Minecraft's WorldGenLevel: the level world generation writes to.
package net.minecraft.world.level;

public interface WorldGenLevel extends LevelAccessor {
}
