/*
 * Picks the buffer source for drawing block entities, swapping a level-renderer lambda buffer for
 * the client's main buffer source.
 */
package org.telsalin.bitsandbalance.fabric.client.renderer;

import net.minecraft.class_310;
import net.minecraft.class_4597;

final class EnhancedSlabBlockEntityRenderBuffers {
    private EnhancedSlabBlockEntityRenderBuffers() {
    }

    static class_4597 withoutBlockEntityCrumbling(class_4597 buffer) {
        // A null buffer or a class_4597.class_4598 passes through; the lambda is recognised only
        // by its generated class name.
        if (buffer == null || buffer instanceof class_4597.class_4598) {
            return buffer;
        }
        // Lambda buffers from the level renderer wrap the main buffer with crumbling overlays
        String className = buffer.getClass().getName();
        if (className.contains("LevelRenderer") && className.contains("$$Lambda")) {
            return class_310.method_1551().method_22940().method_23000();
        }
        return buffer;
    }
}
