/*
 * Records a dyed color for a tintable block placed from a class_1747 item, using two hooks on its
 * place method that share a per-thread capture. The HEAD hook checks that the item's block is a
 * tintable target that is not already dyed. It then reads the stack's RGB and snapshots the block
 * ids at the clicked position and at the position one step along the clicked face. The RETURN hook
 * runs only when the result passes method_23665; it compares those ids with the current ones to
 * pick the position that received the block, looks for a paired second half, and writes the color
 * there. When level.method_8608() is true, the color goes into PaleOakColorClientCache. On a
 * class_3218 level it is stored in PaleOakColorSavedData and broadcast through
 * FabricPaleOakNetworking.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2742;
import net.minecraft.class_2756;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorAccess;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorClientCache;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorSavedData;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyeUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.telsalin.bitsandbalance.fabric.paleoak.FabricPaleOakNetworking;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1747.class)
public abstract class PaleOakBlockItemPlaceMixin {

    // Per-thread snapshot taken before placement: the item's RGB plus the clicked and candidate
    // positions and the blocks that were there, so the placed block can be located afterwards
    @Unique
    private static final ThreadLocal<PlaceCapture> bitsandbalance$paleOakPlaceCapture = new ThreadLocal<>();

    /**
     * Decides whether the id found after placement counts as the block the item places: either the
     * two ids are equal, or, inside the minecraft namespace only, a sign item id is paired with
     * its wall form. A null on either side gives false, so a position whose id could not be read
     * never matches. Example: expected minecraft:pale_oak_sign with placed
     * minecraft:pale_oak_wall_sign returns true, but swapping the two returns false.
     */
    @Unique
    private static boolean bitsandbalance$isExpectedPlacedId(class_2960 expectedFromItem, class_2960 placed) {
        if (expectedFromItem == null || placed == null) return false;
        if (placed.equals(expectedFromItem)) return true;

        // Some blocks swap between variants on placement (wall/hanging forms).
        if (!"minecraft".equals(expectedFromItem.method_12836()) || !"minecraft".equals(placed.method_12836())) {
            // Ids from any other namespace can only match through the exact equality already
            // tested above.
            return false;
        }

        String expectedPath = expectedFromItem.method_12832();
        String placedPath = placed.method_12832();

        if ("pale_oak_sign".equals(expectedPath) && "pale_oak_wall_sign".equals(placedPath)) return true;
        if ("pale_oak_hanging_sign".equals(expectedPath) && "pale_oak_wall_hanging_sign".equals(placedPath)) return true;

        return false;
    }

    /**
     * Snapshot handed from the HEAD hook to the RETURN hook; candidatePos, clickedBefore and
     * candidateBefore stay null when the context gave no position or face, or when a lookup threw.
     */
    @Unique
    private record PlaceCapture(int rgb, class_2960 expectedFromItem, class_2338 clickedPos, class_2338 candidatePos, class_2960 clickedBefore, class_2960 candidateBefore) { }

    /**
     * Runs before the original place logic, so the before ids describe the world as it was. Each
     * early exit stores null rather than leaving an older capture in place.
     */
    @Inject(method = "place", at = @At("HEAD"))
    private void bitsandbalance$captureDyedPaleOakRgb(class_1750 context, CallbackInfoReturnable<class_1269> cir) {
        try {
            // Never apply dyed pale oak to already-dyed variants
            class_2248 block = ((class_1747) (Object) this).method_7711();
            if (DyedPaleOakUtil.isDyedPaleOakBuildingBlock(block)) {
                bitsandbalance$paleOakPlaceCapture.set(null);
                return;
            }

            // Only items that are actually paintable targets
            class_2960 id = class_7923.field_41175.method_10221(block);
            if (!PaleOakDyeUtil.isTintableDyeTarget(id)) {
                bitsandbalance$paleOakPlaceCapture.set(null);
                return;
            }

            // Snapshot the clicked context + the computed placement position,
            // so we can tell which block will actually be placed (sign variants, etc.)
            class_1937 level = context.method_8045();
            class_2338 clickedPos = context.method_8037();
            class_2350 face = context.method_8038();
            // With no clicked position or no face there is no candidate, and only clickedPos can
            // be tested later.
            class_2338 candidatePos = (clickedPos != null && face != null) ? clickedPos.method_10093(face) : null;

            class_2960 clickedBefore = null;
            class_2960 candidateBefore = null;
            // A failed lookup only leaves the matching before id null, which later lets a matching
            // after id count as changed; it does not discard the whole capture.
            try {
                if (level != null && clickedPos != null) {
                    clickedBefore = class_7923.field_41175.method_10221(level.method_8320(clickedPos).method_26204());
                }
                if (level != null && candidatePos != null) {
                    candidateBefore = class_7923.field_41175.method_10221(level.method_8320(candidatePos).method_26204());
                }
            } catch (Throwable ignored) {
            }

            class_1799 stack = context.method_8041();
            int rgb = PaleOakItemColor.get(stack); // -1 when no custom color

            bitsandbalance$paleOakPlaceCapture.set(new PlaceCapture(rgb, id, clickedPos, candidatePos, clickedBefore, candidateBefore));
        } catch (Throwable t) {
            // On any failure the RETURN hook falls back to reading the RGB from the stack and the
            // position from the context.
            bitsandbalance$paleOakPlaceCapture.set(null);
        }
    }

    /**
     * Runs after the original place logic, with its result in cir. The finally block removes the
     * thread-local capture on every exit, including early returns and exceptions, so it cannot
     * reach a later placement on the same thread.
     */
    @Inject(method = "place", at = @At("RETURN"))
    private void bitsandbalance$applyDyedPaleOakOnPlace(class_1750 context, CallbackInfoReturnable<class_1269> cir) {
        try {
            class_1269 result = cir.getReturnValue();
            // A null result, or one for which method_23665 is false, ends the hook before any
            // world reads.
            if (result == null || !result.method_23665()) {
                return;
            }

            class_1937 level = context.method_8045();

            // The HEAD checks are repeated because the capture may be null, so these checks alone
            // decide whether to continue.
            class_2248 block = ((class_1747) (Object) this).method_7711();
            if (DyedPaleOakUtil.isDyedPaleOakBuildingBlock(block)) {
                return;
            }

            class_2960 id = class_7923.field_41175.method_10221(block);
            if (!PaleOakDyeUtil.isTintableDyeTarget(id)) {
                return;
            }

            PlaceCapture capture = bitsandbalance$paleOakPlaceCapture.get();
            // Without a capture, the RGB is read from the context's stack and the position from
            // the context, with no candidate position.
            int rgb = (capture != null) ? capture.rgb() : PaleOakItemColor.get(context.method_8041());

            // If we don't have a reasonable position, bail.
            class_2338 clickedPos = (capture != null) ? capture.clickedPos() : context.method_8037();
            class_2338 candidatePos = (capture != null) ? capture.candidatePos() : null;
            if (clickedPos == null) return;

            // Decide which position actually received the new placed block:
            // - usually candidatePos (place-on-face)
            // - but replaceable blocks can cause placement to occur at clickedPos
            class_2960 clickedAfter = null;
            class_2960 candidateAfter = null;
            // Any exception here leaves the after ids null, and a null id never matches.
            try {
                clickedAfter = class_7923.field_41175.method_10221(level.method_8320(clickedPos).method_26204());
                if (candidatePos != null) {
                    candidateAfter = class_7923.field_41175.method_10221(level.method_8320(candidatePos).method_26204());
                }
            } catch (Throwable ignored) {
            }

            class_2960 expected = (capture != null) ? capture.expectedFromItem() : id;
            class_2960 clickedBefore = (capture != null) ? capture.clickedBefore() : null;
            class_2960 candidateBefore = (capture != null) ? capture.candidateBefore() : null;

            // A position matches when its current id is a tintable target and equals the expected
            // id or its wall form. It counts as changed when it also differs from its snapshot id
            // or has no snapshot id.
            boolean clickedMatchesAfter = PaleOakDyeUtil.isTintableDyeTarget(clickedAfter) && bitsandbalance$isExpectedPlacedId(expected, clickedAfter);
            boolean candidateMatchesAfter = PaleOakDyeUtil.isTintableDyeTarget(candidateAfter) && bitsandbalance$isExpectedPlacedId(expected, candidateAfter);
            boolean clickedChanged = clickedMatchesAfter && (clickedBefore == null || !clickedAfter.equals(clickedBefore));
            boolean candidateChanged = candidateMatchesAfter && (candidateBefore == null || !candidateAfter.equals(candidateBefore));

            class_2338 pos;
            // Example: clicking the face of a stone block places the new block at candidatePos, so
            // only the candidate changed and the second branch picks it. If both positions match
            // and both or neither changed, the first three branches fail and clickedPos is chosen.
            if (clickedChanged && !candidateChanged) {
                // Likely placed inside an existing replaceable block (e.g., tall grass, vine)
                pos = clickedPos;
            } else if (candidateChanged && !clickedChanged) {
                // If we can tell from before/after that the placement clearly occurred at candidatePos, prefer it.
                pos = candidatePos;
            } else if (candidateMatchesAfter && !clickedMatchesAfter) {
                // Use the computed placement position only when the clicked position does not hold the expected block.
                pos = candidatePos;
            } else if (clickedMatchesAfter) {
                pos = clickedPos;
            } else {
                // Unknown/unhandled - do nothing rather than painting the wrong block.
                return;
            }
            class_2680 placedState = level.method_8320(pos);

            // Keep door halves in sync
            long posLong = pos.method_10063();
            // Long.MIN_VALUE means that no partner was confirmed. otherPosLong is set only when
            // the neighbour holds the same block with the same property, while otherPos may be set
            // even when no partner is confirmed.
            long otherPosLong = Long.MIN_VALUE;
            class_2338 otherPos = null;

            if (placedState != null && placedState.method_28498(class_2741.field_12533)) {
                class_2756 half = placedState.method_11654(class_2741.field_12533);
                // The half value picks which neighbour to check; that neighbour is accepted only
                // if it holds the same block and also carries the property.
                otherPos = (half == class_2756.field_12609) ? pos.method_10074() : pos.method_10084();
                class_2680 otherState = otherPos != null ? level.method_8320(otherPos) : null;
                if (otherState != null && otherState.method_26204() == placedState.method_26204() && otherState.method_28498(class_2741.field_12533)) {
                    otherPosLong = otherPos.method_10063();
                }
            }
            // Tried only when the first check found no partner; part decides whether the partner
            // lies one step along facing or along its opposite.
            if (otherPosLong == Long.MIN_VALUE && placedState != null && placedState.method_26204() instanceof class_2244) {
                // Keep bed halves in sync (head/foot)
                if (placedState.method_28498(class_2244.field_9967)
                        && placedState.method_28498(class_2244.field_11177)) {
                    class_2742 part = placedState.method_11654(class_2244.field_9967);
                    class_2350 facing = placedState.method_11654(class_2244.field_11177);
                    otherPos = (part == class_2742.field_12560) ? pos.method_10093(facing.method_10153()) : pos.method_10093(facing);
                    class_2680 otherState = otherPos != null ? level.method_8320(otherPos) : null;
                    if (otherState != null && otherState.method_26204() == placedState.method_26204() && otherState.method_28498(class_2244.field_9967)) {
                        otherPosLong = otherPos.method_10063();
                    }
                }
            }

            // On this side the color goes only into the local cache, and then method_8413 is
            // called with the current state as both old and new value and flag 3, for the position
            // and for any confirmed partner.
            if (level.method_8608()) {
                PaleOakColorClientCache.apply(posLong, rgb);
                level.method_8413(pos, level.method_8320(pos), level.method_8320(pos), 3);

                if (otherPosLong != Long.MIN_VALUE && otherPos != null) {
                    PaleOakColorClientCache.apply(otherPosLong, rgb);
                    level.method_8413(otherPos, level.method_8320(otherPos), level.method_8320(otherPos), 3);
                }
            } else if (level instanceof class_3218 serverLevel) {
                PaleOakColorSavedData data = PaleOakColorAccess.get(serverLevel);
                // -1 means the stack has no custom color, so any color stored for this position
                // and its partner is removed and -1 is broadcast, instead of an earlier color
                // carrying over to the new block.
                if (rgb == -1) {
                    data.remove(posLong);
                    FabricPaleOakNetworking.sendUpdateToAll(serverLevel, posLong, -1);

                    if (otherPosLong != Long.MIN_VALUE) {
                        data.remove(otherPosLong);
                        FabricPaleOakNetworking.sendUpdateToAll(serverLevel, otherPosLong, -1);
                    }
                } else {
                    // Stores and broadcasts the same RGB for both halves, so the halves never hold
                    // different colors.
                    data.set(posLong, rgb);
                    FabricPaleOakNetworking.sendUpdateToAll(serverLevel, posLong, rgb);

                    if (otherPosLong != Long.MIN_VALUE) {
                        data.set(otherPosLong, rgb);
                        FabricPaleOakNetworking.sendUpdateToAll(serverLevel, otherPosLong, rgb);
                    }
                }
            }
        } finally {
            bitsandbalance$paleOakPlaceCapture.remove();
        }
    }
}
