/*
 * Checks a pale oak chest boat's tint through placement, pick, render-state extraction, drawing
 * and drop, on a game started by TestGame.startFabric with a TestGame built from 5. place clears
 * earlier chest boats near the player, uses an item (tinted unless given -1) while looking down,
 * and returns the single boat it finds. extract fills a BoatRenderState, and draw submits a state
 * and renders it through ModelFeatureRenderer into an immediate buffer source, returning every
 * vertex colour. The counts assume ten drawn parts of four vertices each. No colors config file is
 * written in this class.
 */
package org.telsalin.bitsandbalance.common.paleoak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.OutlineBufferSource;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.entity.BoatRenderer;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.boat.ChestBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;

/** On Fabric: a boat placed from a tinted item is tinted, drops and picks tinted, and is drawn with a tinted hull and an untinted chest. */
public class PaleOakBoatTintTest {
    @TempDir
    Path configDir;

    private TestGame game;

    @BeforeEach
    void startAndJoin() {
        TestGame.startFabric(configDir);
        game = new TestGame(5);
    }

    @AfterEach
    void leave() {
        game.server.stopServer();
        Minecraft.getInstance().disconnect();
    }

    @Test
    void aTintedChestBoatIsPlacedPickedDrawnAndDroppedTinted() {
        ChestBoat boat = place(0x3366CC);
        // The boat entity holds the tint, read by casting it to PaleOakDyedEntityBridge, and its
        // pick result is an item of the same colour.
        assertEquals(0x3366CC, ((PaleOakDyedEntityBridge) boat).bitsandbalance$getPaleOakRgb());
        assertEquals(0x3366CC, PaleOakItemColor.get(boat.getPickResult()));

        BoatRenderState state = extract(boat);
        assertEquals(0x3366CC, ((PaleOakDyedBoatRenderStateBridge) state).bitsandbalance$getPaleOakRgb());
        List<Integer> colors = draw(boat, state);
        // Of the 40 vertices, 28 (seven parts times four) carry 0xFF3366CC, the item colour with
        // full alpha, and 12 (three chest parts times four) stay opaque white.
        assertEquals(7 * 4, Collections.frequency(colors, 0xFF3366CC), "the hull and paddles: seven parts, tinted");
        assertEquals(3 * 4, Collections.frequency(colors, 0xFFFFFFFF), "the chest: three parts, untinted");
        assertEquals(10 * 4, colors.size());

        // One player attack of 5 damage must remove the boat and leave a single chest boat item
        // within 8 blocks of the player, in the boat's colour.
        boat.hurtServer(game.level, game.level.damageSources().playerAttack(game.player), 5.0F);
        List<ItemEntity> drops = game.level.getEntitiesOfClass(ItemEntity.class, game.player.getBoundingBox().inflate(8));
        assertTrue(boat.isRemoved());
        assertEquals(1, drops.size());
        assertEquals(Items.PALE_OAK_CHEST_BOAT, drops.get(0).getItem().getItem());
        assertEquals(0x3366CC, PaleOakItemColor.get(drops.get(0).getItem()));
    }

    @Test
    void aWhiteBoatIsDrawnWholeAndAnUntintedOneAsVanilla() {
        // With white as the tint, hull and chest both come out 0xFFFFFFFF, so all 40 vertices
        // match and none are drawn twice.
        List<Integer> white = draw(place(0xFFFFFF), null);
        assertEquals(10 * 4, Collections.frequency(white, 0xFFFFFFFF), "hull and chest, each once");

        // Placing with -1 sets no colour on the item, so the boat reports -1, its pick item has no
        // colour, and all 40 vertices are white.
        ChestBoat plain = place(-1);
        assertEquals(-1, ((PaleOakDyedEntityBridge) plain).bitsandbalance$getPaleOakRgb());
        assertEquals(-1, PaleOakItemColor.get(plain.getPickResult()));
        assertEquals(10 * 4, Collections.frequency(draw(plain, null), 0xFFFFFFFF));
    }

    /** The player, looking down, uses a pale oak chest boat item of the colour (-1: none); the boat placed on the floor. */
    private ChestBoat place(int rgb) {
        // Earlier chest boats within 8 blocks are discarded first, so the search after use finds
        // only the new one; the second test places two boats in a row and depends on this.
        game.level.getEntitiesOfClass(ChestBoat.class, game.player.getBoundingBox().inflate(8)).forEach(ChestBoat::discard);
        ItemStack item = new ItemStack(Items.PALE_OAK_CHEST_BOAT);
        if (rgb != -1) {
            PaleOakItemColor.set(item, rgb);
        }
        game.player.setItemInHand(InteractionHand.MAIN_HAND, item);
        // A pitch of 60 degrees points the player's view down at the floor, where useItem places
        // the boat.
        game.player.setXRot(60.0F);
        game.player.gameMode.useItem(game.player, game.level, item, InteractionHand.MAIN_HAND);
        List<ChestBoat> boats = game.level.getEntitiesOfClass(ChestBoat.class, game.player.getBoundingBox().inflate(8));
        assertEquals(1, boats.size());
        return boats.get(0);
    }

    private static BoatRenderState extract(ChestBoat boat) {
        // The renderer comes from the client's entity render dispatcher, so it is the one used to
        // draw this boat in the game.
        BoatRenderer renderer = (BoatRenderer) Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(boat);
        BoatRenderState state = renderer.createRenderState();
        // Partial tick 0; the first test reads the tint from this state through
        // PaleOakDyedBoatRenderStateBridge.
        renderer.extractRenderState(boat, state, 0.0F);
        return state;
    }

    /** The boat's frame: submitted, then drawn by the model feature renderer; the colour of each vertex. */
    private static List<Integer> draw(ChestBoat boat, BoatRenderState extracted) {
        BoatRenderer renderer = (BoatRenderer) Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(boat);
        // A null state means a fresh extract, so a caller can pass a state it has already checked,
        // or none.
        BoatRenderState state = extracted != null ? extracted : extract(boat);
        SubmitNodeStorage storage = new SubmitNodeStorage();
        // submit only records model nodes into storage; nothing reaches a buffer until
        // ModelFeatureRenderer renders that storage.
        renderer.submit(state, new PoseStack(), storage, new CameraRenderState());
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate();
        new ModelFeatureRenderer().render(storage, buffers, new OutlineBufferSource(), MultiBufferSource.immediate());
        // Joins every buffer's vertex colours into one list whose order follows the map's
        // iteration, so the tests count colours rather than read them by position.
        return buffers.buffers().values().stream().map(BufferBuilder::colors).flatMap(List::stream).toList();
    }
}
