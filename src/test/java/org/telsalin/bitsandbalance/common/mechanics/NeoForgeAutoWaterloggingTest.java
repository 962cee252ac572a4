/*
 * Runs the placement helper from AutoWaterloggingTest under NeoForge, after writing a gameplay
 * toml whose waterlogging table is in whitelist mode with one block id. The file has to exist
 * before startNeoForge so the table is read at start. Placed in water, the listed stone pressure
 * plate comes out waterlogged and the unlisted oak one does not.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;

/** On NeoForge: the waterlogging table of the gameplay toml decides, with NeoForge's mixins. */
@Tag("neoforge")
class NeoForgeAutoWaterloggingTest {
    @TempDir
    Path configDir;

    private final AutoWaterloggingTest world = new AutoWaterloggingTest();

    @Test
    void neoForgeWhitelistWaterlogsOnlyTheListedBlocks() throws Exception {
        Files.writeString(configDir.resolve("bitsandbalance-gameplay.toml"),
                "[waterlogging]\nmode = \"whitelist\"\nblockIds = [\"minecraft:stone_pressure_plate\"]\n");
        TestGame.startNeoForge(configDir);

        assertTrue(world.place(Items.STONE_PRESSURE_PLATE, new BlockPos(0, 64, 0), true).getValue(BlockStateProperties.WATERLOGGED));
        assertFalse(world.place(Items.OAK_PRESSURE_PLATE, new BlockPos(4, 64, 0), true).getValue(BlockStateProperties.WATERLOGGED));
    }
}
