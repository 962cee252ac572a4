/*
 * Tests on NeoForge that the hang intent recorded when a lantern is placed under a top slab
 * reaches the client cache. The first intent is stored on the server while no player is on the
 * list, and it reaches the cache only through the bulk sent at login. A later placement, made
 * while the player is online, arrives as a single update. The player exists from the start and
 * does the clicking before it joins.
 */
package org.telsalin.bitsandbalance.network;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.NeoForgeLauncher;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHangIntentAccess;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHangIntentClientCache;

/** On NeoForge: the intent stored on placement reaches the client in the login bulk and in each update. */
@Tag("neoforge")
class EnhancedSlabHangIntentSyncTest {
    @TempDir
    Path configDir;

    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = server.overworld();
    /**
     * Created without joining: it is added to the player list partway through the test, after it
     * has already placed the first lantern.
     */
    private final ServerPlayer player = new ServerPlayer(server, level, "Steve");

    @Test
    void lanternHungUnderATopSlabReachesTheClientOnLoginAndOnChange() throws Exception {
        System.setProperty(NeoForgeLauncher.CONFIG_DIR_PROPERTY, configDir.toString());
        NeoForgeLauncher.main(new String[0]);

        BlockPos first = new BlockPos(0, 64, 0);
        // The slab goes one block above the position, so the lantern hangs at the position itself.
        hangLanternUnder(first.above());
        assertTrue(EnhancedSlabHangIntentAccess.get(level).has(first.asLong()));
        // Nothing has been sent yet because no player has joined.
        assertFalse(EnhancedSlabHangIntentClientCache.has(first));

        server.getPlayerList().placeNewPlayer(player);
        // Joining sends the whole stored set at once.
        assertTrue(EnhancedSlabHangIntentClientCache.has(first), "the bulk sent at login");

        BlockPos second = new BlockPos(4, 64, 0);
        hangLanternUnder(second.above());
        // With the player online, the new intent is sent as soon as it changes.
        assertTrue(EnhancedSlabHangIntentClientCache.has(second), "the update sent on the change");
    }

    private void hangLanternUnder(BlockPos support) {
        // A top slab leaves its underside free, which is where the lantern hangs.
        level.setBlockAndUpdate(support, Blocks.OAK_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LANTERN));
        // Clicking the DOWN face of the support places the lantern in the block below it.
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(support), Direction.DOWN, support, false));
    }
}
