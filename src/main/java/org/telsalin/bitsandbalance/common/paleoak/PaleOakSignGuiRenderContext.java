package org.telsalin.bitsandbalance.common.paleoak;

import net.minecraft.class_2338;

/**
 * Render-time context holding the block position of the sign whose GUI is being rendered.
 */
public final class PaleOakSignGuiRenderContext {
  /**
   * Holds one position at a time. A later set() replaces it, and it is null after clear().
   */
  private static volatile class_2338 pos;

  private PaleOakSignGuiRenderContext() {}

  public static void set(class_2338 pos) {
    PaleOakSignGuiRenderContext.pos = pos;
  }

  public static class_2338 get() {
    return pos;
  }

  public static void clear() {
    pos = null;
  }
}
