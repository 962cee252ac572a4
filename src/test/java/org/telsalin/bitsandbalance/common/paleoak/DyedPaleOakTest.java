/*
 * Drives dyed pale oak end to end on a started Fabric game. Before every test a fresh config
 * directory gets the COLORS settings, the launcher runs, and a server with its overworld is built.
 * A player joins, and a stone floor block goes at (0, 63, 0). Tests act through use, which puts a
 * stack in the main hand and uses it on a block's top face. They then read block states, dropped
 * item entities, the server's per-level colour store from PaleOakColorAccess, and the client's
 * PaleOakColorClientCache and colour providers. The config property and file must exist before the
 * launcher runs, and the player must be placed before any item is used.
 */
package org.telsalin.bitsandbalance.common.paleoak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;

/** Dyed pale oak in the world, through the Fabric start, a joined player and the client. */
public class DyedPaleOakTest {
    /**
     * Settings JSON that turns on every part of the dye system, with wool washing to white and a
     * 64-entry palette. It is written to bitsandbalance-colors.json before each launch here and in
     * the other test classes that read this field, so a change to it reaches them all.
     */
    public static final String COLORS = "{\"dyeSystem\": {\"enabled\": true, \"crafting\": {\"enabled\": true}, \"inWorld\": {\"enabled\": true},"
            + " \"washing\": {\"enabled\": true, \"woolWashesToWhite\": true}, \"dyedPaleOakWoodset\": {\"enabled\": true}, \"palette\": {\"paletteSize\": 64}}}";

    /**
     * A new directory for each test, so a config file written by one test is not the one the next
     * test launches with.
     */
    @TempDir
    Path configDir;

    /**
     * Rebuilt in startAndJoin before every test and stopped in leave; level is the server's
     * overworld and player is the joined player that use acts for.
     */
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void startAndJoin() throws Exception {
        // The config directory property must point at the temp directory before
        // FabricLauncher.main runs, since the launch is what reads the settings.
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        // Written before the launch so the dye system starts with every feature enabled.
        Files.writeString(configDir.resolve("bitsandbalance-colors.json"), COLORS);
        FabricLauncher.main(new String[0]);
        server = new MinecraftServer();
        level = server.overworld();
        player = new ServerPlayer(server, level, "Steve");
        // The player has to be in the player list before its gameMode can use or break blocks in
        // the tests.
        server.getPlayerList().placeNewPlayer(player);
        // Stone at y 63 is the floor: using an item on its top face places the block at (0, 64,
        // 0), the position the first test reads.
        level.setBlockAndUpdate(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState());
    }

    /**
     * Palette index 20's colour, set on a planks item, must place the dyed planks block with
     * PALETTE 20. Breaking that block must then drop exactly one item of the same RGB, named after
     * the palette colour's display name followed by " Oak Planks".
     */
    @Test
    void tintedItemPlacesItsPaletteColourAndTheBrokenBlockDropsIt() {
        // Masking with 0xFFFFFF keeps only the low 24 RGB bits, so any alpha byte in packedRgb is
        // cleared before it is compared with item colours.
        int rgb = DyedPaleOakUtil.placedPaletteColorForIndex(20).packedRgb() & 0xFFFFFF;
        ItemStack tinted = new ItemStack(BuiltInRegistries.ITEM.getValue(ModDyedPaleOak.DYED_PALE_OAK_PLANKS_ID));
        PaleOakItemColor.set(tinted, rgb);

        use(tinted, new BlockPos(0, 63, 0));
        BlockState placed = level.getBlockState(new BlockPos(0, 64, 0));
        assertEquals(ModDyedPaleOak.dyedPaleOakPlanks(), placed.getBlock());
        assertEquals(20, placed.getValue(ModDyedPaleOak.PALETTE));

        player.gameMode.destroyBlock(new BlockPos(0, 64, 0));
        // Collects every item entity in the level, so the single-drop check holds only because
        // nothing else was dropped during this test.
        List<ItemEntity> drops = level.getAllEntities().stream().filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
        assertEquals(1, drops.size());
        assertEquals(rgb, PaleOakItemColor.get(drops.get(0).getItem()));
        String colorName = DyedPaleOakUtil.placedPaletteColorForIndex(20).displayName();
        assertEquals(colorName + " Oak Planks", drops.get(0).getItem().getHoverName().getString());
    }

