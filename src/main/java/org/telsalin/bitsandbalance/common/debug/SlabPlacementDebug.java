/*
 * Writes one INFO line per slab-placement event. It is enabled by a system property or an
 * environment variable, and private helpers turn the hit vector and clicked state into readable
 * text.
 */
package org.telsalin.bitsandbalance.common.debug;

import java.util.Locale;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SlabPlacementDebug {
    /**
     * Read once at class init. The environment variable counts only when it equals "true" in any
     * case, since parseBoolean returns false for null, "1" or "yes".
     */
    public static final boolean ENABLED = Boolean.getBoolean("bitsandbalance.debugSlabPlacement") ||
            Boolean.parseBoolean(System.getenv("BITSANDBALANCE_DEBUG_SLAB_PLACEMENT"));

    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-slab-placement");

    private SlabPlacementDebug() {
    }

    public static void log(String loader, String stage, class_2338 clickedPos, @Nullable class_2338 targetPos,
                           Object face, class_243 hit, @Nullable class_2680 clickedState, String detail) {
        // The fmt and describeState arguments are computed before LOGGER.info runs, so this check
        // is what skips that work when logging is off.
        if (!ENABLED) {
            return;
        }

        LOGGER.info(
                "{} {} clicked={} target={} face={} hit=({},{},{}) clickedState={} {}",
                loader,
                stage,
                clickedPos,
                targetPos,
                face,
                fmt(hit.field_1352),
                fmt(hit.field_1351),
                fmt(hit.field_1350),
                describeState(clickedState),
                detail
        );
    }

    private static String describeState(@Nullable class_2680 state) {
        if (state == null) {
            return "null";
        }
        // Gives the name looked up through class_7923.field_41175 for method_26204(), followed by
        // the state's toString in braces.
        return class_7923.field_41175.method_10221(state.method_26204()) + "{" + state + "}";
    }

    private static String fmt(double value) {
        // Locale.ROOT keeps a dot separator; for example, 1.23456 becomes 1.235.
        return String.format(Locale.ROOT, "%.3f", value);
    }
}
