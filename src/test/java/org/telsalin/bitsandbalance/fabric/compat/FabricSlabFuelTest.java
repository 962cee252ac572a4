package org.telsalin.bitsandbalance.fabric.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.FuelValues;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.registry.ModDataComponents;

/** After the Fabric start, a slab's variants burn in a furnace as the slab does; stone ones don't. */
class FabricSlabFuelTest {
    @TempDir
    Path configDir;

    @Test
    void variantsBurnAsTheirSourceSlabDoes() {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);

        // The start also registered the tint component.
        assertNotNull(ModDataComponents.TINT_RGB);
        assertSame(ModDataComponents.TINT_RGB, BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id("tint_rgb")));

        FuelValues fuel = new MinecraftServer().overworld().fuelValues();
        assertEquals(150, fuel.burnDuration(new ItemStack(Items.OAK_SLAB)));
        for (String path : new String[] {"oak_step", "vertical_oak_slab", "vertical_oak_step", "spruce_step"}) {
            assertEquals(150, fuel.burnDuration(new ItemStack(BuiltInRegistries.ITEM.getValue(id(path)))), path);
        }
        // Registered like the others, but stone slabs are no fuel, so their variants aren't either.
        for (String path : new String[] {"stone_step", "vertical_stone_slab", "vertical_stone_step"}) {
            assertEquals(0, fuel.burnDuration(new ItemStack(BuiltInRegistries.ITEM.getValue(id(path)))), path);
        }
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("bitsandbalance", path);
    }
}