    /**
     * Red dye used on vanilla pale oak planks must swap in a dyed building block. Its palette RGB
     * must be the red dye colour quantised to a registered variant, one of the two dyes must be
     * used up, and the client's block colour provider must return the same RGB.
     */
    @Test
    void dyeRetintsPaleOakAndAWoolColourReachesTheClientsTintUntilACreativeBreak() {
        level.setBlockAndUpdate(new BlockPos(0, 64, 0), Blocks.PALE_OAK_PLANKS.defaultBlockState());
        // Two dyes are put in hand so that a count of one left afterwards shows that exactly one
        // was consumed.
        use(new ItemStack(Items.RED_DYE, 2), new BlockPos(0, 64, 0));
        BlockState dyed = level.getBlockState(new BlockPos(0, 64, 0));
        assertTrue(DyedPaleOakUtil.isDyedPaleOakBuildingBlock(dyed.getBlock()));
        assertEquals(DyedPaleOakUtil.quantizeRgbForRegisteredVariant(PaleOakDyeUtil.dyeRgb(new ItemStack(Items.RED_DYE))), DyedPaleOakUtil.paletteRgbForState(dyed));
        assertEquals(1, player.getMainHandItem().getCount(), "one dye used");
        // The colour provider is asked for tint index 0 through the client level, so this checks
        // that the new colour reached the client.
        assertEquals(DyedPaleOakUtil.paletteRgbForState(dyed), ColorProviderRegistry.BLOCK.get(dyed.getBlock()).getColor(dyed, Minecraft.getInstance().level, new BlockPos(0, 64, 0), 0));

        // A door keeps its colour beside the block, for both halves, and the clients get it.
        BlockPos lower = new BlockPos(1, 64, 0);
        level.setBlockAndUpdate(lower, Blocks.PALE_OAK_DOOR.defaultBlockState());
        // The upper half is set separately with DOUBLE_BLOCK_HALF UPPER, because setBlockAndUpdate
        // places only the one state it is given.
        level.setBlockAndUpdate(lower.above(), Blocks.PALE_OAK_DOOR.defaultBlockState().setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        use(new ItemStack(Items.BLUE_DYE), lower);
        int blue = PaleOakDyeUtil.dyeRgb(new ItemStack(Items.BLUE_DYE));
        // The server store is read at the upper half's packed key and the client cache at the
        // lower position. Dyeing the lower half must therefore give both halves the blue dye
        // colour.
        assertEquals(blue, PaleOakColorAccess.get(level).get(lower.above().asLong()));
        assertEquals(blue, PaleOakColorClientCache.rawColor(lower));
        assertEquals(blue, ColorProviderRegistry.BLOCK.get(Blocks.PALE_OAK_DOOR).getColor(Blocks.PALE_OAK_DOOR.defaultBlockState(), Minecraft.getInstance().level, lower.above(), 0));

        // In creative mode, breaking the lower half must clear the colour from the server store
        // and the client cache, both then returning -1, and must leave no item entity behind.
        player.setCreative(true);
        player.gameMode.destroyBlock(lower);
        assertEquals(-1, PaleOakColorAccess.get(level).get(lower.above().asLong()));
        assertEquals(-1, PaleOakColorClientCache.rawColor(lower));
        assertTrue(level.getAllEntities().stream().noneMatch(ItemEntity.class::isInstance), "no drops in creative");
    }

    /**
     * A tint set on red wool must name the item with PaleOakNamedColors, followed by " Wool". Dyed
     * planks dropped in water must wash back to vanilla planks, and a tinted door used on a water
     * cauldron must lose its tint.
     */
    @Test
    void tintedWoolNamesItsColourAndDyedPlanksWashInWaterAndADoorInACauldron() {
        ItemStack wool = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("red_wool")));
        PaleOakItemColor.set(wool, 0x123456);
        assertEquals(PaleOakNamedColors.nameForRgb(0x123456) + " Wool", wool.getHoverName().getString());
        // For 0x123456 the name is its hex form; it is compared upper-cased, so the letter case
        // the name uses does not matter.
        assertEquals("#123456", PaleOakNamedColors.nameForRgb(0x123456).toUpperCase());

