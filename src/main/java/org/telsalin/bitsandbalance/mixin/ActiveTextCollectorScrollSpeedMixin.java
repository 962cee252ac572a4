/*
 * Hooks the start of ActiveTextCollector.acceptScrolling so KeybindAutoScrollSpeed sees every
 * scrolling line first. When the helper reports true it has laid out the line and vanilla is
 * skipped; when it reports false, vanilla runs unchanged.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.network.chat.Component;

import org.telsalin.bitsandbalance.client.KeybindAutoScrollSpeed;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A scrolling line drawn for a keybind is laid out by KeybindAutoScrollSpeed instead.
 */
@Mixin(ActiveTextCollector.class)
public interface ActiveTextCollectorScrollSpeedMixin {
    /**
     * Injected at HEAD and cancellable, so a true result from the helper stops the vanilla method
     * before it draws anything.
     */
    @Inject(
            method = "acceptScrolling(Lnet/minecraft/network/chat/Component;IIIIIIILnet/minecraft/client/gui/ActiveTextCollector$Parameters;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void bitsandbalance$scrollKeybindFaster(Component message, int centerX, int left, int right, int top, int bottom,
                                                    int lineWidth, int lineHeight, ActiveTextCollector.Parameters parameters, CallbackInfo ci) {
        // In an interface mixin this is the collector instance at runtime, so the cast hands the
        // helper the live collector along with every original argument.
        if (KeybindAutoScrollSpeed.acceptScrollingString((ActiveTextCollector) this, message, centerX, left, right, top, bottom, lineWidth, lineHeight, parameters)) {
            ci.cancel();
        }
    }
}
