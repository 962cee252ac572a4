/*
 * Holds at most one pending pick-block request in static volatile fields: a packed position, an
 * RGB, an item id, a nanosecond stamp, the hotbar slot selected before a simulated swap, and a
 * copy of the hotbar. clear() returns every field to its sentinel (Long.MIN_VALUE, -1, null, 0).
 */
package org.telsalin.bitsandbalance.common.paleoak;

import net.minecraft.class_1799;
import net.minecraft.class_2960;

public final class PaleOakPickBlockPending {

  private PaleOakPickBlockPending() {}

  private static volatile long pendingPickPosLong = Long.MIN_VALUE;
  private static volatile int pendingPickRgb = -1;
  private static volatile class_2960 pendingPickItemId = null;
  private static volatile long pendingPickNanos = 0L;

  // Hotbar slot selected before a simulated pick-block swap.
  // -1 means "no simulation occurred".
  private static volatile int pendingPickOriginalHotbarSlot = -1;

  // Snapshot of the full hotbar before the simulated pick-block swap.
  private static volatile class_1799[] pendingPickHotbarSnapshot = null;

  public static void clear() {
    pendingPickPosLong = Long.MIN_VALUE;
    pendingPickRgb = -1;
    pendingPickItemId = null;
    pendingPickNanos = 0L;
    pendingPickOriginalHotbarSlot = -1;
    pendingPickHotbarSnapshot = null;
  }

  /**
   * Overwrites the four request fields and records no simulation, but leaves any stored hotbar
   * snapshot untouched.
   */
  public static void set(long posLong, int rgb, class_2960 itemId, long nanos) {
    pendingPickPosLong = posLong;
    pendingPickRgb = rgb;
    pendingPickItemId = itemId;
    pendingPickNanos = nanos;

    // This overload records no hotbar simulation.
    pendingPickOriginalHotbarSlot = -1;
  }

  public static void set(long posLong, int rgb, class_2960 itemId, long nanos, int originalHotbarSlot) {
    pendingPickPosLong = posLong;
    pendingPickRgb = rgb;
    pendingPickItemId = itemId;
    pendingPickNanos = nanos;
    pendingPickOriginalHotbarSlot = originalHotbarSlot;
  }

  /** Stores a deep-copied snapshot of the hotbar contents prior to a pick-block simulation. */
  public static void setHotbarSnapshot(class_1799[] hotbar) {
    // Only a 9-element array is stored; null or any other length clears the snapshot instead.
    if (hotbar == null || hotbar.length != 9) {
      pendingPickHotbarSnapshot = null;
      return;
    }
    class_1799[] copy = new class_1799[9];
    for (int i = 0; i < 9; i++) {
      class_1799 s = hotbar[i];
      // Null slots are stored as class_1799.field_8037, and other slots as the result of
      // method_7972.
      copy[i] = (s == null) ? class_1799.field_8037 : s.method_7972();
    }
    pendingPickHotbarSnapshot = copy;
  }

  /**
   * Returns null when no snapshot is stored or the slot is outside 0..8; otherwise it returns the
   * stored element itself.
   */
  public static class_1799 getHotbarSnapshot(int slot) {
    class_1799[] snap = pendingPickHotbarSnapshot;
    if (snap == null) return null;
    if (slot < 0 || slot >= 9) return null;
    return snap[slot];
  }

  public static long getPosLong() {
    return pendingPickPosLong;
  }

  public static int getRgb() {
    return pendingPickRgb;
  }

  public static class_2960 getItemId() {
    return pendingPickItemId;
  }

  public static long getNanos() {
    return pendingPickNanos;
  }

  public static int getOriginalHotbarSlot() {
    return pendingPickOriginalHotbarSlot;
  }
}
