/*
 * Drives full place-and-break flows through the NeoForge start. A real server, level and player
 * use items on clicked faces and break blocks by aimed gaze, and then the tests check block
 * states, the per-position materials in EnhancedSlabMaterialSavedData, dropped items and, where a
 * client takes part, its predicted state and particles. start builds a fresh server and player for
 * each test and stop ends it, so no test sees another's world. The last test rewrites the content
 * config and runs the launcher again to check behaviour with the mixing and knee-mining options
 * off.
 */
package org.telsalin.bitsandbalance.common.blocks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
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
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.NeoForgeLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;

/** Through the NeoForge start: parts placed into one block keep their materials; one part breaks. */
@Tag("neoforge")
class EnhancedSlabPlaceAndBreakTest {
    @TempDir
    Path configDir;

    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    private static final BlockState OAK = Blocks.OAK_SLAB.defaultBlockState();
    private static final BlockState STONE = Blocks.STONE_SLAB.defaultBlockState();

    @BeforeEach
    void start() throws Exception {
        // The property is set before the launcher runs so that the config comes from this test's
        // temporary folder, which the last test writes into.
        System.setProperty(NeoForgeLauncher.CONFIG_DIR_PROPERTY, configDir.toString());
        NeoForgeLauncher.main(new String[0]);
        server = new MinecraftServer();
        level = server.overworld();
        player = new ServerPlayer(server, level, "Steve");
        server.getPlayerList().placeNewPlayer(player);
        // A stone floor at y 63 for x 0 to 7 gives every test position a top face to click.
        for (int x = 0; x < 8; x++) {
            level.setBlockAndUpdate(new BlockPos(x, 63, 0), Blocks.STONE.defaultBlockState());
        }
    }

    /** The client leaves with the player, so the next test's player joins it afresh. */
    @AfterEach
    void stop() {
        // Pairs with the new server built in start, so no level or player carries over to the next
        // test.
        server.stopServer();
    }

    @Test
    void secondStepOfAnotherMaterialMakesAQuadStepAndOnePartBreaks() {
        BlockPos pos = new BlockPos(0, 64, 0);
        // Clicking the stone's top at z 0.25, the north half, puts the oak step in the lower north
        // slot.
        use(step(Blocks.OAK_SLAB), new Vec3(0.5, 64.0, 0.25), Direction.UP, pos.below());
        // This click lands on the oak step's own top, y 64.5 at the same z, so the stone step
        // fills the slot above it and the block becomes a quad step.
        use(step(Blocks.STONE_SLAB), new Vec3(0.5, 64.5, 0.25), Direction.UP, pos);

        BlockState quad = level.getBlockState(pos);
        assertInstanceOf(QuadStepBlock.class, quad.getBlock());
        assertArrayEquals(new BlockState[] {OAK, null, STONE, null}, EnhancedSlabMaterialSavedData.get(level, pos.asLong()),
                "the oak step in the lower north slot, the stone step on top of it");

        // The client has the materials (the material sync's job) and the player aims at the stone part.
        Minecraft client = Minecraft.getInstance();
        EnhancedSlabMaterialSavedData.rememberClient(client.level, pos.asLong(), OAK, null, STONE, null);
        // Eyes at y 64.75 from z -1.5 look at the upper half of the north face, where the stone
        // step sits.
        aimAt(0.5, 64.75, -1.5);
        // The client starts and finishes the break itself, so what it shows next is its own
        // prediction before the server acts.
        client.gameMode.startDestroyBlock(pos, Direction.NORTH);
        client.gameMode.destroyBlock(pos);

        BlockState predicted = client.level.getBlockState(pos);
        assertSame(StepDynamicRegistry.getStepForSlab(Blocks.OAK_SLAB), predicted.getBlock(), "the client keeps the oak step in view");
        assertEquals(STONE, client.particleEngine.destroyEffects().getLast(), "the debris is the stone part's");

        // The server then completes the same break; the final check that the client holds the
        // server's state shows the prediction matched.
        player.gameMode.handleBlockBreakAction(pos, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, Direction.NORTH, 320, 0);

        BlockState left = level.getBlockState(pos);
        assertSame(StepDynamicRegistry.getStepForSlab(Blocks.OAK_SLAB), left.getBlock());
        assertEquals(Direction.NORTH, left.getValue(StepBlock.FACING));
        assertEquals(false, left.getValue(StepBlock.TOP));
        assertArrayEquals(new BlockState[] {OAK, null, null, null}, EnhancedSlabMaterialSavedData.get(level, pos.asLong()));
        assertEquals(List.of("bitsandbalance:stone_step x1"), drops());
        assertSame(left, client.level.getBlockState(pos));
    }

