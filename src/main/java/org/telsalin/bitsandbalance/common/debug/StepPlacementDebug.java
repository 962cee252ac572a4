/*
 * Turns step-placement debug events into single INFO lines on the bitsandbalance-step-placement
 * logger. It is switched on by a system property or an environment variable. Separate public
 * methods cover click handling, placement, breaking, restoring and slot writes. Each returns at
 * once when disabled, and they share private helpers that render states, stacks and state arrays
 * while tolerating null.
 */
package org.telsalin.bitsandbalance.common.debug;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StepPlacementDebug {
    /**
     * Fixed at class init. Only "true" in any case enables the environment variable, because
     * parseBoolean treats null, "1" or "on" as false.
     */
    public static final boolean ENABLED = Boolean.getBoolean("bitsandbalance.debugStepPlacement") ||
            Boolean.parseBoolean(System.getenv("BITSANDBALANCE_DEBUG_STEP_PLACEMENT"));

    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-step-placement");

    private StepPlacementDebug() {
    }

    public static void log(
            String family,
            String stage,
            class_2338 originalClickedPos,
            class_2338 clickedPos,
            class_2338 placePos,
            @Nullable class_2338 targetPos,
            class_243 hit,
            Object face,
            @Nullable class_2680 clickedState,
            @Nullable class_2680 targetState,
            String detail
    ) {
        // All arguments below, including fmt and describeState, are evaluated before LOGGER.info,
        // so returning here avoids that formatting.
        if (!ENABLED) {
            return;
        }

        // The labels differ from the parameter names: originalClickedPos prints as orig,
        // clickedPos as anchor and placePos as vanilla. The hit components print in the order
        // field_1352, field_1351, field_1350.
        LOGGER.info(
                "{} {} orig={} anchor={} vanilla={} target={} face={} hit=({},{},{}) clicked={} targetState={} {}",
                family,
                stage,
                originalClickedPos,
                clickedPos,
                placePos,
                targetPos,
                face,
                fmt(hit.field_1352),
                fmt(hit.field_1351),
                fmt(hit.field_1350),
                describeState(clickedState),
                describeState(targetState),
                detail
        );
    }

    public static void logPlacement(
            String stage,
            Object level,
            class_2338 pos,
            class_1799 heldStack,
            @Nullable class_2680 targetState,
            @Nullable class_2680 existingState,
            @Nullable class_2680 placingState,
            int existingIndex,
            int targetIndex
    ) {
        if (!ENABLED) {
            return;
        }

        // Only the simple class name of level is logged, or "null" when it is absent. The two
        // index values are printed as given, with no range check.
        LOGGER.info(
                "{} pos={} level={} held={} target={} existing={} placing={} existingIndex={} targetIndex={}",
                stage,
                pos,
                level == null ? "null" : level.getClass().getSimpleName(),
                describeStack(heldStack),
                describeState(targetState),
                describeState(existingState),
                describeState(placingState),
                existingIndex,
                targetIndex
        );
    }

    public static void logBreak(
            String stage,
            Object level,
            class_2338 pos,
            int targetedIndex,
            @Nullable class_2680 minedState,
            @Nullable class_2680[] remainingStates
    ) {
        if (!ENABLED) {
            return;
        }

        // The remaining states are printed element by element through describeStates, so null
        // entries stay visible in the output.
        LOGGER.info(
                "{} pos={} level={} targetedIndex={} mined={} remaining={}",
                stage,
                pos,
                level == null ? "null" : level.getClass().getSimpleName(),
                targetedIndex,
                describeState(minedState),
                describeStates(remainingStates)
        );
    }

    public static void logRestore(
            String stage,
            Object level,
            class_2338 pos,
            @Nullable class_2680[] remainingStates,
            int count,
            int lastIndex
    ) {
        if (!ENABLED) {
            return;
        }

        // The count and lastIndex values are logged next to the array without any check that they
        // match its length.
        LOGGER.info(
                "{} pos={} level={} count={} lastIndex={} remaining={}",
                stage,
                pos,
                level == null ? "null" : level.getClass().getSimpleName(),
                count,
                lastIndex,
                describeStates(remainingStates)
        );
    }

    public static void logSlotWrite(
            String stage,
            class_2338 pos,
            int slotIndex,
            @Nullable class_2680 originalState,
            @Nullable class_2680 normalizedState
    ) {
        if (!ENABLED) {
            return;
        }

        // Logs a slot's state before and after the caller's change side by side, so any difference
        // between original and normalized shows in one line.
        LOGGER.info(
                "{} pos={} slot={} original={} normalized={}",
                stage,
                pos,
                slotIndex,
                describeState(originalState),
                describeState(normalizedState)
        );
    }

    private static String describeState(@Nullable class_2680 state) {
        if (state == null) {
            return "null";
        }

        // Builds the same form as in the slab logger: the name from class_7923.field_41175 for
        // method_26204(), then the state's toString in braces.
        return class_7923.field_41175.method_10221(state.method_26204()) + "{" + state + "}";
    }

    private static String describeStack(@Nullable class_1799 stack) {
        // A null stack, or one whose method_7960() is true, prints as "empty". Otherwise the
        // output is the class_7923.field_41178 name, then "x", then method_7947().
        if (stack == null || stack.method_7960()) {
            return "empty";
        }

        return class_7923.field_41178.method_10221(stack.method_7909()) + "x" + stack.method_7947();
    }

    private static String describeStates(@Nullable class_2680[] states) {
        if (states == null) {
            return "null";
        }

        // Each element goes through describeState, so a two-entry array whose second entry is null
        // prints as [name{...}, null], and an empty array prints as [].
        return Arrays.toString(Arrays.stream(states)
                .map(StepPlacementDebug::describeState)
                .toArray(String[]::new));
    }

    private static String fmt(double value) {
        // Locale.ROOT keeps a dot separator; for example, 0.5 prints as 0.500.
        return String.format(Locale.ROOT, "%.3f", value);
    }
}