        level.setBlockAndUpdate(new BlockPos(2, 64, 0), Blocks.WATER.defaultBlockState());
        // Five dyed planks of palette index 30, so the check after the tick shows that the whole
        // stack, not just one plank, became vanilla planks.
        ItemStack planks = new ItemStack(ModDyedPaleOak.coloredItem(ModDyedPaleOak.DYED_PALE_OAK_PLANKS_ID, 30), 5);
        // Spawned at x 2.5, z 0.5 and y 64.1, the centre column of the water block at (2, 64, 0).
        ItemEntity entity = new ItemEntity(level, 2.5, 64.1, 0.5, planks);
        level.addFreshEntity(entity);
        // A single server tick, with the supplier always answering true, must be enough for the
        // wash to happen.
        server.tickServer(() -> true);
        assertEquals(Items.PALE_OAK_PLANKS, entity.getItem().getItem());
        assertEquals(5, entity.getItem().getCount());

        // The cauldron stands at floor height, so use targets it directly, like the stone floor.
        level.setBlockAndUpdate(new BlockPos(3, 63, 0), Blocks.WATER_CAULDRON.defaultBlockState());
        ItemStack door = new ItemStack(Items.PALE_OAK_DOOR);
        PaleOakItemColor.set(door, 0x3366CC);
        use(door, new BlockPos(3, 63, 0));
        // After use the hand still holds a pale oak door, but it no longer has an explicit tint.
        assertEquals(Items.PALE_OAK_DOOR, player.getMainHandItem().getItem());
        assertFalse(PaleOakItemColor.hasExplicitTint(player.getMainHandItem()));
    }

    /**
     * A colour stored the old way, in the per-level store for a vanilla pale oak log, must be
     * migrated once the log's chunk loads. The log becomes a dyed building block in the quantised
     * colour, and the stored entry is removed.
     */
    @Test
    void legacyColourOnVanillaPaleOakMigratesWhenItsChunkLoads() {
        // x and z of 85 fall in chunk (5, 5), apart from chunk (0, 0) where the floor and the
        // other test blocks are set.
        BlockPos pos = new BlockPos(85, 70, 85);
        LevelChunk saved = new LevelChunk(level, new ChunkPos(pos));
        saved.setBlockState(pos, Blocks.PALE_OAK_LOG.defaultBlockState());
        // The colour is put in the store before the chunk is loaded, as if it had been saved with
        // the world.
        PaleOakColorAccess.get(level).set(pos.asLong(), 0x2E8B57);

        level.loadChunk(saved);
        // Five ticks are given for the migration to run after loading; the assertions only need it
        // to have finished by then.
        for (int tick = 0; tick < 5; tick++) {
            server.tickServer(() -> true);
        }

        BlockState migrated = level.getBlockState(pos);
        assertTrue(DyedPaleOakUtil.isDyedPaleOakBuildingBlock(migrated.getBlock()), migrated.toString());
        assertEquals(DyedPaleOakUtil.quantizeRgbForRegisteredVariant(0x2E8B57), DyedPaleOakUtil.paletteRgbForState(migrated));
        // -1 shows the old per-position entry was removed once the block itself carries the
        // colour.
        assertEquals(-1, PaleOakColorAccess.get(level).get(pos.asLong()));
    }

    @AfterEach
    void leave() {
        // Stopping the server and disconnecting the client ends this test's game, so the next
        // test's setup can launch and join its own.
        server.stopServer();
        Minecraft.getInstance().disconnect();
    }

    /**
     * Puts the stack into the main hand first, so the counts and items that tests read from the
     * hand afterwards come from the same stack that useItemOn is given.
     */
    private void use(ItemStack stack, BlockPos target) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit is at the target's centre on its UP face and is not inside the block, so a
        // placed block goes on top of the target.
        player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(target), Direction.UP, target, false));
    }
}
