/*
 * Returns the server level's PaleOakColorSavedData, fetched from its storage through
 * PaleOakColorSavedData.TYPE.
 */
package org.telsalin.bitsandbalance.common.paleoak;

import net.minecraft.class_3218;

/**
 * Tiny server-side helper.
 */
public final class PaleOakColorAccess {
    private PaleOakColorAccess() {}

    public static PaleOakColorSavedData get(class_3218 level) {
        return level.method_17983().method_17924(PaleOakColorSavedData.TYPE);
    }
}
