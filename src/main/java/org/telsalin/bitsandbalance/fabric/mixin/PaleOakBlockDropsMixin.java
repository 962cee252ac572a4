/*
 * At the return of both getDrops overloads, the shared routine post-processes the drop list on the
 * server using two saved-data stores keyed by packed position. If a block with the candle-count
 * property has stored bundle contents, the drops are replaced with its stored candles, topped up
 * with tinted base candles to that count, and both stores are cleared and broadcast. Otherwise, a
 * tintable block with a stored tint at its position, or at the partner half of a two-part block,
 * passes that tint onto the matching drops. The tint entries for both positions are then removed,
 * and clients get -1 updates.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2244;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2742;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5544;
import net.minecraft.class_7923;

import org.telsalin.bitsandbalance.common.candle.CandleBundleAccess;
import org.telsalin.bitsandbalance.common.candle.CandleBundleSavedData;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorAccess;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorSavedData;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyeUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.telsalin.bitsandbalance.fabric.paleoak.FabricPaleOakNetworking;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Carries stored pale-oak tints and candle-bundle contents over to block drops
 * and clears the stored data of the broken block.
 */
@Mixin(class_2248.class)
public abstract class PaleOakBlockDropsMixin {

    /**
     * Maps a wall variant to the ground item id by swapping the suffix within the same namespace,
     * for example ns:pale_oak_wall_banner becomes ns:pale_oak_banner. Any other id maps to itself,
     * and null maps to null.
     */
    private static class_2960 bitsandbalance$expectedTintedDropItemId(class_2960 blockId) {
        if (blockId == null) {
            return null;
        }
        String path = blockId.method_12832();
        if (path == null) {
            return blockId;
        }

        // Wall variants should drop the corresponding ground item.
        if (path.endsWith("_wall_banner")) {
            return class_2960.method_60655(blockId.method_12836(), path.substring(0, path.length() - "_wall_banner".length()) + "_banner");
        }
        if (path.endsWith("_wall_sign")) {
            return class_2960.method_60655(blockId.method_12836(), path.substring(0, path.length() - "_wall_sign".length()) + "_sign");
        }
        if (path.endsWith("_wall_hanging_sign")) {
            return class_2960.method_60655(blockId.method_12836(), path.substring(0, path.length() - "_wall_hanging_sign".length()) + "_hanging_sign");
        }

        return blockId;
    }

