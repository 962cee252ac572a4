/*
 * Runs the quad-step place-and-break flow once through the Fabric start, in a single test that
 * builds its own server, level and player. Two steps placed in the same north half merge into a
 * quad step; the client predicts breaking the upper stone step, the server completes it, and a
 * final break of the remaining step must clear the saved materials on both server and client.
 */
package org.telsalin.bitsandbalance.common.blocks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;

/** Through the Fabric start, where the blocks themselves merge the steps and break one part. */
class FabricEnhancedSlabPlaceAndBreakTest {
    @TempDir
    Path configDir;

    @Test
    void stepsMergeIntoAQuadStepAndOnePartBreaksOnServerAndClient() throws Exception {
        // The property is set before the launcher runs so that the config is read from the
        // temporary folder.
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, "Steve");
        server.getPlayerList().placeNewPlayer(player);
        BlockPos pos = new BlockPos(0, 64, 0);
        // Only the one stone block below pos is placed, as the floor for the first click.
        level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());

        // The oak step goes on the stone's top at z 0.25, the lower north slot; the stone step
        // then goes on the oak step's top at y 64.5, the slot above it.
        use(player, Blocks.OAK_SLAB, new BlockHitResult(new Vec3(0.5, 64.0, 0.25), Direction.UP, pos.below(), false));
        use(player, Blocks.STONE_SLAB, new BlockHitResult(new Vec3(0.5, 64.5, 0.25), Direction.UP, pos, false));
        BlockState oak = Blocks.OAK_SLAB.defaultBlockState();
        BlockState stone = Blocks.STONE_SLAB.defaultBlockState();
        assertInstanceOf(QuadStepBlock.class, level.getBlockState(pos).getBlock());
        assertArrayEquals(new BlockState[] {oak, null, stone, null}, EnhancedSlabMaterialSavedData.get(level, pos.asLong()));

        Minecraft client = Minecraft.getInstance();
        // The client's materials are filled in by hand, since no server tick runs before the
        // client breaks.
        EnhancedSlabMaterialSavedData.rememberClient(client.level, pos.asLong(), oak, null, stone, null);
        // Feet at y 63.13 put the eyes 1.62 higher at 64.75, the upper half of the north face,
        // where the stone step sits.
        player.setPos(0.5, 63.13, -1.5);
        client.player.setPos(0.5, 63.13, -1.5);
        client.gameMode.startDestroyBlock(pos, Direction.NORTH);
        client.gameMode.destroyBlock(pos);
        Block oakStep = StepDynamicRegistry.getStepForSlab(Blocks.OAK_SLAB);
        assertSame(oakStep, client.level.getBlockState(pos).getBlock(), "the client predicts the oak step left");

        // The server completes the break the client started, leaving the oak step and only the oak
        // material.
        player.gameMode.handleBlockBreakAction(pos, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, Direction.NORTH, 320, 0);
        assertSame(oakStep, level.getBlockState(pos).getBlock());
        assertArrayEquals(new BlockState[] {oak, null, null, null}, EnhancedSlabMaterialSavedData.get(level, pos.asLong()));
        // A single drop, the stone step, shows that only the aimed part was taken.
        assertEquals(1, level.getDroppedItems().size());
        assertSame(StepDynamicRegistry.getStepForSlab(Blocks.STONE_SLAB).asItem(), level.getDroppedItems().getFirst().getItem());

        // The last step broken takes its material along, on the server and the client.
        player.gameMode.destroyBlock(pos);
        assertNull(EnhancedSlabMaterialSavedData.get(level, pos.asLong()));
        assertNull(EnhancedSlabMaterialSavedData.getClient(client.level, pos.asLong()));
    }

    /**
     * The slab is turned into its dynamically registered step before it goes into the main hand,
     * so callers pass plain slab blocks.
     */
    private static void use(ServerPlayer player, Block slab, BlockHitResult hit) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(StepDynamicRegistry.getStepForSlab(slab)));
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }
}
