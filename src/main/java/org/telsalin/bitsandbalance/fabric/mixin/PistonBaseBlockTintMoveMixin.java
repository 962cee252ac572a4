/*
 * Carries per-position tint colors along with the blocks that a piston moves, on the server only.
 * The head injection of moveBlocks runs its own class_2674 resolver before vanilla does. It
 * collects the tinted positions that will move or be destroyed and stores them as a Plan in a
 * thread-local. The return injection takes that Plan and, only when moveBlocks returned true,
 * clears the old positions and writes each color one block along the move direction, sending every
 * change to all clients. The two injections must pair up on the same thread, so the head clears
 * any leftover Plan first.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2665;
import net.minecraft.class_2674;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

import org.telsalin.bitsandbalance.common.debug.PistonDebug;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorAccess;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorSavedData;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyeUtil;
import org.telsalin.bitsandbalance.fabric.paleoak.FabricPaleOakNetworking;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Server-side tint movement for pistons.
 *
 * Vanilla moves blocks via a piston structure resolver. We:
 *  1) Resolve toMove/toDestroy right before vanilla does.
 *  2) Clear and re-stage tint data right after vanilla completes.
 *  3) Sync tint changes to clients.
 */
@Mixin(class_2665.class)
public abstract class PistonBaseBlockTintMoveMixin {

    /**
     * Snapshot taken before any block moves. movedFromPos and movedRgb are parallel arrays filled
     * in lockstep, so index i of each describes the same block. All positions are packed longs
     * from method_10063.
     */
    private record Plan(
            class_2350 moveDir,
            long[] movedFromPos,
            int[] movedRgb,
            long[] destroyedPos
    ) {}

    /**
     * Hands the Plan from the head injection to the return injection of the same moveBlocks call.
     * Being per-thread, calls on different threads never see each other's plan.
     */
    private static final ThreadLocal<Plan> BITSANDBALANCE$PLAN =
            ThreadLocal.withInitial(() -> null);

    @Inject(method = "moveBlocks", at = @At("HEAD"))
    private void bitsandbalance$captureTintMovePlan(class_1937 level, class_2338 pos, class_2350 direction, boolean extending, CallbackInfoReturnable<Boolean> cir) {
        // Drops any Plan left by an earlier call whose return injection never ran, so a stale plan
        // cannot be applied to this move.
        BITSANDBALANCE$PLAN.remove();

        if (level == null || level.method_8608()) return;
        if (!(level instanceof class_3218 serverLevel)) return;

        try {
            class_2674 resolver = new class_2674(level, pos, direction, extending);

            // Blocks travel along direction when extending and the opposite way when retracting;
            // for example, a piston facing north that retracts pulls blocks south.
            class_2350 moveDir = extending ? direction : direction.method_10153();

            PaleOakColorSavedData data = PaleOakColorAccess.get(serverLevel);

            // A throw from the resolver counts as unresolved, so a retract can still reach the
            // fallback below.
            boolean resolved = false;
            try {
                resolved = resolver.method_11537();
            } catch (Throwable ignored) {
            }

            // Don't attempt to track pushes if vanilla would fail.
            // Retracts are still handled when resolving fails.
            if (extending && !resolved) return;

            LongArrayList movedFrom = new LongArrayList();
            IntArrayList movedRgb = new IntArrayList();
            LongArrayList destroyed = new LongArrayList();

            // Use resolver output when available (works for both push and retract).
            if (resolved) {
                // Only positions whose block is a tintable target and that hold a stored color are
                // recorded; data.get returns -1 for no color.
                for (class_2338 p : resolver.method_11541()) {
                    if (p == null) continue;
                    class_2680 state = level.method_8320(p);
                    class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
                    if (!PaleOakDyeUtil.isTintableDyeTarget(id)) continue;

                    long fromLong = p.method_10063();
                    int rgb = data.get(fromLong);
                    if (rgb == -1) continue;

                    movedFrom.add(fromLong);
                    movedRgb.add(rgb);
                }
            }

            // Retract fallback: take the first tinted position two or one blocks in front of the piston.
            if (!extending) {
                try {
                    // The position two ahead is tried before the one ahead, and only the first
                    // tinted position not already captured is taken.
                    class_2338 pulledFromPos2 = pos.method_10079(direction, 2);
                    class_2338 pulledFromPos1 = pos.method_10079(direction, 1);

                    boolean found = false;
                    for (class_2338 pulledFromPos : new class_2338[]{pulledFromPos2, pulledFromPos1}) {
                        long fromLong = pulledFromPos.method_10063();

                        // If we already captured this as part of resolver output, skip.
                        if (movedFrom.contains(fromLong)) continue;

                        int rgb = data.get(fromLong);
                        if (rgb == -1) continue;

                        movedFrom.add(fromLong);
                        movedRgb.add(rgb);
                        found = true;
                        break;
                    }

                    // Log when no tint was found in front of the piston.
                    if (!found) {
                        // This logging has its own try, so a failure here cannot discard the moved
                        // positions already gathered.
                        try {
                            class_2680 base = level.method_8320(pos);
                            int rgb2 = data.get(pulledFromPos2.method_10063());
                            int rgb1 = data.get(pulledFromPos1.method_10063());
                            PistonDebug.log(
                                    "TintPlan.retract MISS pistonPos={} base={} dir={} from2={} rgb2={} from1={} rgb1={} ",
                                    pos,
                                    class_7923.field_41175.method_10221(base.method_26204()),
                                    direction,
                                    pulledFromPos2,
                                    rgb2,
                                    pulledFromPos1,
                                    rgb1
                            );
                        } catch (Throwable ignored2) {
                        }
                    }
                } catch (Throwable ignored) {
                }
            }

            if (resolved) {
                // Destroyed positions only need clearing, so their colors are not kept.
                for (class_2338 p : resolver.method_11536()) {
                    if (p == null) continue;
                    class_2680 state = level.method_8320(p);
                    class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
                    if (!PaleOakDyeUtil.isTintableDyeTarget(id)) continue;

                    long posLong = p.method_10063();
                    if (data.get(posLong) == -1) continue;
                    destroyed.add(posLong);
                }
            }

            // A Plan is stored only when there is something to change, so the return injection
            // exits early when no tinted block is involved.
            if (!movedFrom.isEmpty() || !destroyed.isEmpty()) {
                PistonDebug.log("TintPlan.capture pistonPos={} dir={} extending={} moveDir={} moved={} destroyed={}",
                        pos, direction, extending, moveDir, movedFrom.size(), destroyed.size());
                BITSANDBALANCE$PLAN.set(new Plan(moveDir, movedFrom.toLongArray(), movedRgb.toIntArray(), destroyed.toLongArray()));
            }
        } catch (Throwable ignored) {
            // Any failure while planning leaves no plan, so the move goes ahead with tints
            // untouched.
            BITSANDBALANCE$PLAN.remove();
        }
    }

