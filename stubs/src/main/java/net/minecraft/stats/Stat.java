// Stand-in for Minecraft's Stat: one statistic, a stat type with its value (a block, an item...).
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}
