/*
 * Starts the Fabric client with its config in a temporary directory, joins a world with a desert
 * strip painted in at setup, and reads the tint the item model resolver gives a grass block item
 * drawn in the GUI. The player is moved from outside the strip to inside it, with the tint read
 * after each move. Then a config file disabling the grass block is written and the config is read
 * again, after which the tint must be the untinted value.
 */
package org.telsalin.bitsandbalance.fabric.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biomes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.StandInClient;
import org.telsalin.bitsandbalance.fabric.config.FabricClientConfig;

class FabricBiomeItemTintTest {
    @TempDir
    Path configDir;

    @Test
    void grassBlockItemTakesTheGrassColourOfTheBiomeThePlayerStandsIn() throws Exception {
        // The config directory is set before launch, so the file written below is the one the
        // client config reads.
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
        // The desert fill spans x 64 to 255 and z -64 to 64, so x 100.5, z 0.5 lies inside it and
        // x 0.5 lies west of it.
        StandInClient.join(player -> player.level().fillBiome(new BlockPos(64, 0, -64), new BlockPos(255, 0, 64), Biomes.DESERT));
        Minecraft client = Minecraft.getInstance();

        client.player.setPos(0.5D, 64.0D, 0.5D);
        assertEquals(0xFF91BD59, grassItemTint(), "plains grass");
        client.player.setPos(100.5D, 64.0D, 0.5D);
        assertEquals(0xFFBFB755, grassItemTint(), "desert grass");

        // A disabled item is drawn untinted, whatever the biome.
        Files.writeString(configDir.resolve("bitsandbalance-client.json"), "{\"biomeItemTintDisabledItemIds\": [\"minecraft:grass_block\"]}");
        // The config is initialised again after the file is written, as the next assertion needs
        // the new disabled list.
        FabricClientConfig.init();
        assertEquals(-1, grassItemTint());
    }

    private static int grassItemTint() {
        Minecraft client = Minecraft.getInstance();
        ItemStackRenderState state = new ItemStackRenderState();
        client.getItemModelResolver().updateForTopItem(state, new ItemStack(Items.GRASS_BLOCK), ItemDisplayContext.GUI, client.level, client.player, 0);
        // This is checked on every read, including the one after the item is disabled.
        assertTrue(state.isAnimated());
        return state.activeLayers().get(0).tintLayers().getInt(0);
    }
}