    @Inject(method = "moveBlocks", at = @At("RETURN"))
    private void bitsandbalance$applyTintMovePlan(class_1937 level, class_2338 pos, class_2350 direction, boolean extending, CallbackInfoReturnable<Boolean> cir) {
        // The plan is read and removed before any early return, so it is consumed exactly once,
        // even when the move fails.
        Plan plan = BITSANDBALANCE$PLAN.get();
        BITSANDBALANCE$PLAN.remove();

        // A false or absent return value means the blocks were not moved, so the stored tints stay
        // where they are.
        if (!Boolean.TRUE.equals(cir.getReturnValue())) return;
        if (level == null || level.method_8608()) return;
        if (!(level instanceof class_3218 serverLevel)) return;

        if (plan == null) return;

        PaleOakColorSavedData data = PaleOakColorAccess.get(serverLevel);

        PistonDebug.log("TintPlan.apply pistonPos={} dir={} extending={} moveDir={} moved={} destroyed={}",
                pos, direction, extending, plan.moveDir(), plan.movedFromPos().length, plan.destroyedPos().length);

        // Clear tint at destroyed positions.
        for (long posLong : plan.destroyedPos()) {
            data.remove(posLong);
            // Sending -1 tells clients the position has no tint, the same sentinel data.get uses
            // for a missing color.
            FabricPaleOakNetworking.sendUpdateToAll(serverLevel, posLong, -1);
        }

        // Clear tint at the source positions of moved blocks.
        for (long fromLong : plan.movedFromPos()) {
            // Every source is cleared before any destination is written. If blocks at A and A+1
            // are pushed together, A+1 is both a source and A's destination, and clearing after
            // staging would erase the color moved from A.
            data.remove(fromLong);
            FabricPaleOakNetworking.sendUpdateToAll(serverLevel, fromLong, -1);
        }

        // Re-apply each tint one block along the move direction.
        class_2350 moveDir = plan.moveDir();
        long[] from = plan.movedFromPos();
        int[] rgbs = plan.movedRgb();

        // Both arrays are built in lockstep, so n is normally their shared length; taking the
        // minimum keeps the index in bounds for both.
        int n = Math.min(from.length, rgbs.length);
        for (int i = 0; i < n; i++) {
            long fromLong = from[i];
            int rgb = rgbs[i];

            // Unpacks the stored long, steps one block along moveDir, and repacks the result as
            // the key for the moved color.
            class_2338 toPos = class_2338.method_10092(fromLong).method_10093(moveDir);
            long toLong = toPos.method_10063();

            // Formats the color as six hex digits; for example, rgb 0x00AB12 logs as 00AB12.
            PistonDebug.log("TintPlan.stage from={} to={} rgb=0x{}",
                    class_2338.method_10092(fromLong), toPos, String.format("%06X", rgb));

            data.set(toLong, rgb);
            FabricPaleOakNetworking.sendUpdateToAll(serverLevel, toLong, rgb);
        }
    }
}
