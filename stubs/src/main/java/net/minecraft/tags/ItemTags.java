// Stand-in for Minecraft's ItemTags: the vanilla item tags the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Only three of the game's item tags are defined here.
 */
public final class ItemTags {
    public static final TagKey<Item> SMELTS_TO_GLASS = create("smelts_to_glass");
    public static final TagKey<Item> LOGS_THAT_BURN = create("logs_that_burn");
    public static final TagKey<Item> LEAVES = create("leaves");

    private ItemTags() {
    }

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }
}
