/*
 * Checks that the grass block item's colour follows the biome under the client player, and that
 * blacklisting the item in the client config removes the tint. After a start, the joining player's
 * level is filled with desert from x 64 to 255 and z -64 to 64. The player is then moved from the
 * origin into that area, and the colour for tint layer 0 is compared at each place.
 */
package org.telsalin.bitsandbalance.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biomes;
import net.neoforged.fml.loading.NeoForgeLauncher;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.ClientConfig;
import org.telsalin.bitsandbalance.StandInClient;

@Tag("neoforge")
class NeoForgeBiomeItemTintTest {
    @TempDir
    Path configDir;

    @Test
    void grassBlockItemColourFollowsTheBiomeAtThePlayer() throws Exception {
        System.setProperty(NeoForgeLauncher.CONFIG_DIR_PROPERTY, configDir.toString());
        NeoForgeLauncher.main(new String[0]);
        // The biome is filled before the player joins, so the client sees the desert from its
        // first frame.
        StandInClient.join(player -> player.level().fillBiome(new BlockPos(64, 0, -64), new BlockPos(255, 0, 64), Biomes.DESERT));
        Minecraft client = Minecraft.getInstance();
        ItemStack grass = new ItemStack(Items.GRASS_BLOCK);

        client.player.setPos(0.5D, 64.0D, 0.5D);
        assertEquals(0xFF91BD59, client.getItemColors().getColor(grass, 0), "plains grass");
        // x 100.5 lies inside the desert fill from x 64 to 255.
        client.player.setPos(100.5D, 64.0D, 0.5D);
        assertEquals(0xFFBFB755, client.getItemColors().getColor(grass, 0), "desert grass");

        // The blacklist as the config screen saves it.
        ClientConfig.BIOME_ITEM_TINT_BLACKLIST.set(List.of("minecraft:grass_block"));
        // Setting the config value alone is not enough; refreshRuntime copies it into the runtime
        // set the colour lookup reads. Once blacklisted, -1 is expected.
        ClientConfig.refreshRuntime();
        assertEquals(-1, client.getItemColors().getColor(grass, 0));
    }
}
