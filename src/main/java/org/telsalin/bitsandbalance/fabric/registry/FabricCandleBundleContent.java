/*
 * register adds the bundle block and a UseBlockCallback handler that acts on the server. The
 * handler first builds the list of candles already at the clicked block, either from the saved
 * data or from the block's candle count coloured from PaleOakColorAccess. It then appends one held
 * candle and places a block with the new count and the old lit and waterlogged values. Finally it
 * saves the list and sends both colours and contents to all clients.
 */
package org.telsalin.bitsandbalance.fabric.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.candle.CandleBundleAccess;
import org.telsalin.bitsandbalance.common.candle.CandleBundleColorUtil;
import org.telsalin.bitsandbalance.common.candle.CandleBundleSavedData;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorAccess;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.telsalin.bitsandbalance.common.registry.ContentRegistrar;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;
import org.telsalin.bitsandbalance.fabric.paleoak.FabricPaleOakNetworking;

/**
 * Candle bundles on Fabric: the bundle block, and mixed placement. With allowMixedCandlePlacement,
 * a candle put onto candles of another colour joins them: the candles stay one block (the bundle
 * block once the items differ) and each keeps its colour in {@link CandleBundleSavedData}, which
 * the clients are sent.
 */
public final class FabricCandleBundleContent {
    public static final Identifier BUNDLE_CANDLE_ID = Identifier.fromNamespaceAndPath("bitsandbalance", "bundle_candle");

    /**
     * Assigned by register; null until it runs.
     */
    public static Block BUNDLE_CANDLE;

    private FabricCandleBundleContent() {
    }

    /** Once per game. */
    public static void register() {
        // The block copies the vanilla candle's properties through
        // ContentRegistrar.blockProperties, built for this block's own id.
        BUNDLE_CANDLE = Registry.register(BuiltInRegistries.BLOCK, BUNDLE_CANDLE_ID, new CandleBlock(ContentRegistrar.blockProperties(Blocks.CANDLE, BUNDLE_CANDLE_ID)));

        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            ItemStack held = player.getItemInHand(hand);
            BlockPos pos = hit.getBlockPos();
            BlockState state = level.getBlockState(pos);
            // PASS leaves the click to vanilla when the feature is off, the level is client-side,
            // the player is sneaking, the held item or the target is not a candle, or the block
            // already holds four candles. The client therefore always passes and the server
            // decides.
            if (!FabricTweaksConfig.allowMixedCandlePlacement || !(level instanceof ServerLevel serverLevel) || player.isSecondaryUseActive()
                    || !(held.getItem() instanceof BlockItem item) || !(item.getBlock() instanceof CandleBlock)
                    || !(state.getBlock() instanceof CandleBlock) || state.getValue(CandleBlock.CANDLES) >= 4) {
                return InteractionResult.PASS;
            }
            long posLong = pos.asLong();
            CandleBundleSavedData data = CandleBundleAccess.get(serverLevel);
            List<ItemStack> candles = new ArrayList<>();
            // A position already in the saved data uses the stored list. Otherwise the block is
            // treated as holding only candles of its own kind.
            if (data.has(posLong)) {
                candles.addAll(data.get(posLong));
            } else {
                // Plain candles: each is the block's candle, in the colour stored beside the block.
                ItemStack plain = new ItemStack(state.getBlock().asItem());
                // -1 from the colour store is treated as no colour, and the stack is left
                // uncoloured.
                int rgb = PaleOakColorAccess.get(serverLevel).get(posLong);
                if (rgb != -1) {
                    PaleOakItemColor.set(plain, rgb);
                }
                // nCopies repeats the same stack object; three candles give three references to
                // plain.
                candles.addAll(Collections.nCopies(state.getValue(CandleBlock.CANDLES), plain));
                int heldRgb = CandleBundleColorUtil.effectiveCandleRgb(held);
                // Only for plain blocks: a held candle of the same block and the same effective
                // colour is just one more of the same, so the handler passes and vanilla placement
                // adds it. A position with saved data accepts any candle.
                if (item.getBlock() == state.getBlock() && CandleBundleColorUtil.effectiveCandleRgb(plain) == heldRgb) {
                    return InteractionResult.PASS;
                }
            }
            // A copy with count 1 is stored, never the held stack itself.
            candles.add(held.copyWithCount(1));
            // The target's own block is kept only while every candle is that item, and one
            // differing item switches to BUNDLE_CANDLE. Only items are compared, so white candles
            // of different colours stay a white-candle block.
            Block block = candles.stream().allMatch(candle -> candle.is(state.getBlock().asItem())) ? state.getBlock() : BUNDLE_CANDLE;
            // Flag 3 updates neighbours and sends the change to clients. CANDLES becomes the list
            // size (e.g. 2 + 1 = 3), while LIT and WATERLOGGED carry over from the old state.
            level.setBlock(pos, block.defaultBlockState().setValue(CandleBlock.CANDLES, candles.size())
                    .setValue(CandleBlock.LIT, state.getValue(CandleBlock.LIT)).setValue(CandleBlock.WATERLOGGED, state.getValue(CandleBlock.WATERLOGGED)), 3);
            // The list is saved before the sends. All clients then receive both the four computed
            // colours and the stacks themselves.
            data.set(posLong, candles);
            int[] colors = CandleBundleColorUtil.computeBundleColors(candles);
            FabricPaleOakNetworking.sendCandleBundleUpdateToAll(serverLevel, posLong, colors[0], colors[1], colors[2], colors[3]);
            FabricPaleOakNetworking.sendCandleBundleContentsUpdateToAll(serverLevel, posLong, candles);
            // Creative players keep the held candle; everyone else loses one from the stack.
            if (!player.isCreative()) {
                held.shrink(1);
            }
            return InteractionResult.SUCCESS;
        });
    }
}
