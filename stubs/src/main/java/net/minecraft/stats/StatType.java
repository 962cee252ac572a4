// Stand-in for Minecraft's StatType: a kind of statistic kept per value (blocks mined per block...).
package net.minecraft.stats;

public class StatType<T> {
    public Stat<T> get(T value) {
        return new Stat<>(this, value);
    }
}
