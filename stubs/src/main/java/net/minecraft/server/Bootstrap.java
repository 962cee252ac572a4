// Stand-in for Minecraft's Bootstrap: registers the vanilla fluids, blocks, items, entity types, effects, potions and block entity types, once.
package net.minecraft.server;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

/**
 * Runs once and only touches the classes that register the vanilla content, where Minecraft's
 * bootstrap also freezes and validates the built-in registries.
 */
public final class Bootstrap {
    private static volatile boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) {
            return;
        }
        done = true;
        Fluids.bootstrap();
        Blocks.bootstrap();
        Items.bootstrap();
        Objects.requireNonNull(EntityType.ITEM);
        Objects.requireNonNull(MobEffects.SPEED);
        Objects.requireNonNull(RecipeSerializer.SHAPELESS_RECIPE);
        Objects.requireNonNull(Potions.WATER);
        Objects.requireNonNull(BlockEntityType.FURNACE);
        CreativeModeTabs.bootstrap(BuiltInRegistries.CREATIVE_MODE_TAB);
    }
}
