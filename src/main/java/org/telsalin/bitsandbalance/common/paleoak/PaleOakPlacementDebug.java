/*
 * Writes info-level log lines about placing, slot writes, breaking and restoring of pale oak
 * building blocks, but only when the JVM runs with -Dbitsandbalance.debugPaleOakPlacement=true.
 * Each public method checks that flag first, then a relevance filter, and only then formats
 * states, items and colors into one message. The filter asks DyedPaleOakUtil whether a state's
 * block is a vanilla or dyed pale oak building block, or whether the state has a palette RGB other
 * than -1. The methods return nothing and only log.
 */
package org.telsalin.bitsandbalance.common.paleoak;

import net.minecraft.class_1799;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PaleOakPlacementDebug {
  /**
   * Read once at class initialization through Boolean.getBoolean, so setting the property later
   * has no effect.
   */
  private static final boolean ENABLED = Boolean.getBoolean("bitsandbalance.debugPaleOakPlacement");
  private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-paleoak-debug");

  private PaleOakPlacementDebug() {}

  public static void logPlacement(
      String stage,
      class_1937 level,
      class_2338 pos,
      class_1799 heldStack,
      class_2680 targetState,
      @Nullable class_2680 existingState,
      @Nullable class_2680 placingState,
      int existingIndex,
      int targetIndex) {
    if (!ENABLED) {
      return;
    }
    // A held item whose PaleOakItemColor value isn't -1 is enough to log, even when no state
    // involved is pale oak.
    if (!shouldLog(heldStack, existingState, placingState, targetState)) {
      return;
    }

    LOGGER.info(
        "{} dim={} pos={} held={} heldRgb={} existingIndex={} targetIndex={} target={} existing={} placing={}",
        stage,
        level.method_27983(),
        pos,
        describeItem(heldStack),
        rgbString(PaleOakItemColor.get(heldStack)),
        existingIndex,
        targetIndex,
        describeState(targetState),
        describeState(existingState),
        describeState(placingState));
  }

  public static void logSlotWrite(String stage, class_2338 pos, int slot, @Nullable class_2680 incoming, @Nullable class_2680 normalized) {
    if (!ENABLED) {
      return;
    }
    // Both states go to the varargs overload, and either one being relevant is enough.
    if (!shouldLog(incoming, normalized)) {
      return;
    }

    LOGGER.info("{} pos={} slot={} incoming={} normalized={}",
        stage,
        pos,
        slot,
        describeState(incoming),
        describeState(normalized));
  }

  public static void logBreak(String stage, class_1937 level, class_2338 pos, int targetedIndex, @Nullable class_2680 minedState, class_2680 @Nullable [] remaining) {
    if (!ENABLED) {
      return;
    }
    // Logs if the mined state or any remaining state is relevant; a null array counts as none.
    if (!shouldLog(minedState) && !shouldLogArray(remaining)) {
      return;
    }

    LOGGER.info("{} dim={} pos={} targetedIndex={} mined={} remaining={}",
        stage,
        level.method_27983(),
        pos,
        targetedIndex,
        describeState(minedState),
        describeArray(remaining));
  }

  public static void logRestore(String stage, class_1936 level, class_2338 pos, class_2680 @Nullable [] remaining, int count, int lastIndex) {
    if (!ENABLED) {
      return;
    }
    if (!shouldLogArray(remaining)) {
      return;
    }

    LOGGER.info("{} dim={} pos={} count={} lastIndex={} remaining={}",
        stage,
        dimension(level),
        pos,
        count,
        lastIndex,
        describeArray(remaining));
  }

  private static Object dimension(class_1936 level) {
    // Only a class_1937 provides method_27983 here; any other class_1936 prints "unknown".
    return level instanceof class_1937 actualLevel ? actualLevel.method_27983() : "unknown";
  }

  private static boolean shouldLog(class_1799 heldStack, @Nullable class_2680 existingState, @Nullable class_2680 placingState, @Nullable class_2680 targetState) {
    return PaleOakItemColor.get(heldStack) != -1
        || shouldLog(existingState)
        || shouldLog(placingState)
        || shouldLog(targetState);
  }

  /**
   * With exactly one argument Java picks the single-state overload, so this form handles zero or
   * several states; a null array gives false.
   */
  private static boolean shouldLog(class_2680 @Nullable ... states) {
    if (states == null) {
      return false;
    }
    for (class_2680 candidate : states) {
      if (shouldLog(candidate)) {
        return true;
      }
    }
    return false;
  }

  private static boolean shouldLogArray(class_2680 @Nullable [] states) {
    if (states == null) {
      return false;
    }
    for (class_2680 candidate : states) {
      if (shouldLog(candidate)) {
        return true;
      }
    }
    return false;
  }

  private static boolean shouldLog(@Nullable class_2680 state) {
    if (state == null) {
      return false;
    }
    class_2248 block = state.method_26204();
    return DyedPaleOakUtil.isVanillaPaleOakBuildingBlock(block)
        || DyedPaleOakUtil.isDyedPaleOakBuildingBlock(block)
        || DyedPaleOakUtil.paletteRgbForState(state) != -1;
  }

  private static String describeItem(class_1799 stack) {
    if (stack.method_7960()) {
      return "empty";
    }
    // The id from class_7923.field_41178 for the item, then "x", then the value of method_7947; a
    // stack for which method_7960 is true prints "empty".
    return class_7923.field_41178.method_10221(stack.method_7909()) + "x" + stack.method_7947();
  }

  private static String describeArray(class_2680 @Nullable [] states) {
    if (states == null) {
      return "null";
    }
    StringBuilder sb = new StringBuilder("[");
    for (int i = 0; i < states.length; i++) {
      if (i > 0) {
        sb.append(", ");
      }
      // Each element is prefixed by its index, e.g. "[0=null, 1=...]", so null gaps stay visible.
      sb.append(i).append('=').append(describeState(states[i]));
    }
    sb.append(']');
    return sb.toString();
  }

  private static String describeState(@Nullable class_2680 state) {
    if (state == null) {
      return "null";
    }
    // Joins the block id, the palette RGB and the state's own toString.
    return class_7923.field_41175.method_10221(state.method_26204()) + "{rgb=" + rgbString(DyedPaleOakUtil.paletteRgbForState(state)) + ",state=" + state + "}";
  }

  private static String rgbString(int rgb) {
    // -1 is treated as no color, as in the relevance checks, and prints "none"; other values print
    // as e.g. "#A1B2C3".
    return rgb == -1 ? "none" : String.format("#%06X", rgb & 0xFF_FFFF);
  }
}
