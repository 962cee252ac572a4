/*
 * Follows a bundle of differently coloured candles through placement, saving, client sync and
 * breaking, under Fabric via TestGame. Before each test the colours json is written, Fabric is
 * started and a red candle is placed at POS. addCandle then clicks the top of POS with a candle in
 * hand. Bundle contents live in CandleBundleAccess per level, keyed by the packed position. The
 * client reads tints from CandleBundleColorClientCache and items from
 * CandleBundleContentsClientCache. After each test the server stops and the client disconnects.
 */
package org.telsalin.bitsandbalance.common.paleoak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;
import org.telsalin.bitsandbalance.common.candle.CandleBundleAccess;
import org.telsalin.bitsandbalance.common.candle.CandleBundleColorClientCache;
import org.telsalin.bitsandbalance.common.candle.CandleBundleContentsClientCache;
import org.telsalin.bitsandbalance.common.tint.VanillaDyePalette;
import org.telsalin.bitsandbalance.fabric.registry.FabricCandleBundleContent;

/** On Fabric: candles of several colours placed together keep each colour and its candle: saved, sent to the client, dropped. */
public class CandleBundleTest {
    private static final BlockPos POS = new BlockPos(0, 64, 1);

    @TempDir
    Path configDir;

    private TestGame game;

    @BeforeEach
    void startAndJoin() throws Exception {
        // The colours file must be in place before startFabric reads the config folder.
        Files.writeString(configDir.resolve("bitsandbalance-colors.json"), DyedPaleOakTest.COLORS);
        TestGame.startFabric(configDir);
        game = new TestGame(4);
        game.level.setBlockAndUpdate(POS, block("red_candle").defaultBlockState());
    }

    @AfterEach
    void leave() {
        game.server.stopServer();
        Minecraft.getInstance().disconnect();
    }

    @Test
    void candlesOfTwoColoursMakeABundleThatKeepsBothAndReachesTheClient() {
        addCandle(new ItemStack(item("blue_candle")));
        ItemStack tinted = new ItemStack(item("white_candle"));
        // A custom tint on a white candle, checked later on the client and on its drop.
        PaleOakItemColor.set(tinted, 0x123456);
        addCandle(tinted);

        // Adding a blue candle to the red one turns the block into the bundle block, which now
        // holds three candles.
        assertSame(FabricCandleBundleContent.BUNDLE_CANDLE, game.level.getBlockState(POS).getBlock());
        assertEquals(3, game.level.getBlockState(POS).getValue(CandleBlock.CANDLES));
        // Stored stacks keep placement order: the original red first, then blue, then white.
        assertEquals(List.of(item("red_candle"), item("blue_candle"), item("white_candle")),
                CandleBundleAccess.get(game.level).get(POS.asLong()).stream().map(ItemStack::getItem).toList());
        int red = VanillaDyePalette.rgbForColorName("red");
        int blue = VanillaDyePalette.rgbForColorName("blue");
        // Index 3 holds no candle, so the cache reports -1 for it.
        assertEquals(List.of(red, blue, 0x123456, -1), List.of(0, 1, 2, 3).stream().map(index -> CandleBundleColorClientCache.rawColor(POS, index)).toList(),
                "the client's tint of each candle");
        assertEquals(item("white_candle"), CandleBundleContentsClientCache.get(POS.asLong()).get(2).getItem());
        // Each click used up the single candle in hand.
        assertTrue(game.player.getMainHandItem().isEmpty(), "each candle was used up");

        Minecraft.getInstance().particleEngine.crack(POS, Direction.UP);
        // Asking for crack particles at the bundle yields none.
        assertTrue(Minecraft.getInstance().particleEngine.cracks().isEmpty(), "a bundle shows no hit particles");

        // Saved with the level; a player joining gets every bundle's colours.
        game.level.getDataStorage().saveAndUnload();
        // Still three stacks after the level's data storage is saved and unloaded, so the bundle
        // comes back from the saved data.
        assertEquals(3, CandleBundleAccess.get(game.level).get(POS.asLong()).size());
        // Disconnecting and clearing the cache leave the client with no colours, so the new
        // player's join has to send them again.
        Minecraft.getInstance().disconnect();
        CandleBundleColorClientCache.clear();
        game.server.getPlayerList().placeNewPlayer(new ServerPlayer(game.server, game.level, "Alex"));
        // Blue at index 1 shows that the join refilled the cache.
        assertEquals(blue, CandleBundleColorClientCache.rawColor(POS, 1));

        // Broken, it drops each candle in its colour, and the bundle is gone for the client too.
        game.player.gameMode.destroyBlock(POS);
        // Gathers the dropped item entities within eight blocks of the player after the block is
        // destroyed.
        List<ItemStack> drops = game.level.getEntitiesOfClass(ItemEntity.class, game.player.getBoundingBox().inflate(8)).stream().map(ItemEntity::getItem).toList();
        assertEquals(List.of(item("red_candle"), item("blue_candle"), item("white_candle")), drops.stream().map(ItemStack::getItem).toList());
        // The third drop keeps the custom tint.
        assertEquals(0x123456, PaleOakItemColor.get(drops.get(2)));
        // Breaking removes both the stored bundle and the client's entry, which reads -1 again.
        assertNull(CandleBundleAccess.get(game.level).get(POS.asLong()));
        assertEquals(-1, CandleBundleColorClientCache.rawColor(POS, 0));
    }

    @Test
    void aCandleOfTheSameColourMakesNoBundleAndMixingCanBeTurnedOff() throws Exception {
        addCandle(new ItemStack(item("red_candle")));
        // A second red candle on red adds no bundle entry.
        assertTrue(CandleBundleAccess.get(game.level).snapshot().isEmpty(), "no bundle");

        // Writing the tweaks file and starting Fabric again reloads the flag while the same game
        // keeps running.
        Files.writeString(configDir.resolve("bitsandbalance-tweaks.json"), "{\"allowMixedCandlePlacement\": false}");
        TestGame.startFabric(configDir);
        addCandle(new ItemStack(item("blue_candle")));
        // With mixing off, the blue candle leaves the red candle block as it was and nothing is
        // stored.
        assertSame(block("red_candle"), game.level.getBlockState(POS).getBlock());
        assertTrue(CandleBundleAccess.get(game.level).snapshot().isEmpty());
    }

    private void addCandle(ItemStack candle) {
        game.player.setItemInHand(InteractionHand.MAIN_HAND, candle);
        // Clicks the top face at the centre of POS, as using the item on the block would.
        game.player.gameMode.useItemOn(game.player, game.level, candle, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false));
    }

    private static Item item(String path) {
        // Looks the item up by its vanilla id in the built-in registry, as block does for blocks.
        return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(path));
    }

    private static net.minecraft.world.level.block.Block block(String path) {
        return BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(path));
    }
}
