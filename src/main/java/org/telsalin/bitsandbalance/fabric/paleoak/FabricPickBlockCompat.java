/*
 * Calls the shared pick-block resolver and rewraps its result in a local record. A null result and
 * a result whose stack passes method_7960 both come back as null, so callers only need a null
 * check. One overload takes a position and the other a hit result that may be null.
 */
package org.telsalin.bitsandbalance.fabric.paleoak;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_4538;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.util.PickBlockHelperCompat;

/**
 * Fabric shim that delegates to the shared pick-block logic
 * in {@link org.telsalin.bitsandbalance.common.util.PickBlockHelperCompat}.
 */
public final class FabricPickBlockCompat {
    private FabricPickBlockCompat() {}

    /**
     * Holds the state that was picked from and the stack to give, copied from the shared
     * resolver's result.
     */
    public record PickTarget(class_2680 sourceState, class_1799 stack) {}

    @Nullable
    public static PickTarget resolve(class_4538 level, @Nullable class_1657 player, class_2338 pos) {
        PickBlockHelperCompat.PickTarget t = PickBlockHelperCompat.resolve(level, player, pos);
        // Returns null both for no target and for a stack that passes method_7960.
        if (t == null || t.stack().method_7960()) return null;
        return new PickTarget(t.sourceState(), t.stack());
    }

    @Nullable
    public static PickTarget resolve(class_4538 level, @Nullable class_1657 player, @Nullable class_3965 hitResult) {
        PickBlockHelperCompat.PickTarget t = PickBlockHelperCompat.resolve(level, player, hitResult);
        if (t == null || t.stack().method_7960()) return null;
        // The hit-result overload uses the same null and method_7960 filtering as the position
        // overload.
        return new PickTarget(t.sourceState(), t.stack());
    }
}
