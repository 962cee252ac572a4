/*
 * Starts Fabric and a test game, then pushes blocks with an east-facing piston powered by a
 * redstone block above it. The tests check that data kept outside the block state moves one block
 * east with its block: enhanced slab materials in EnhancedSlabMaterialSavedData, a barrel's items,
 * and a pale oak tint in PaleOakColorAccess. In each case the vacated spot, now the piston head,
 * must keep none of that data. The barrel test also draws the moving block on the client mid-move,
 * then reloads the mechanics config with a name blacklist. Each setup sits at its own z: 0, 4, 8
 * and 12.
 */
package org.telsalin.bitsandbalance.fabric.mechanics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.PistonHeadRenderer;
import net.minecraft.client.renderer.blockentity.state.PistonHeadRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonMovingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorAccess;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.fabric.compat.FabricCarpetPistonCompat;

/** Through the Fabric start: a redstone signal extends a piston, which carries what its blocks keep beside them. */
class FabricPistonCarryTest {
    @TempDir
    Path configDir;
    /**
     * Taken from the game each test builds; level is where every block is placed and read.
     */
    private MinecraftServer server;
    private ServerLevel level;

    @BeforeEach
    void start() {
        TestGame.startFabric(configDir);
        TestGame game = new TestGame(2);
        server = game.server;
        level = game.level;
    }

    @Test
    void quadStepAndMixedSlabArriveWithEveryPartsMaterial() {
        BlockState oak = Blocks.OAK_SLAB.defaultBlockState();
        BlockState stone = Blocks.STONE_SLAB.defaultBlockState();
        BlockPos piston = new BlockPos(0, 64, 0);
        // The quad step sits directly in front of the piston at x 1 and the mixed slab behind it
        // at x 2, so both are pushed one block east.
        level.setBlockAndUpdate(piston.east(), CommonBlocks.QUAD_STEP.defaultBlockState());
        // Four parts, with the second and fourth empty.
        EnhancedSlabMaterialSavedData.remember(level, piston.east().asLong(), oak, null, stone, null);
        level.setBlockAndUpdate(piston.relative(Direction.EAST, 2), CommonBlocks.MIXED_SLAB.defaultBlockState());
        // Only two parts are given; get is expected to pad them to four with null.
        EnhancedSlabMaterialSavedData.remember(level, piston.relative(Direction.EAST, 2).asLong(), Blocks.SPRUCE_SLAB.defaultBlockState(), Blocks.BIRCH_SLAB.defaultBlockState());

        // The piston and its power go in last, after the blocks and their data are set.
        extend(piston);

        // The quad step is expected to have moved from x 1 to x 2, and the mixed slab from x 2 to
        // x 3.
        assertSame(CommonBlocks.QUAD_STEP, level.getBlockState(piston.relative(Direction.EAST, 2)).getBlock());
        assertArrayEquals(new BlockState[] {oak, null, stone, null}, EnhancedSlabMaterialSavedData.get(level, piston.relative(Direction.EAST, 2).asLong()));
        assertSame(CommonBlocks.MIXED_SLAB, level.getBlockState(piston.relative(Direction.EAST, 3)).getBlock());
        assertArrayEquals(new BlockState[] {Blocks.SPRUCE_SLAB.defaultBlockState(), Blocks.BIRCH_SLAB.defaultBlockState(), null, null},
                EnhancedSlabMaterialSavedData.get(level, piston.relative(Direction.EAST, 3).asLong()));
        // x 1 now holds the piston head.
        assertSame(Blocks.PISTON_HEAD, level.getBlockState(piston.east()).getBlock());
        assertNull(EnhancedSlabMaterialSavedData.get(level, piston.east().asLong()), "nothing is left at the head");
    }

