// Stand-in for Minecraft's MultiPlayerGameMode: the client's mining (as NeoForge runs it), predicting the break and telling the server; using an item fires Fabric API's UseItemCallback first.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPickItemFromBlockPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private BlockPos destroyBlockPos;
    private boolean isDestroying;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A right-click with the item in the hand; the item's own use is not modelled, so it passes. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        return UseItemCallback.EVENT.invoker().interact(player, player.level(), hand);
    }

    /** Mining starts: the server is told; in creative the block breaks at once. */
    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        if (minecraft.player.isCreative()) {
            destroyBlock(pos);
        } else {
            destroyBlockPos = pos.immutable();
            isDestroying = true;
        }
        sendAction(ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, pos, face);
        return true;
    }

    /** Mining goes on at the block; here one call finishes it: the client breaks the block, then tells the server. */
    public boolean continueDestroyBlock(BlockPos pos, Direction face) {
        if (!isDestroying || !pos.equals(destroyBlockPos)) {
            return startDestroyBlock(pos, face);
        }
        isDestroying = false;
        destroyBlock(pos);
        sendAction(ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, pos, face);
        return true;
    }

    /** The client's own break, shown before the server's answer comes. */
    public boolean destroyBlock(BlockPos pos) {
        Level level = minecraft.level;
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        Block block = state.getBlock();
        FluidState fluid = level.getFluidState(pos);
        boolean removed = state.onDestroyedByPlayer(level, pos, minecraft.player, false, fluid);
        if (removed) {
            block.destroy(level, pos, state);
        }
        return removed;
    }

    /** Middle-click on a block: the server is asked for the block's item. */
    public void handlePickItemFromBlock(BlockPos pos, boolean includeData) {
        minecraft.getConnection().send(new ServerboundPickItemFromBlockPacket(pos, includeData));
    }

    private void sendAction(ServerboundPlayerActionPacket.Action action, BlockPos pos, Direction face) {
        ServerPlayer serverPlayer = minecraft.getServerPlayer();
        if (serverPlayer != null) {
            serverPlayer.gameMode.handleBlockBreakAction(pos, action, face, 320, 0);
        }
    }
}