    @Test
    void slabOfAnotherMaterialOnASlabMakesAMixedSlabAndItsTopBreaks() {
        BlockPos pos = new BlockPos(2, 64, 0);
        // A plain vanilla oak slab is set directly, so the mixed slab can only come from using the
        // stone slab item on its top at y 64.5.
        level.setBlockAndUpdate(pos, OAK);
        use(Items.STONE_SLAB, new Vec3(2.5, 64.5, 0.5), Direction.UP, pos);

        assertSame(CommonBlocks.MIXED_SLAB, level.getBlockState(pos).getBlock());
        assertArrayEquals(new BlockState[] {OAK, STONE, null, null}, EnhancedSlabMaterialSavedData.get(level, pos.asLong()));

        aimAt(2.5, 64.75, -1.5);
        // Here the server player breaks the block without the client; the aim at the upper half
        // still picks which half goes.
        player.gameMode.destroyBlock(pos);

        assertEquals(OAK, level.getBlockState(pos), "the oak half stays a plain bottom slab");
        // With one material left the block returns to a plain vanilla slab and its saved-data
        // entry is removed.
        assertNull(EnhancedSlabMaterialSavedData.get(level, pos.asLong()));
        assertEquals(List.of("minecraft:stone_slab x1"), drops());
    }

    @Test
    void kneeSlabMiningTakesTheAimedHalfOfADoubleSlab() {
        BlockPos pos = new BlockPos(3, 64, 0);
        level.setBlockAndUpdate(pos, OAK.setValue(SlabBlock.TYPE, SlabType.DOUBLE));
        aimAt(3.5, 64.75, -1.5);
        Minecraft client = Minecraft.getInstance();
        client.gameMode.startDestroyBlock(pos, Direction.NORTH);
        client.gameMode.destroyBlock(pos);
        assertEquals(OAK, client.level.getBlockState(pos), "the client keeps the bottom half");

        // With knee-slab mining the bottom half stays and a single slab drops; the last test shows
        // the whole block going when the option is off.
        player.gameMode.handleBlockBreakAction(pos, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, Direction.NORTH, 320, 0);
        assertEquals(OAK, level.getBlockState(pos));
        assertEquals(List.of("minecraft:oak_slab x1"), drops());
    }

    @Test
    void verticalSlabsAndVerticalStepsMergeKeepingBothMaterials() {
        BlockPos slabPos = new BlockPos(4, 64, 0);
        // A yaw of 90 degrees turns the player west; the merged slab's FACING is checked as WEST
        // below.
        player.setYRot(90.0F);
        // The oak vertical slab goes on the stone's top at x 4.25, the west half of the block.
        use(vertical(Blocks.OAK_SLAB), new Vec3(4.25, 64.0, 0.5), Direction.UP, slabPos.below());
        // Clicking the east face at x 4.5, the middle of the block, puts the stone vertical slab
        // in the free half beside the oak one.
        use(vertical(Blocks.STONE_SLAB), new Vec3(4.5, 64.5, 0.5), Direction.EAST, slabPos);
        BlockState doubleSlab = level.getBlockState(slabPos);
        assertSame(CommonBlocks.VERTICAL_SLAB, doubleSlab.getBlock(), "two materials stand in the generic vertical slab");
        assertEquals(Direction.WEST, doubleSlab.getValue(VerticalSlabBlock.FACING));
        assertTrue(doubleSlab.getValue(VerticalSlabBlock.DOUBLE));
        assertArrayEquals(new BlockState[] {OAK, STONE, null, null}, EnhancedSlabMaterialSavedData.get(level, slabPos.asLong()));

        BlockPos stepPos = new BlockPos(6, 64, 0);
        // Two vertical steps clicked on the floor at z 0.25, one at x 6.25 and one at x 6.75, land
        // in the two north quadrants of the same block.
        use(verticalStep(Blocks.OAK_SLAB), new Vec3(6.25, 64.0, 0.25), Direction.UP, stepPos.below());
        use(verticalStep(Blocks.STONE_SLAB), new Vec3(6.75, 64.0, 0.25), Direction.UP, stepPos.below());
        assertInstanceOf(QuadVerticalStepBlock.class, level.getBlockState(stepPos).getBlock());
        assertArrayEquals(new BlockState[] {OAK, STONE, null, null}, EnhancedSlabMaterialSavedData.get(level, stepPos.asLong()),
                "north-west and north-east quadrants");
        BlockState quadVertical = level.getBlockState(stepPos);
        assertEquals("AABB[0.0, 0.0, 0.0] -> [1.0, 1.0, 0.5]", quadVertical.getCollisionShape(level, stepPos).bounds().toString(), "the two north quarters");
        assertFalse(quadVertical.isFaceSturdy(level, stepPos, Direction.SOUTH), "nothing stands on the south side");
    }

