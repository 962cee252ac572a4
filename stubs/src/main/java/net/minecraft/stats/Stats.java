// Stand-in for Minecraft's Stats: the stat types the mod awards.
package net.minecraft.stats;

import net.minecraft.world.level.block.Block;

public final class Stats {
    public static final StatType<Block> BLOCK_MINED = new StatType<>();

    private Stats() {
    }
}
