/*
 * Hooks the dyeing feature into server events when init runs. Loaded chunks are queued for legacy
 * migration, and the queue is worked through at the end of each server tick. Right-clicking with a
 * dye does one of two things: it retints pale oak building blocks by swapping their block state,
 * or it stores a blended color for other tint targets in the level's PaleOakColorSavedData and
 * broadcasts that color. Joining players get the level's stored colors and candle bundles in bulk.
 * Block breaks clear the stored colors again. In the color map, -1 means no color.
 */
package org.telsalin.bitsandbalance.fabric.paleoak;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2742;
import net.minecraft.class_2756;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5544;
import net.minecraft.class_7923;

import org.telsalin.bitsandbalance.common.candle.CandleBundleAccess;
import org.telsalin.bitsandbalance.common.candle.CandleBundleSavedData;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorAccess;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorSavedData;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyeUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakLegacyDyedMigration;
import org.telsalin.bitsandbalance.common.recipe.PaleOakDye8Recipe;
import org.telsalin.bitsandbalance.common.recipe.PaleOakDyeRecipe;
import org.telsalin.bitsandbalance.common.tint.VanillaTintTargets;
import org.telsalin.bitsandbalance.fabric.config.FabricColorsConfig;

public final class FabricPaleOakDyeing {
    private FabricPaleOakDyeing() {
    }

