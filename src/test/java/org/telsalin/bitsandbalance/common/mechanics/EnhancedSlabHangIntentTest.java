/*
 * Checks how a block hung under a raised underside is recorded, on Fabric. The first test hangs
 * lanterns under top slabs and follows the hang intent through EnhancedSlabHangIntentAccess on the
 * server, EnhancedSlabHangIntentClientCache on the client, the visual Y offset and its cache
 * epoch, through a block break and a save. The second test calls EnhancedSlabHangIntentHelper
 * directly through intent(), changing the clicked face, the hit point, the placed state and the
 * support block one at a time. Fabric is launched once for the class, while each test builds its
 * own server, level and player.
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
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;

/** On Fabric: a block hung under a raised underside is remembered, sent to the client and forgotten when it goes. */
class EnhancedSlabHangIntentTest {
    private static final BlockState TOP_SLAB = Blocks.OAK_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP);

    @TempDir
    static Path configDir;

    /**
     * Built per test instance, after the single launch in start().
     */
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = server.overworld();
    private final ServerPlayer player = new ServerPlayer(server, level, "Steve");

    @BeforeAll
    static void start() throws Exception {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
    }

    @Test
    void lanternHungUnderATopSlabIsStoredSyncedOnJoinAndChangeAndClearedWhenBroken() {
        BlockPos first = new BlockPos(0, 64, 0);
        BlockPos second = new BlockPos(4, 64, 0);
        hangLanternUnder(first.above());
        // The intent is stored under the lantern's position, one below the slab, as a long.
        assertTrue(EnhancedSlabHangIntentAccess.get(level).has(first.asLong()));
        // No player has joined yet, so nothing has reached the client cache.
        assertFalse(EnhancedSlabHangIntentClientCache.has(first), "no client plays yet");
        // The hung lantern is drawn half a block higher, toward the top slab's raised underside.
        assertEquals(0.5, EnhancedSlabHelper.getVisualYOffset(level, first, level.getBlockState(first)));

        server.getPlayerList().placeNewPlayer(player);
        // Joining sends every stored intent at once.
        assertTrue(EnhancedSlabHangIntentClientCache.has(first), "the bulk sent on join");

        // The epoch is read before the second hang so the test can show that a new intent makes it
        // grow.
        int epoch = EnhancedSlabHelper.visualYOffsetCacheEpoch();
        hangLanternUnder(second.above());
        assertTrue(EnhancedSlabHangIntentClientCache.has(second), "the update sent on the change");
        assertTrue(EnhancedSlabHelper.visualYOffsetCacheEpoch() > epoch);

        // Breaking the lantern clears the intent on the server and on the client.
        player.gameMode.destroyBlock(first);
        assertFalse(EnhancedSlabHangIntentAccess.get(level).has(first.asLong()));
        assertFalse(EnhancedSlabHangIntentClientCache.has(first));
        // After saving and unloading, get() has to load the data again, and the intent at second
        // must still be there.
        level.getDataStorage().saveAndUnload();
        assertTrue(EnhancedSlabHangIntentAccess.get(level).has(second.asLong()), "kept through a save");
    }

    /** What counts: the click face, the block placed, and a raised underside above the target. */
    @Test
    void hangIntentNeedsAnEligibleBlockClickedFromBelowUnderARaisedUnderside() {
        BlockPos support = new BlockPos(0, 65, 0);
        // A top slab at y 65 leaves a raised underside over the target at (0, 64, 0).
        level.setBlockAndUpdate(support, TOP_SLAB);
        BlockState lantern = Blocks.LANTERN.defaultBlockState();
        // The placed state is what is checked for eligibility; the lantern stack in the context is
        // the same for every call.
        assertTrue(intent(support, Direction.DOWN, Vec3.atCenterOf(support), lantern));
        assertFalse(intent(support, Direction.DOWN, Vec3.atCenterOf(support), Blocks.STONE.defaultBlockState()), "not eligible");
        BlockPos floor = new BlockPos(0, 62, 0);
        level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        assertFalse(intent(floor, Direction.UP, Vec3.atCenterOf(floor), lantern), "an upward click never");

        level.setBlockAndUpdate(support, Blocks.OAK_SLAB.defaultBlockState());
        // A bottom slab fills the lower half of its block, so clicking its underside does not
        // count.
        assertFalse(intent(support, Direction.DOWN, Vec3.atCenterOf(support), lantern), "a bottom slab's underside is not raised");
        level.setBlockAndUpdate(support, StepDynamicRegistry.getStepForSlab(Blocks.OAK_SLAB).defaultBlockState().setValue(StepBlock.TOP, true));
        assertTrue(intent(support, Direction.DOWN, Vec3.atCenterOf(support), lantern), "an upper step");
        level.setBlockAndUpdate(support, CommonBlocks.QUAD_STEP.defaultBlockState());
        // According to the assertion messages, the third slot holds an upper step and the first a
        // lower one; only the third slot is filled here.
        EnhancedSlabMaterialSavedData.get(level).set(support.asLong(), null, null, Blocks.OAK_SLAB.defaultBlockState(), null);
        assertTrue(intent(support, Direction.DOWN, Vec3.atCenterOf(support), lantern), "a quad step holding only upper steps");
        EnhancedSlabMaterialSavedData.get(level).set(support.asLong(), Blocks.OAK_SLAB.defaultBlockState(), null, Blocks.OAK_SLAB.defaultBlockState(), null);
        assertFalse(intent(support, Direction.DOWN, Vec3.atCenterOf(support), lantern), "one with a lower step too");

        // A side click (on stone beside the target) counts only for a top trapdoor, and only in the upper half of the target,
        // which the hang raises into the lower half of the block above.
        level.setBlockAndUpdate(support, TOP_SLAB);
        BlockPos side = new BlockPos(1, 64, 0);
        level.setBlockAndUpdate(side, Blocks.STONE.defaultBlockState());
        BlockState topTrapdoor = Blocks.OAK_TRAPDOOR.defaultBlockState().setValue(TrapDoorBlock.HALF, Half.TOP);
        // The target is the air at (0, 64, 0) west of the stone; y 64.75 is in its upper half and
        // counts for a top trapdoor.
        assertTrue(intent(side, Direction.WEST, new Vec3(1.0, 64.75, 0.5), topTrapdoor));
        // The same click at y 64.25, in the lower half, does not count.
        assertFalse(intent(side, Direction.WEST, new Vec3(1.0, 64.25, 0.5), topTrapdoor));
        // A lantern placed from the side never counts.
        assertFalse(intent(side, Direction.WEST, new Vec3(1.0, 64.75, 0.5), lantern));
    }

    /** The player clicks the underside of a top slab set at support, holding a lantern. */
    private void hangLanternUnder(BlockPos support) {
        // Puts the top slab in place first, then clicks the centre of its DOWN face, so the
        // lantern goes one block below it.
        level.setBlockAndUpdate(support, TOP_SLAB);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LANTERN));
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(support.getX() + 0.5, support.getY() + 0.5, support.getZ() + 0.5), Direction.DOWN, support, false));
        // The placed lantern must be in its hanging state, or the intent above would have nothing
        // to refer to.
        assertTrue(level.getBlockState(support.below()).getValue(LanternBlock.HANGING));
    }

    private boolean intent(BlockPos clicked, Direction face, Vec3 location, BlockState placed) {
        // Builds only a placement context, so nothing is placed in the level; the helper reads the
        // click from it.
        BlockPlaceContext context = new BlockPlaceContext(player, InteractionHand.MAIN_HAND, new ItemStack(Items.LANTERN),
                new BlockHitResult(location, face, clicked, false));
        // The target is computed from the same context, so the click face and hit point decide
        // both the target and the intent.
        return EnhancedSlabHangIntentHelper.isIntentionalHangPlacement(context, EnhancedSlabHangIntentHelper.getPlacementTarget(context), placed);
    }
}
