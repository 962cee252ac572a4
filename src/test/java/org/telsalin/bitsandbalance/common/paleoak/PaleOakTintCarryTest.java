/*
 * Follows a pale oak tint as it moves with pick-block on client and server, with a tinted fence
 * being placed and broken, and with a fence that falls. Each test writes COLORS, starts Fabric and
 * builds a TestGame from 4. It then acts through the server player's game mode, the client's game
 * mode or the client connection. Colours are read from the item (PaleOakItemColor), the server's
 * per-level store keyed by BlockPos.asLong (PaleOakColorAccess) and the client cache
 * (PaleOakColorClientCache), with -1 for no colour.
 */
package org.telsalin.bitsandbalance.common.paleoak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;
import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;

/** On Fabric: the tint goes with pick-block, with the placed and the broken block, and with a falling block. */
public class PaleOakTintCarryTest {
    /**
     * Static, so every test in the class shares one directory, and the config file in it is
     * rewritten before each test.
     */
    @TempDir
    static Path configDir;

    private TestGame game;

    @BeforeEach
    void startAndJoin() throws Exception {
        Files.writeString(configDir.resolve("bitsandbalance-colors.json"), DyedPaleOakTest.COLORS);
        TestGame.startFabric(configDir);
        game = new TestGame(4);
    }

    @AfterEach
    void leave() {
        game.server.stopServer();
        Minecraft.getInstance().disconnect();
    }

    /**
     * Picking a dyed planks block must hand over an item in the block's palette colour, on the
     * server and the client, in creative mode and in survival mode.
     */
    @Test
    void pickBlockOnATintedBlockPutsATintedItemInTheSelectedSlot() {
        BlockPos pos = new BlockPos(1, 64, 0);
        // Palette index 20 of the dyed planks; its RGB from paletteRgbForState is the colour that
        // every picked item must carry.
        BlockState dyed = ModDyedPaleOak.dyedPaleOakPlanks().defaultBlockState().setValue(ModDyedPaleOak.PALETTE, 20);
        game.level.setBlockAndUpdate(pos, dyed);
        int rgb = DyedPaleOakUtil.paletteRgbForState(dyed);

        // Creative: the picked item comes into the empty hand, in the block's colour, on both sides.
        game.player.setCreative(true);
        Minecraft.getInstance().player.setCreative(true);
        // The pick starts on the client; the result is then checked on the server player and on
        // the client player.
        Minecraft.getInstance().gameMode.handlePickItemFromBlock(pos, false);
        ItemStack held = game.player.getInventory().getSelectedItem();
        assertEquals(dyed.getBlock().asItem(), held.getItem());
        assertEquals(rgb, PaleOakItemColor.get(held));
        assertEquals(rgb, PaleOakItemColor.get(Minecraft.getInstance().player.getInventory().getSelectedItem()));
        // PaleOakPickBlockPending keeps the client's pick until it is used; getRgb returning -1
        // shows that nothing is still pending.
        assertEquals(-1, PaleOakPickBlockPending.getRgb(), "the client's pending pick was used up");

        // Survival: the stack of the block's colour is selected, not the plain one.
        game.player.setCreative(false);
        Minecraft.getInstance().player.setCreative(false);
        // Slot 0 holds untinted planks, slot 3 planks of another colour and slot 5 a copy of the
        // picked tinted stack, so 5 is the only slot whose colour matches the block.
        game.player.getInventory().setItem(0, new ItemStack(dyed.getBlock()));
        ItemStack other = new ItemStack(dyed.getBlock());
        PaleOakItemColor.set(other, 0x123456);
        game.player.getInventory().setItem(3, other);
        game.player.getInventory().setItem(5, held.copy());
        Minecraft.getInstance().gameMode.handlePickItemFromBlock(pos, false);
        assertEquals(5, game.player.getInventory().getSelectedSlot());
        assertEquals(5, Minecraft.getInstance().player.getInventory().getSelectedSlot());
        assertEquals(rgb, PaleOakItemColor.get(Minecraft.getInstance().player.getInventory().getSelectedItem()));

        // A stack of the pick's colour that the client finds in another hotbar slot is selected on both sides.
        PaleOakPickBlockPending.set(pos.asLong(), rgb, BuiltInRegistries.ITEM.getKey(held.getItem()), System.nanoTime());
        Minecraft.getInstance().getConnection().handleSetPlayerInventory(new ClientboundSetPlayerInventoryPacket(2, held.copy()));
        assertEquals(2, game.player.getInventory().getSelectedSlot());
        assertEquals(2, Minecraft.getInstance().player.getInventory().getSelectedSlot());
    }

    @Test
    void aPlacedTintedItemKeepsItsColourAndTheBrokenBlockDropsIt() {
        ItemStack fence = new ItemStack(Items.PALE_OAK_FENCE);
        PaleOakItemColor.set(fence, 0x3366CC);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, fence);
        BlockPos floor = new BlockPos(0, 63, 2);
        // Used on the top face of the block at y 63, so the fence is placed at floor.above(), y
        // 64.
        game.player.gameMode.useItemOn(game.player, game.level, fence, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false));
        BlockPos pos = floor.above();
        assertEquals(Blocks.PALE_OAK_FENCE, game.level.getBlockState(pos).getBlock());
        assertEquals(0x3366CC, PaleOakColorAccess.get(game.level).get(pos.asLong()));
        assertEquals(0x3366CC, PaleOakColorClientCache.rawColor(pos));

        game.player.gameMode.destroyBlock(pos);
        List<ItemEntity> drops = game.level.getEntitiesOfClass(ItemEntity.class, game.player.getBoundingBox().inflate(8));
        assertEquals(1, drops.size());
        assertEquals(Items.PALE_OAK_FENCE, drops.get(0).getItem().getItem());
        assertEquals(0x3366CC, PaleOakItemColor.get(drops.get(0).getItem()));
        assertEquals(-1, PaleOakColorAccess.get(game.level).get(pos.asLong()), "the stored colour goes with the block");
        assertEquals(-1, PaleOakColorClientCache.rawColor(pos));
    }

    @Test
    void aFallingTintedBlockLandsTinted() {
        // The fence starts at y 70 with its colour put straight into the store, then fall turns it
        // into a falling block entity.
        BlockPos start = new BlockPos(-2, 70, 0);
        game.level.setBlockAndUpdate(start, Blocks.PALE_OAK_FENCE.defaultBlockState());
        PaleOakColorAccess.get(game.level).set(start.asLong(), 0x88AA22);
        FallingBlockEntity.fall(game.level, start, Blocks.PALE_OAK_FENCE.defaultBlockState());
        // Forty ticks are allowed for the fall from y 70 to the landing spot asserted at y 64.
        game.ticks(40);

        BlockPos landed = new BlockPos(-2, 64, 0);
        assertEquals(Blocks.PALE_OAK_FENCE, game.level.getBlockState(landed).getBlock());
        // The colour must move with the block: present at the landing key, gone from the start
        // key, present in the client cache. No falling block entity may remain within 16 blocks.
        assertEquals(0x88AA22, PaleOakColorAccess.get(game.level).get(landed.asLong()));
        assertEquals(-1, PaleOakColorAccess.get(game.level).get(start.asLong()));
        assertEquals(0x88AA22, PaleOakColorClientCache.rawColor(landed));
        assertTrue(game.level.getEntitiesOfClass(FallingBlockEntity.class, game.player.getBoundingBox().inflate(16)).isEmpty());
    }
}