    private static void bitsandbalance$tagDyedPaleOakDropsCommon(class_2680 state,
                                                                 class_3218 level,
                                                                 class_2338 pos,
                                                                 class_2586 blockEntity,
                                                                 CallbackInfoReturnable<List<class_1799>> cir) {
        if (state == null || level == null || pos == null) {
            return;
        }

        // The packed position is the key for both stores and for the network updates.
        long posLong = pos.method_10063();

        // Candle bundle: drop one copy of each stored candle, topped up with base candles carrying the stored tint.
        if (state.method_26204() instanceof class_5544
                && state.method_28498(class_5544.field_27174)) {
            CandleBundleSavedData bundleData = CandleBundleAccess.get(level);
            List<class_1799> stored = bundleData.get(posLong);
            if (stored != null && !stored.isEmpty()) {
                // The output is capped at the block's candle count, and null or empty stored
                // entries are skipped. For example, a count of 3 with stored [red, blue] yields
                // red, blue and one base candle.
                int expected = state.method_11654(class_5544.field_27174);
                List<class_1799> out = new ArrayList<>(expected);
                for (class_1799 s : stored) {
                    if (s == null || s.method_7960()) {
                        continue;
                    }
                    if (out.size() >= expected) {
                        break;
                    }
                    out.add(s.method_46651(1));
                }
                if (out.size() < expected) {
                    // The filler candles all share the tint stored at this position, or stay
                    // untinted when that lookup returns -1.
                    class_1799 base = new class_1799(state.method_26204().method_8389(), 1);
                    PaleOakColorSavedData raw = PaleOakColorAccess.get(level);
                    int rgb = raw.get(posLong);
                    if (rgb != -1) {
                        PaleOakItemColor.set(base, rgb);
                    }
                    while (out.size() < expected) {
                        out.add(base.method_46651(1));
                    }
                }
                // This replaces the computed drops entirely, which is why the hook is cancellable.
                cir.setReturnValue(out);
                bundleData.remove(posLong);
                // The -1 values tell clients the bundle at this position is gone.
                FabricPaleOakNetworking.sendCandleBundleUpdateToAll(level, posLong, -1, -1, -1, -1);
                PaleOakColorSavedData tintData = PaleOakColorAccess.get(level);
                if (tintData.get(posLong) != -1) {
                    tintData.remove(posLong);
                    FabricPaleOakNetworking.sendUpdateToAll(level, posLong, -1);
                }
                // Returning here keeps bundle drops out of the tint-tagging path below. An empty
                // or missing bundle entry falls through to that path instead.
                return;
            }
        }

        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        if (!PaleOakDyeUtil.isTintableDyeTarget(id)) {
            return;
        }

        // Long.MIN_VALUE is the sentinel for no partner position.
        long otherPosLong = Long.MIN_VALUE;
        if (state.method_26204() instanceof class_2244
                && state.method_28498(class_2244.field_9967)
                && state.method_28498(class_2244.field_11177)) {
            class_2742 part = state.method_11654(class_2244.field_9967);
            class_2350 facing = state.method_11654(class_2244.field_11177);
            // The partner lies one step along facing, or against it when part equals field_12560.
            // It counts only if it is the same block and carries the part property.
            class_2338 otherPos = (part == class_2742.field_12560) ? pos.method_10093(facing.method_10153()) : pos.method_10093(facing);
            class_2680 otherState = otherPos != null ? level.method_8320(otherPos) : null;
            if (otherState != null
                    && otherState.method_26204() == state.method_26204()
                    && otherState.method_28498(class_2244.field_9967)) {
                otherPosLong = otherPos.method_10063();
            }
        }

        PaleOakColorSavedData data = PaleOakColorAccess.get(level);
        int rgb = data.get(posLong);
        // The tint is read at this position first and then at the partner, so breaking either half
        // finds a tint stored on only one of them.
        if (rgb == -1 && otherPosLong != Long.MIN_VALUE) {
            rgb = data.get(otherPosLong);
        }
        if (rgb == -1) {
            return;
        }

        class_2960 expectedDropItemId = bitsandbalance$expectedTintedDropItemId(id);

        // Only drops whose item id equals the block id or its mapped ground id are tagged; other
        // items in the list are left as they are.
        List<class_1799> drops = cir.getReturnValue();
        if (drops != null) {
            for (class_1799 drop : drops) {
                class_2960 itemId = class_7923.field_41178.method_10221(drop.method_7909());
                if (itemId == null) continue;
                if ((id != null && itemId.equals(id)) || (expectedDropItemId != null && itemId.equals(expectedDropItemId))) {
                    PaleOakItemColor.set(drop, rgb);
                }
            }
        }
        // Both halves are cleared and broadcast even when no drop matched or the list was null.
        data.remove(posLong);
        FabricPaleOakNetworking.sendUpdateToAll(level, posLong, -1);
        if (otherPosLong != Long.MIN_VALUE) {
            data.remove(otherPosLong);
            FabricPaleOakNetworking.sendUpdateToAll(level, otherPosLong, -1);
        }
    }

    // Drops computed without a breaking entity or tool.
    @Inject(
            method = "getDrops(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/entity/BlockEntity;)Ljava/util/List;",
            at = @At("RETURN"),
            cancellable = true
    )
    private static void bitsandbalance$tagDyedPaleOakDrops(class_2680 state,
                                                          class_3218 level,
                                                          class_2338 pos,
                                                          class_2586 blockEntity,
                                                          CallbackInfoReturnable<List<class_1799>> cir) {
        // Both overloads delegate to one routine, so tagging and cleanup behave the same whichever
        // getDrops the game calls.
        bitsandbalance$tagDyedPaleOakDropsCommon(state, level, pos, blockEntity, cir);
    }

    // Drops computed with the breaking entity and tool.
    @Inject(
            method = "getDrops(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/entity/BlockEntity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/item/ItemStack;)Ljava/util/List;",
            at = @At("RETURN"),
            cancellable = true
    )
    private static void bitsandbalance$tagDyedPaleOakDrops(class_2680 state,
                                                          class_3218 level,
                                                          class_2338 pos,
                                                          class_2586 blockEntity,
                                                          class_1297 breaker,
                                                          class_1799 tool,
                                                          CallbackInfoReturnable<List<class_1799>> cir) {
        // The five-argument form passes the breaker and the tool nowhere, so they do not affect
        // the result.
        bitsandbalance$tagDyedPaleOakDropsCommon(state, level, pos, blockEntity, cir);
    }
}
