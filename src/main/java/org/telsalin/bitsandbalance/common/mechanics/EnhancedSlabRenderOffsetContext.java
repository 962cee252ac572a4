package org.telsalin.bitsandbalance.common.mechanics;

/**
 * Whether the block entity being submitted on this thread is drawn shifted by the visual Y offset
 * (EnhancedSlabBlockEntityRenderOffsetMixin pushes before it renders and pops after).
 */
public final class EnhancedSlabRenderOffsetContext {
    private static final ThreadLocal<Integer> BLOCK_ENTITY_SUBMIT_DEPTH = ThreadLocal.withInitial(() -> 0);

    private EnhancedSlabRenderOffsetContext() {
    }

    public static void pushBlockEntitySubmit() {
        BLOCK_ENTITY_SUBMIT_DEPTH.set(BLOCK_ENTITY_SUBMIT_DEPTH.get() + 1);
    }

    public static void popBlockEntitySubmit() {
        BLOCK_ENTITY_SUBMIT_DEPTH.set(Math.max(0, BLOCK_ENTITY_SUBMIT_DEPTH.get() - 1));
    }
}
