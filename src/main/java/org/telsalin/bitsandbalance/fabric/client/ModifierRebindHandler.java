package org.telsalin.bitsandbalance.fabric.client;

import net.minecraft.client.input.KeyEvent;

/**
 * Finishes a pending modifier-key rebind from a key event.
 */
public interface ModifierRebindHandler {
    /**
     * The result reports whether this key event finished a pending rebind.
     */
    boolean bitsandbalance$finishPendingModifierRebind(KeyEvent event);
}
