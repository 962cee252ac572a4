/*
 * Runs on Fabric and checks two parts of the azalea content. A player pitched downward uses an
 * azalea boat item, and the test expects exactly one boat on the floor, named and dropping that
 * item, with the stack used up. Then vanilla sign and hanging-sign renderers are asked for models,
 * and the azalea wood type must get the very same model objects as oak.
 */
package org.telsalin.bitsandbalance.common.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.HangingSignRenderer;
import net.minecraft.client.renderer.blockentity.SignRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.WoodType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;
import org.telsalin.bitsandbalance.common.content.ModAzalea;
import org.telsalin.bitsandbalance.common.registry.ModWoodTypes;

/** On Fabric: an azalea boat is put down from its item; azalea signs are drawn with the oak models. */
class AzaleaTest {
    @TempDir
    Path configDir;

    @Test
    void boatIsPlacedFromItsItemAndSignRenderersGiveAzaleaTheOakModels() {
        // The Fabric start has to come before TestGame, which builds the server, level and player
        // the rest of the test uses.
        TestGame.startFabric(configDir);
        TestGame game = new TestGame(5);
        // The item is looked up by its registered id, so the test needs the registry to hold an
        // entry for AZALEA_BOAT_ID.
        Item item = BuiltInRegistries.ITEM.getValue(ModAzalea.AZALEA_BOAT_ID);
        ItemStack boatItem = new ItemStack(item);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, boatItem);
        // A pitch of 60 degrees points the player down, so using the item aims the boat at the
        // ground.
        game.player.setXRot(60.0F);
        game.player.gameMode.useItem(game.player, game.level, boatItem, InteractionHand.MAIN_HAND);

        // Searches 5 blocks around the player; a count other than 1 would mean the placement
        // failed or doubled.
        List<AzaleaBoat> boats = game.level.getEntitiesOfClass(AzaleaBoat.class, game.player.getBoundingBox().inflate(5));
        assertEquals(1, boats.size());
        // Y 64.0 within 0.001 is the top of the floor the player stands on.
        assertEquals(64.0, boats.get(0).getY(), 0.001, "on the floor");
        assertEquals("entity.bitsandbalance.azalea_boat", boats.get(0).getName().getString());
        // The boat must drop the exact item object that placed it, not merely an item of the same
        // kind.
        assertSame(item, boats.get(0).getDropItem());
        assertTrue(boatItem.isEmpty(), "the item was used up");

        // The wood types are separate objects, so the assertSame checks below prove that the
        // renderers map azalea onto oak's models, not that the two types are identical.
        assertNotSame(WoodType.OAK, ModWoodTypes.AZALEA_WOOD_TYPE);
        SignRenderer signs = new SignRenderer(new BlockEntityRendererProvider.Context());
        HangingSignRenderer hangingSigns = new HangingSignRenderer(new BlockEntityRendererProvider.Context());
        // Ensures azalea gets a model at all; the next line then checks that it is oak's own.
        assertNotNull(signs.getSignModel(Blocks.STONE.defaultBlockState(), ModWoodTypes.AZALEA_WOOD_TYPE));
        assertSame(signs.getSignModel(Blocks.STONE.defaultBlockState(), WoodType.OAK), signs.getSignModel(Blocks.STONE.defaultBlockState(), ModWoodTypes.AZALEA_WOOD_TYPE));
        // Covers every attachment type, so no hanging-sign variant can fall back to something
        // other than oak's model.
        for (HangingSignRenderer.AttachmentType attachment : HangingSignRenderer.AttachmentType.values()) {
            assertSame(hangingSigns.getSignModel(WoodType.OAK, attachment), hangingSigns.getSignModel(ModWoodTypes.AZALEA_WOOD_TYPE, attachment));
        }
    }
}
