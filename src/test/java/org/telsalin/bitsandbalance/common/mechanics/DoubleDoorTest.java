/*
 * Checks the double door mechanic with a Fabric server and a player facing north. Before each test
 * two oak doors are placed side by side through the player, which makes the second one hinge on
 * the right as a pair. The tests click doors with use() and read the OPEN value of both halves of
 * both doors through assertOpen, covering a plain click, a crouching click, a neighbour change,
 * mixed wood kinds and redstone power, plus one case where a door must not be placed on a lone
 * step.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A pair of doors opens together by hand and by redstone; a door needs real support. */
class DoubleDoorTest {
    /**
     * LEFT and RIGHT are the lower halves; the upper halves are at .above().
     */
    private static final BlockPos LEFT = new BlockPos(0, 64, 0);
    private static final BlockPos RIGHT = new BlockPos(1, 64, 0);

    @TempDir
    Path configDir;

    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void startWithAPlayerAndTwoDoors() {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
        server = new MinecraftServer();
        level = server.overworld();
        player = new ServerPlayer(server, level, "Steve");
        server.getPlayerList().placeNewPlayer(player);
        // A yaw of 180 faces the player north, which sets how the doors face and which side each
        // hinge is placed on.
        player.setYRot(180.0F);
        // The left door goes down first, so the right one is placed beside an existing door and
        // becomes its partner.
        placeDoor(LEFT);
        placeDoor(RIGHT);
    }

    @AfterEach
    void stop() {
        server.stopServer();
    }

    @Test
    void usingOneDoorOfAPairOpensBoth() {
        assertEquals(DoorHingeSide.RIGHT, level.getBlockState(RIGHT).getValue(DoorBlock.HINGE), "placed as a pair");
        // Clicking the left door's upper half opens both doors, and clicking the right's lower
        // half then closes both, so either half of either door drives the pair.
        use(LEFT.above());
        assertOpen(true, true);
        use(RIGHT);
        assertOpen(false, false);
    }

    @Test
    void crouchingOpensOnlyTheClickedDoor() {
        // Crouching limits the click to the door that was clicked.
        player.setShiftKeyDown(true);
        use(LEFT);
        assertOpen(true, false);
    }

    @Test
    void aDoorOpenedAloneStaysAloneWhenANeighbourChanges() {
        player.setShiftKeyDown(true);
        use(LEFT);
        // A block update beside the lone open door must not pull its partner open or close the
        // door.
        level.setBlockAndUpdate(LEFT.relative(Direction.WEST), Blocks.STONE.defaultBlockState());
        assertOpen(true, false);
    }

    @Test
    void aPairOfTwoKindsOfDoorOpensTogether() {
        for (BlockPos half : new BlockPos[] {RIGHT, RIGHT.above()}) {
            BlockState oak = level.getBlockState(half);
            // Flag 2 sends the change to clients without neighbour updates, so the right door
            // becomes pale oak while keeping its facing, hinge and half and without disturbing the
            // left door.
            level.setBlock(half, Blocks.PALE_OAK_DOOR.defaultBlockState().setValue(DoorBlock.FACING, oak.getValue(DoorBlock.FACING))
                    .setValue(DoorBlock.HINGE, oak.getValue(DoorBlock.HINGE)).setValue(DoorBlock.HALF, oak.getValue(DoorBlock.HALF)), 2);
        }
        use(LEFT);
        assertOpen(true, true);
    }

    @Test
    void aRedstoneSignalOpensBoth() {
        // One redstone block west of the left door is enough to open both, and the left door is
        // marked powered.
        level.setBlockAndUpdate(LEFT.relative(Direction.WEST), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertOpen(true, true);
        assertTrue(level.getBlockState(LEFT).getValue(DoorBlock.POWERED));
    }

    @Test
    void aDoorOnALoneStepWithoutSupportUnderItIsNotPlaced() {
        BlockPos pos = new BlockPos(5, 64, 0);
        level.setBlockAndUpdate(pos.below(), step().defaultBlockState().setValue(StepBlock.FACING, Direction.NORTH));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.OAK_DOOR));
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false));
        assertTrue(level.getBlockState(pos).isAir());
    }

    private static net.minecraft.world.level.block.Block step() {
        // The step block is looked up by its registered id, oak_step under the mod's namespace.
        return net.minecraft.core.registries.BuiltInRegistries.BLOCK.getValue(
                net.minecraft.resources.Identifier.fromNamespaceAndPath("bitsandbalance", "oak_step"));
    }

    /**
     * Puts stone below pos and clicks its top with a fresh oak door, so the door's lower half
     * lands at pos.
     */
    private void placeDoor(BlockPos pos) {
        level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.OAK_DOOR));
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false));
    }

    /**
     * Clicks the south face at the centre of pos with whatever the player holds.
     */
    private void use(BlockPos pos) {
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.SOUTH, pos, false));
    }

    private void assertOpen(boolean left, boolean right) {
        for (BlockPos half : new BlockPos[] {LEFT, LEFT.above()}) {
            assertEquals(left, level.getBlockState(half).getValue(DoorBlock.OPEN), "left door " + half);
        }
        for (BlockPos half : new BlockPos[] {RIGHT, RIGHT.above()}) {
            assertEquals(right, level.getBlockState(half).getValue(DoorBlock.OPEN), "right door " + half);
        }
        // Also checks that the left door's upper half still stands, so a door broken in two would
        // fail here.
        assertFalse(level.getBlockState(LEFT.above()).isAir());
    }
}
