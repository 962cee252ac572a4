/*
 * Moves per-position RGB colors kept in PaleOakColorSavedData into the blocks themselves and
 * spreads the work over ticks. enqueueChunk records packed chunk positions per level in a static
 * map, skipping a chunk that is already waiting. tickLevel handles up to CHUNKS_PER_TICK of them
 * per call and drops a level's entry once its queue is empty. migrateChunk scans each position in
 * the chunk that has a stored color. It first converts the placed block state, then falls back to
 * the block states held inside the step and slab block entities. A stored color is deleted only
 * after one of these conversions succeeds.
 */
package org.telsalin.bitsandbalance.common.paleoak;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.class_1923;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_3218;

import org.telsalin.bitsandbalance.common.blockentity.MixedSlabBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadVerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.StepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalSlabBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalStepBlockEntity;

public final class PaleOakLegacyDyedMigration {

    /**
     * For example, ten queued chunks take five tickLevel calls to drain.
     */
    private static final int CHUNKS_PER_TICK = 2;
    /**
     * Keyed by level; the entry is removed when its queue empties, so a level with no pending work
     * has no entry.
     */
    private static final Map<class_3218, PendingChunks> PENDING_BY_LEVEL = new HashMap<>();

    /**
     * The queue keeps first-in first-out order, and the set mirrors its contents so that a chunk
     * enqueued twice before it is processed is scanned once.
     */
    private static final class PendingChunks {
        private final ArrayDeque<Long> queue = new ArrayDeque<>();
        private final Set<Long> seen = new HashSet<>();
    }

    private PaleOakLegacyDyedMigration() {}

    public static void enqueueChunk(class_3218 level, class_2818 chunk) {
        if (level == null || chunk == null) return;
        long chunkLong = chunk.method_12004().method_8324();
        PendingChunks pending = PENDING_BY_LEVEL.computeIfAbsent(level, ignored -> new PendingChunks());
        // add returns false for a chunk already waiting, so duplicates never reach the queue.
        if (pending.seen.add(chunkLong)) {
            pending.queue.addLast(chunkLong);
        }
    }

    public static void tickLevel(class_3218 level) {
        PendingChunks pending = PENDING_BY_LEVEL.get(level);
        if (pending == null || pending.queue.isEmpty()) return;

        for (int processed = 0; processed < CHUNKS_PER_TICK && !pending.queue.isEmpty(); processed++) {
            long chunkLong = pending.queue.removeFirst();
            // Removing the key on dequeue lets the same chunk be enqueued again later, for example
            // after it reloads.
            pending.seen.remove(chunkLong);

            int chunkX = class_1923.method_8325(chunkLong);
            int chunkZ = class_1923.method_8332(chunkLong);
            // When the lookup gives null, the chunk is dropped rather than requeued; its stored
            // colors stay in the saved data until the chunk is enqueued again.
            class_2818 chunk = level.method_14178().method_21730(chunkX, chunkZ);
            if (chunk != null) {
                migrateChunk(level, chunk);
            }
        }

        if (pending.queue.isEmpty()) {
            PENDING_BY_LEVEL.remove(level);
        }
    }