    @Test
    void theLastStepBrokenTakesItsMaterialAlongOnTheServerAndTheClient() {
        BlockPos pos = new BlockPos(1, 64, 0);
        use(step(Blocks.BIRCH_SLAB), new Vec3(1.5, 64.0, 0.25), Direction.UP, pos.below());
        // A server tick runs before the client is checked, so the client's copy comes from the
        // server rather than from rememberClient as in the first test.
        server.tickServer(() -> true);
        Minecraft client = Minecraft.getInstance();
        assertArrayEquals(new BlockState[] {Blocks.BIRCH_SLAB.defaultBlockState(), null, null, null}, EnhancedSlabMaterialSavedData.getClient(client.level, pos.asLong()));

        player.gameMode.destroyBlock(pos);
        // Another block then takes the position and a further tick runs, so the checks catch a
        // material entry left behind on either side.
        level.setBlockAndUpdate(pos, Blocks.OAK_PLANKS.defaultBlockState());
        server.tickServer(() -> true);

        assertNull(EnhancedSlabMaterialSavedData.get(level, pos.asLong()));
        assertNull(EnhancedSlabMaterialSavedData.getClient(client.level, pos.asLong()));
    }

    @Test
    void contentOptionsOffKeepSlabsApartAndDoubleSlabsWhole() throws Exception {
        // Both options are off in this file, and the launcher runs again so the new file is read.
        Files.writeString(configDir.resolve("bitsandbalance-content.toml"), "[enhancedSlabs]\nmixedDoubleSlabs = false\nkneeSlabMining = false\n");
        NeoForgeLauncher.main(new String[0]);
        BlockPos pos = new BlockPos(2, 64, 0);
        level.setBlockAndUpdate(pos, Blocks.BIRCH_SLAB.defaultBlockState());
        use(Items.COBBLESTONE_SLAB, new Vec3(2.5, 64.5, 0.5), Direction.UP, pos);
        // Without mixed double slabs the cobblestone slab does not merge, and the birch slab stays
        // at this position.
        assertSame(Blocks.BIRCH_SLAB, level.getBlockState(pos).getBlock(), "no mixed slab");

        BlockPos doubleSlab = new BlockPos(3, 64, 0);
        level.setBlockAndUpdate(doubleSlab, OAK.setValue(SlabBlock.TYPE, SlabType.DOUBLE));
        aimAt(3.5, 64.75, -1.5);
        player.gameMode.destroyBlock(doubleSlab);
        assertTrue(level.getBlockState(doubleSlab).isAir(), "the whole double slab goes");
    }

    private void use(Item item, Vec3 hit, Direction face, BlockPos clicked) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        // The hit is used exactly as given and is never marked as inside the block.
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, clicked, false));
    }

    /** Both the server's player and the client's stand there with their eyes, looking south. */
    private void aimAt(double x, double eyeY, double z) {
        // 1.62 is a standing player's eye height, so the feet go that far below the requested eye
        // level; both copies of the player move, since the client predicts and the server decides.
        player.setPos(x, eyeY - 1.62, z);
        Minecraft.getInstance().player.setPos(x, eyeY - 1.62, z);
    }

    private List<String> drops() {
        // Each dropped stack becomes its registry id and count, for example minecraft:stone_slab
        // x1, so one list comparison checks items and amounts together.
        return level.getDroppedItems().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount()).toList();
    }

    private static Item step(Block slab) {
        return StepDynamicRegistry.getStepForSlab(slab).asItem();
    }

    private static Item vertical(Block slab) {
        return VerticalSlabDynamicRegistry.getVerticalForSlab(slab).asItem();
    }

    private static Item verticalStep(Block slab) {
        // The vertical step is found through the slab's vertical slab, not from the slab itself.
        return VerticalStepDynamicRegistry.getVerticalStepForVerticalSlab(VerticalSlabDynamicRegistry.getVerticalForSlab(slab)).asItem();
    }
}