    /**
     * Every call registers all listeners again, so call it once. The crafting flag is read only at
     * the moment of that call.
     */
    public static void init() {
        // Legacy migration: enqueue chunk candidates and process over ticks.
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk, generated) -> PaleOakLegacyDyedMigration.enqueueChunk(level, chunk));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Migration runs for every level that method_3738 returns, and
            // PaleOakLegacyDyedMigration.tickLevel decides how much work each tick does.
            for (class_3218 level : server.method_3738()) {
                PaleOakLegacyDyedMigration.tickLevel(level);
            }
        });

        if (FabricColorsConfig.enablePaleOakDyeingCrafting) {
            class_2378.method_10230(class_7923.field_41189, PaleOakDyeRecipe.SERIALIZER_ID, PaleOakDyeRecipe.Serializer.INSTANCE);
            class_2378.method_10230(class_7923.field_41189, PaleOakDye8Recipe.SERIALIZER_ID, PaleOakDye8Recipe.Serializer.INSTANCE);
        }

        // Dyeing behavior (server authoritative).
        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            // These guards return field_5811 early, so the code below runs only for a class_3222
            // player in a class_3218 level, with in-world dyeing switched on and a held item that
            // PaleOakDyeUtil.isDye accepts.
            if (level.method_8608()) {
                return class_1269.field_5811;
            }
            if (!(player instanceof class_3222)) {
                return class_1269.field_5811;
            }
            if (!(level instanceof class_3218 serverLevel)) {
                return class_1269.field_5811;
            }
            if (!FabricColorsConfig.enablePaleOakDyeingInWorld) {
                return class_1269.field_5811;
            }
            // held is the same stack whose count is reduced below when a dye is used up.
            class_1799 held = player.method_5998(hand);
            if (!PaleOakDyeUtil.isDye(held)) {
                return class_1269.field_5811;
            }

            class_2338 pos = hitResult.method_17777();
            class_2680 state = level.method_8320(pos);
            class_2960 id = class_7923.field_41175.method_10221(state.method_26204());

            // 0) Vanilla and dyed pale oak building blocks retint by switching to a dyed block state.
            if (DyedPaleOakUtil.isVanillaPaleOakBuildingBlock(state.method_26204())
                || DyedPaleOakUtil.isDyedPaleOakBuildingBlock(state.method_26204())) {
                // The mask keeps only the low 24 bits; for example, 0xFF336699 becomes 0x336699.
                int dyeRgb = PaleOakDyeUtil.dyeRgb(held) & 0xFFFFFF;
                // A vanilla block has no palette color yet, so -1 marks that there is nothing to
                // blend with.
                int existingRgb = DyedPaleOakUtil.isDyedPaleOakBuildingBlock(state.method_26204())
                    ? DyedPaleOakUtil.paletteRgbForState(state)
                    : -1;
                final int next0;
                if (PaleOakDyeUtil.isCustomDye(held)) {
                    // Custom dyes override the exact RGB instead of blending.
                    next0 = dyeRgb;
                } else {
                    // A non-custom dye on a vanilla block takes the dye color as it is; on an
                    // already dyed block it blends with that block's current palette color.
                    int quantizedPrev = existingRgb == -1 ? dyeRgb : PaleOakDyeUtil.blendRgb(existingRgb, dyeRgb);
                    next0 = quantizedPrev & 0xFFFFFF;
                }

                // Quantize to a color the dyed block state can hold before writing.
                int next = DyedPaleOakUtil.quantizeRgbForState(next0);

                class_2680 newState;
                // A vanilla block is turned into its dyed counterpart, while a dyed block only
                // gets a new palette value.
                if (DyedPaleOakUtil.isVanillaPaleOakBuildingBlock(state.method_26204())) {
                    newState = DyedPaleOakUtil.convertVanillaToDyed(state, next);
                } else {
                    newState = DyedPaleOakUtil.withPaletteFromRgb(state, next);
                }

                // A null or unchanged state writes nothing, but the dye is still used up and
                // field_21466 is still returned.
                if (newState != null && newState != state) {
                    serverLevel.method_8652(pos, newState, 3);
                }
                // One dye is used up unless the player's field_7477 ability flag is set.
                if (!player.method_31549().field_7477) {
                    held.method_7934(1);
                }
                return class_1269.field_21466;
            }

            // 1) Other tintable vanilla targets store their tint in the sidecar color map.
            if (!PaleOakDyeUtil.isTintableVanillaDyeTarget(id)) {
                return class_1269.field_5811;
            }

            // Merge double blocks and beds by treating both halves as a single logical colored object.
            long otherPosLong = Long.MIN_VALUE;
            if (state.method_28498(class_2741.field_12533)) {
                class_2756 half = state.method_11654(class_2741.field_12533);
                // If half equals field_12609 the partner is looked up at method_10074, otherwise
                // at method_10084.
                class_2338 otherPos = half == class_2756.field_12609 ? pos.method_10074() : pos.method_10084();
                class_2680 otherState = level.method_8320(otherPos);
                if (otherState.method_26204() == state.method_26204() && otherState.method_28498(class_2741.field_12533)) {
                    otherPosLong = otherPos.method_10063();
                }
            }
            // The bed check runs only when no field_12533 partner was found. A field_12560 part
            // looks against its facing, and the other part looks along it.
            if (otherPosLong == Long.MIN_VALUE && state.method_26204() instanceof class_2244
                && state.method_28498(class_2244.field_9967) && state.method_28498(class_2244.field_11177)) {
                class_2742 part = state.method_11654(class_2244.field_9967);
                class_2350 facing = state.method_11654(class_2244.field_11177);
                class_2338 otherPos = part == class_2742.field_12560 ? pos.method_10093(facing.method_10153()) : pos.method_10093(facing);
                class_2680 otherState = level.method_8320(otherPos);
                if (otherState.method_26204() == state.method_26204()
                    && otherState.method_28498(class_2244.field_9967) && otherState.method_28498(class_2244.field_11177)) {
                    otherPosLong = otherPos.method_10063();
                }
            }

            // Unlike the building-block branch, this dye color is not masked to 24 bits.
            int dyeRgb = PaleOakDyeUtil.dyeRgb(held);
            PaleOakColorSavedData data = PaleOakColorAccess.get(serverLevel);

            long posLong = pos.method_10063();
            int existingAtClick = data.get(posLong);
            int existingAtOther = otherPosLong != Long.MIN_VALUE ? data.get(otherPosLong) : -1;
            int existing;
            // Two stored colors that differ are blended into one, and a single stored color is
            // used as it is; for example, A at the click with -1 at the partner gives A.
            if (existingAtClick != -1 && existingAtOther != -1) {
                existing = existingAtClick == existingAtOther ? existingAtClick : PaleOakDyeUtil.blendRgb(existingAtClick, existingAtOther);
            } else {
                existing = existingAtClick != -1 ? existingAtClick : existingAtOther;
            }
            // A base tint applies only when neither half has a stored color and the block is wool,
            // carpet, bed, candle or banner.
            boolean needsBaseTint = existing == -1
                && (VanillaTintTargets.isVanillaWoolOrCarpet(id)
                    || VanillaTintTargets.isVanillaBed(id)
                    || VanillaTintTargets.isVanillaCandle(id)
                    || VanillaTintTargets.isVanillaBanner(id));

            final int next;
            if (needsBaseTint) {
                // Custom dyes: override tint entirely on vanilla-white base blocks (do NOT blend with gray/white).
                if (PaleOakDyeUtil.isCustomDye(held) && VanillaTintTargets.isVanillaWhiteWoolCarpetBedOrCandle(id)) {
                    next = dyeRgb;
                } else {
                    int baseRgb = VanillaTintTargets.vanillaDyeTargetBlendBaseRgb(id) & 0xFFFFFF;
                    next = PaleOakDyeUtil.blendRgb(baseRgb, dyeRgb);
                }
            } else {
                // Other targets with no stored color take the dye color exactly; otherwise the dye
                // blends with the stored color.
                next = existing == -1 ? dyeRgb : PaleOakDyeUtil.blendRgb(existing, dyeRgb);
            }
            // Both halves get the same color so that they stay matched, and each position is
            // broadcast on its own.
            data.set(posLong, next);
            if (otherPosLong != Long.MIN_VALUE) {
                data.set(otherPosLong, next);
            }
            FabricPaleOakNetworking.sendUpdateToAll(serverLevel, posLong, next);
            if (otherPosLong != Long.MIN_VALUE) {
                FabricPaleOakNetworking.sendUpdateToAll(serverLevel, otherPosLong, next);
            }

            if (!player.method_31549().field_7477) {
                held.method_7934(1);
            }
            return class_1269.field_21466;
        });

        // Initial sync to joining players.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 sp = handler.field_14140;
            class_3218 level = sp.method_51469();
            if (!(level instanceof class_3218 serverLevel)) {
                return;
            }
            FabricPaleOakNetworking.sendBulkTo(sp, serverLevel);
            FabricPaleOakNetworking.sendCandleBundleBulkTo(sp, serverLevel);
        });

        // Clear sidecar state when blocks are broken.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (world == null || world.method_8608()) {
                return;
            }
            if (!(world instanceof class_3218 serverLevel)) {
                return;
            }
            // A null player does not return here, so it goes on to clear the stored data.
            if (player != null && !player.method_31549().field_7477) {
                return; // only breaks by players in creative mode clear the stored colors
            }

            long posLong = pos.method_10063();
            // Candle bundle cleanup runs before the tint-target check, so it happens even for
            // blocks that are not tint targets. Four -1 values tell clients the bundle is gone.
            if (state.method_26204() instanceof class_5544
                && state.method_28498(class_5544.field_27174)) {
                CandleBundleSavedData bundleData = CandleBundleAccess.get(serverLevel);
                if (bundleData.has(posLong)) {
                    bundleData.remove(posLong);
                    FabricPaleOakNetworking.sendCandleBundleUpdateToAll(serverLevel, posLong, -1, -1, -1, -1);
                }
            }

            class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
            // This check uses isTintableDyeTarget, while the use handler uses
            // isTintableVanillaDyeTarget.
            if (!PaleOakDyeUtil.isTintableDyeTarget(id)) {
                return;
            }

            // Clear for both halves as a single logical object.
            long otherPosLong = Long.MIN_VALUE;
            if (state.method_28498(class_2741.field_12533)) {
                class_2756 half = state.method_11654(class_2741.field_12533);
                class_2338 otherPos = half == class_2756.field_12609 ? pos.method_10074() : pos.method_10084();
                class_2680 otherState = serverLevel.method_8320(otherPos);
                if (otherState.method_26204() == state.method_26204() && otherState.method_28498(class_2741.field_12533)) {
                    otherPosLong = otherPos.method_10063();
                }
            }
            if (otherPosLong == Long.MIN_VALUE && state.method_26204() instanceof class_2244
                && state.method_28498(class_2244.field_9967) && state.method_28498(class_2244.field_11177)) {
                class_2742 part = state.method_11654(class_2244.field_9967);
                class_2350 facing = state.method_11654(class_2244.field_11177);
                class_2338 otherPos = part == class_2742.field_12560 ? pos.method_10093(facing.method_10153()) : pos.method_10093(facing);
                class_2680 otherState = serverLevel.method_8320(otherPos);
                if (otherState.method_26204() == state.method_26204()
                    && otherState.method_28498(class_2244.field_9967) && otherState.method_28498(class_2244.field_11177)) {
                    otherPosLong = otherPos.method_10063();
                }
            }
            PaleOakColorSavedData tintData = PaleOakColorAccess.get(serverLevel);
            // The entry is removed and -1 is broadcast even if no color was stored at this
            // position.
            tintData.remove(posLong);
            FabricPaleOakNetworking.sendUpdateToAll(serverLevel, posLong, -1);
            if (otherPosLong != Long.MIN_VALUE) {
                tintData.remove(otherPosLong);
                FabricPaleOakNetworking.sendUpdateToAll(serverLevel, otherPosLong, -1);
            }
        });

    }
}