    /**
     * Scans the full height from minY up to but not including maxY, over 16×16 columns. With a
     * height range of 384, that is 98,304 saved-data lookups for one chunk. The method is public,
     * so it can also be called directly without the queue.
     */
    public static void migrateChunk(class_3218 level, class_2818 chunk) {
        PaleOakColorSavedData data = PaleOakColorAccess.get(level);
        // One mutable position is reused for every cell; its packed long is taken before any other
        // call uses the position.
        class_2338.class_2339 pos = new class_2338.class_2339();
        int minY = level.method_31607();
        int maxY = level.method_31600();
        int chunkMinX = chunk.method_12004().method_8326();
        int chunkMinZ = chunk.method_12004().method_8328();

        for (int y = minY; y < maxY; y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    pos.method_10103(chunkMinX + x, y, chunkMinZ + z);
                    long posLong = pos.method_10063();
                    int legacyRgb = data.get(posLong);
                    // A value of -1 means no color is stored at this position, so the cell is
                    // skipped.
                    if (legacyRgb == -1) continue;

                    class_2680 state = chunk.method_8320(pos);
                    // The placed block is tried first; the block entity is consulted only when the
                    // placed block is not pale oak or its conversion returns null.
                    boolean migrated = migratePlacedState(level, pos, state, legacyRgb);
                    if (!migrated) {
                        class_2586 blockEntity = level.method_8321(pos);
                        migrated = migrateBlockEntity(blockEntity, legacyRgb);
                    }

                    // Positions that could not be migrated keep their stored color and are tried
                    // again on a later scan of the chunk.
                    if (migrated) {
                        data.remove(posLong);
                    }
                }
            }
        }
    }

    /**
     * A dyed block counts as migrated even when the palette already matches and nothing is
     * written, so its stored color is still cleared. A vanilla block whose conversion returns null
     * gives false, which lets the caller try the block entity.
     */
    private static boolean migratePlacedState(class_3218 level, class_2338 pos, class_2680 state, int legacyRgb) {
        class_2248 block = state.method_26204();
        if (DyedPaleOakUtil.isDyedPaleOakBuildingBlock(block)) {
            class_2680 migrated = DyedPaleOakUtil.withPaletteFromRgb(state, legacyRgb);
            if (!migrated.equals(state)) {
                level.method_8652(pos, migrated, 3);
            }
            return true;
        }

        if (DyedPaleOakUtil.isVanillaPaleOakBuildingBlock(block)) {
            class_2680 migrated = DyedPaleOakUtil.convertVanillaToDyed(state, legacyRgb);
            if (migrated != null) {
                level.method_8652(pos, migrated, 3);
                return true;
            }
        }

        return false;
    }

    /**
     * Each supported block entity type migrates its own embedded slab states; parts that do not
     * convert keep their old state. The result is true when at least one part changed, and false
     * for a null block entity or any other type.
     */
    private static boolean migrateBlockEntity(class_2586 blockEntity, int legacyRgb) {
        if (blockEntity instanceof StepBlockEntity step) {
            class_2680 migrated = migrateEmbeddedState(step.getSlabState(), legacyRgb);
            if (migrated != null) {
                step.setSlabState(migrated);
                return true;
            }
            return false;
        }

        if (blockEntity instanceof VerticalStepBlockEntity verticalStep) {
            class_2680 migrated = migrateEmbeddedState(verticalStep.getSlabState(), legacyRgb);
            if (migrated != null) {
                verticalStep.setSlabState(migrated);
                return true;
            }
            return false;
        }

        if (blockEntity instanceof VerticalSlabBlockEntity verticalSlab) {
            class_2680 facing = verticalSlab.getFacingSlab();
            class_2680 opposite = verticalSlab.getOppositeSlab();
            class_2680 migratedFacing = migrateEmbeddedState(facing, legacyRgb);
            class_2680 migratedOpposite = migrateEmbeddedState(opposite, legacyRgb);
            // When neither half converts, nothing is written and the stored color is kept.
            if (migratedFacing == null && migratedOpposite == null) {
                return false;
            }

            verticalSlab.setSlabs(
                    migratedFacing != null ? migratedFacing : facing,
                    migratedOpposite != null ? migratedOpposite : opposite
            );
            return true;
        }

        if (blockEntity instanceof MixedSlabBlockEntity mixedSlab) {
            class_2680 bottom = mixedSlab.getBottomSlab();
            class_2680 top = mixedSlab.getTopSlab();
            class_2680 migratedBottom = migrateEmbeddedState(bottom, legacyRgb);
            class_2680 migratedTop = migrateEmbeddedState(top, legacyRgb);
            if (migratedBottom == null && migratedTop == null) {
                return false;
            }

            mixedSlab.setSlabs(
                    migratedBottom != null ? migratedBottom : bottom,
                    migratedTop != null ? migratedTop : top
            );
            return true;
        }

        if (blockEntity instanceof QuadStepBlockEntity quadStep) {
            return migrateQuadStates(
                    quadStep.getAllSlabs(),
                    legacyRgb,
                    quadStep::setAllSlabs
            );
        }

        if (blockEntity instanceof QuadVerticalStepBlockEntity quadVerticalStep) {
            return migrateQuadStates(
                    quadVerticalStep.getAllSlabs(),
                    legacyRgb,
                    quadVerticalStep::setAllSlabs
            );
        }

        return false;
    }

    private static boolean migrateQuadStates(
            class_2680[] states,
            int legacyRgb,
            Consumer<class_2680[]> setter
    ) {
        if (states == null || states.length == 0) return false;

        boolean changed = false;
        // The array is cloned so that the setter receives a new array, and the original stays
        // untouched when no slot converts.
        class_2680[] migrated = states.clone();
        for (int i = 0; i < migrated.length; i++) {
            class_2680 next = migrateEmbeddedState(migrated[i], legacyRgb);
            if (next != null) {
                migrated[i] = next;
                changed = true;
            }
        }

        if (changed) {
            setter.accept(migrated);
        }
        return changed;
    }

    /**
     * Returns null for a null state or for a block that is not pale oak; a dyed state is returned
     * even when unchanged, so callers count it as migrated.
     */
    private static class_2680 migrateEmbeddedState(class_2680 state, int legacyRgb) {
        if (state == null) return null;
        class_2248 block = state.method_26204();
        if (DyedPaleOakUtil.isDyedPaleOakBuildingBlock(block)) {
            return DyedPaleOakUtil.withPaletteFromRgb(state, legacyRgb);
        }
        if (DyedPaleOakUtil.isVanillaPaleOakBuildingBlock(block)) {
            return DyedPaleOakUtil.convertVanillaToDyed(state, legacyRgb);
        }
        return null;
    }
}
