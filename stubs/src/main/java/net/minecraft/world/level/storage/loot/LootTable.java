// Stand-in for Minecraft's LootTable: the stand-in loads no loot tables, so every table is the empty one the game gives for a missing id.
package net.minecraft.world.level.storage.loot;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable();

    /** The items one roll with that seed gives: none for an empty table. */
    public List<ItemStack> getRandomItems(LootParams params, long seed) {
        return List.of();
    }
}
