/*
 * Checks the automatic block restock tweak through a real placement on a Fabric server. start()
 * writes the tweaks file with the flag, launches Fabric, creates a server and joins a player;
 * placeOnGround then has that player click the top of a stone block with the held item. With the
 * option on, the emptied hotbar slot must be refilled by a whole matching stack from elsewhere in
 * the inventory, and the client must see it; with the option off, the slot stays empty.
 */
package org.telsalin.bitsandbalance.common.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Placing the last block of a hotbar stack refills the slot from the inventory. */
class AutomaticBlockRestockTest {
    @TempDir
    Path configDir;

    /**
     * Set by start(), which every test calls, so stop() always has a server to shut down.
     */
    private MinecraftServer server;

    @AfterEach
    void stop() {
        server.stopServer();
    }

    @Test
    void theLastBlockPlacedIsRefilledFromTheInventory() throws Exception {
        ServerPlayer player = start(true);
        Inventory inventory = player.getInventory();
        // Slot 2 holds the last cobblestone, slot 20 a different block, and slot 30 the matching
        // stack of 12 that the refill should take.
        inventory.setSelectedSlot(2);
        inventory.setItem(2, new ItemStack(Items.COBBLESTONE, 1));
        inventory.setItem(20, new ItemStack(Items.STONE, 5));
        inventory.setItem(30, new ItemStack(Items.COBBLESTONE, 12));

        placeOnGround(player);

        assertEquals(Blocks.COBBLESTONE, player.level().getBlockState(new BlockPos(0, 64, 0)).getBlock());
        // The whole stack of 12 moves into slot 2, which is why slot 30 ends empty instead of
        // keeping a remainder.
        assertEquals(12, inventory.getItem(2).getCount());
        assertTrue(inventory.getItem(2).is(Items.COBBLESTONE));
        assertTrue(inventory.getItem(30).isEmpty());
        assertEquals(5, inventory.getItem(20).getCount(), "other blocks stay");
        // Reads the client's own player inventory, so this checks that the refill was sent to the
        // client, not only set on the server.
        assertEquals(12, Minecraft.getInstance().player.getInventory().getItem(2).getCount(), "the client sees the refill");
    }

    @Test
    void withRestockOffTheSlotStaysEmpty() throws Exception {
        ServerPlayer player = start(false);
        // A new player's selected slot is 0, so the single cobblestone here is the one being
        // placed.
        player.getInventory().setItem(0, new ItemStack(Items.COBBLESTONE, 1));
        player.getInventory().setItem(30, new ItemStack(Items.COBBLESTONE, 12));

        placeOnGround(player);

        // With restock off, the placed block leaves slot 0 empty and the spare stack in slot 30
        // keeps all 12.
        assertTrue(player.getInventory().getItem(0).isEmpty());
        assertEquals(12, player.getInventory().getItem(30).getCount());
    }

    private ServerPlayer start(boolean restock) throws Exception {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        // The file is written before the launch, so the launch reads the flag; the boolean is
        // joined into the JSON as true or false.
        Files.writeString(configDir.resolve("bitsandbalance-tweaks.json"), "{\"enableAutomaticBlockRestock\": " + restock + "}");
        FabricLauncher.main(new String[0]);
        server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Steve");
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /**
     * Stone at y 63 and a click on its UP face put the new block at (0, 64, 0), the position the
     * first test checks.
     */
    private static void placeOnGround(ServerPlayer player) {
        ServerLevel level = player.level();
        BlockPos ground = new BlockPos(0, 63, 0);
        level.setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
    }
}
