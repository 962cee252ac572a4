// Stand-in for Minecraft's ServerPlayerGameMode: a player's use of items on blocks and breaking of blocks, as the game runs them (breaking as NeoForge patches it, with Fabric's use and break events).
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    protected ServerLevel level;
    private BlockPos destroyPos;
    private boolean isDestroyingBlock;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = player.level();
    }

    /**
     * The block is used first (with the item, then with an empty hand) unless the player sneaks
     * holding something; then the item is used on the block.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        InteractionResult callback = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
        if (callback != InteractionResult.PASS) {
            return callback;
        }
        BlockState state = level.getBlockState(hit.getBlockPos());
        boolean bypass = player.isSecondaryUseActive() && (!player.getMainHandItem().isEmpty() || !player.getItemInHand(InteractionHand.OFF_HAND).isEmpty());
        if (!bypass) {
            InteractionResult result = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
            if (result.consumesAction()) {
                return result;
            }
            if (result instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
                InteractionResult emptyHand = state.useWithoutItem(level, player, hit);
                if (emptyHand.consumesAction()) {
                    return emptyHand;
                }
            }
        }
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        return stack.useOn(new UseOnContext(player, hand, hit));
    }

    /**
     * The client's mining actions: creative breaks at the start, survival when the client says it
     * finished (the stand-in client needs no mining time); aborting forgets the block.
     */
    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxBuildHeight, int sequence) {
        switch (action) {
            case START_DESTROY_BLOCK -> {
                if (player.isCreative()) {
                    destroyBlock(pos);
                } else {
                    destroyPos = pos.immutable();
                    isDestroyingBlock = true;
                }
            }
            case STOP_DESTROY_BLOCK -> {
                if (isDestroyingBlock && pos.equals(destroyPos)) {
                    isDestroyingBlock = false;
                    destroyBlock(pos);
                }
            }
            case ABORT_DESTROY_BLOCK -> isDestroyingBlock = false;
        }
    }

    /**
     * Breaks the block as the player: in creative it is only removed; else the tool mines it, it
     * is removed and, when the player can harvest it, the block drops its items.
     */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Block block = state.getBlock();
        if (player.isCreative()) {
            if (removeBlock(pos, state, false)) {
                PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
            }
            return true;
        }
        ItemStack tool = player.getMainHandItem();
        ItemStack toolUsed = tool.copy();
        boolean canHarvest = player.hasCorrectToolForDrops(state);
        tool.mineBlock(level, state, pos, player);
        boolean removed = removeBlock(pos, state, canHarvest);
        if (removed) {
            PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
        }
        if (removed && canHarvest) {
            block.playerDestroy(level, player, pos, state, blockEntity, toolUsed);
        }
        return true;
    }

    /** NeoForge's removal: the state removes itself (onDestroyedByPlayer), then the block is told. */
    private boolean removeBlock(BlockPos pos, BlockState state, boolean canHarvest) {
        BlockState current = level.getBlockState(pos);
        boolean removed = current.onDestroyedByPlayer(level, pos, player, canHarvest, level.getFluidState(pos));
        if (removed) {
            current.getBlock().destroy(level, pos, current);
        }
        return removed;
    }

    /** Uses the item in the hand in the air. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        return stack.isEmpty() ? InteractionResult.PASS : stack.use(level, player, hand);
    }

    public GameType getGameModeForPlayer() {
        return player.isCreative() ? GameType.CREATIVE : GameType.SURVIVAL;
    }

    public boolean changeGameModeForPlayer(GameType gameType) {
        player.setCreative(gameType == GameType.CREATIVE);
        return true;
    }
}