    @Test
    void barrelArrivesWithItsContentsAndIsDrawnWhileMovingUnlessBlacklisted() throws Exception {
        BlockPos piston = new BlockPos(0, 64, 4);
        // The barrel is placed first, so its block entity exists when slot 3 is given five
        // cobblestone.
        level.setBlockAndUpdate(piston.east(), Blocks.BARREL.defaultBlockState());
        ((BarrelBlockEntity) level.getBlockEntity(piston.east())).setItem(3, new ItemStack(Items.COBBLESTONE, 5));
        // Powered by hand here, not through extend, so the move can be paused after one tick and
        // inspected halfway.
        level.setBlockAndUpdate(piston, Blocks.PISTON.defaultBlockState().setValue(PistonBaseBlock.FACING, Direction.EAST));
        level.setBlockAndUpdate(piston.above(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // After this single tick the barrel is still moving.
        server.tickServer(() -> true);

        // The client ran the same move on its copy: its moving block entity draws the barrel's block entity.
        PistonMovingBlockEntity moving = assertInstanceOf(PistonMovingBlockEntity.class, Minecraft.getInstance().level.getBlockEntity(piston.relative(Direction.EAST, 2)));
        // A standalone renderer, fed the moving entity's state at half a tick.
        PistonHeadRenderer renderer = new PistonHeadRenderer();
        PistonHeadRenderState state = renderer.createRenderState();
        // Partial tick 0.5, camera at the origin, and null for the last argument.
        renderer.extractRenderState(moving, state, 0.5F, Vec3.ZERO, null);
        // Throws away every model it is given, so only the block entity dispatcher's record is
        // checked.
        SubmitNodeCollector nothingDrawn = (pose, type, model, red, green, blue, light, overlay, outline) -> {
        };
        renderer.submit(state, new PoseStack(), nothingDrawn, new CameraRenderState());
        // The last block entity submitted while drawing the moving piston must be the barrel.
        assertSame(BlockEntityType.BARREL, Minecraft.getInstance().getBlockEntityRenderDispatcher().submitted.getLast().blockEntityType);

        // Four more ticks make five in all, the same count extend waits.
        for (int tick = 0; tick < 4; tick++) {
            server.tickServer(() -> true);
        }
        BarrelBlockEntity arrived = assertInstanceOf(BarrelBlockEntity.class, level.getBlockEntity(piston.relative(Direction.EAST, 2)));
        assertEquals(5, arrived.getItem(3).getCount());
        assertSame(Items.COBBLESTONE, arrived.getItem(3).getItem());
        // With Carpet absent, its compatibility layer must not claim the generic block entity
        // move.
        assertFalse(FabricCarpetPistonCompat.ownsGenericBlockEntityMovement(), "Carpet is absent");

        // A barrel on the blacklist ("Name Contains") is not pushable: the piston does not extend.
        Path mechanics = configDir.resolve("bitsandbalance-mechanics.json");
        // Swaps the empty blacklist for one holding "barrel"; this only takes effect if the
        // written file has the empty list with exactly this spacing.
        Files.writeString(mechanics, Files.readString(mechanics).replace("\"pistonMoveBlacklistNameContains\": []", "\"pistonMoveBlacklistNameContains\": [\"barrel\"]"));
        // A fresh launch reloads the mechanics file, so the blacklist applies from here on.
        FabricLauncher.main(new String[0]);
        BlockPos blocked = new BlockPos(0, 64, 8);
        level.setBlockAndUpdate(blocked.east(), Blocks.BARREL.defaultBlockState());
        extend(blocked);
        assertSame(Blocks.BARREL, level.getBlockState(blocked.east()).getBlock());
        // The piston stays retracted because the only block in front of it cannot be pushed.
        assertFalse(level.getBlockState(blocked).getValue(PistonBaseBlock.EXTENDED));
    }

    @Test
    void tintedPaleOakKeepsItsTint() {
        BlockPos piston = new BlockPos(0, 64, 12);
        level.setBlockAndUpdate(piston.east(), Blocks.PALE_OAK_PLANKS.defaultBlockState());
        // 0x3366CC is stored under the planks' packed position.
        PaleOakColorAccess.get(level).set(piston.east().asLong(), 0x3366CC);

        extend(piston);

        assertSame(Blocks.PALE_OAK_PLANKS, level.getBlockState(piston.relative(Direction.EAST, 2)).getBlock());
        // The colour is expected to have moved with the planks to x 2.
        assertEquals(0x3366CC, PaleOakColorAccess.get(level).get(piston.relative(Direction.EAST, 2).asLong()));
        // -1 is expected at the vacated spot, where the head now stands.
        assertEquals(-1, PaleOakColorAccess.get(level).get(piston.east().asLong()));
    }

    /** An east-facing piston at pos, powered from above, and the ticks its move takes. */
    private void extend(BlockPos pos) {
        // Faces east, so the block at pos.east() is pushed one block further east.
        level.setBlockAndUpdate(pos, Blocks.PISTON.defaultBlockState().setValue(PistonBaseBlock.FACING, Direction.EAST));
        level.setBlockAndUpdate(pos.above(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // Five ticks for the move to finish.
        for (int tick = 0; tick < 5; tick++) {
            server.tickServer(() -> true);
        }
    }
}
