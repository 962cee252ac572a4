package org.telsalin.bitsandbalance.mixin.neoforge;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.input.KeyEvent;

import org.telsalin.bitsandbalance.client.KeybindModifierStore;
import org.telsalin.bitsandbalance.fabric.client.ModifierRebindHandler;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While a key mapping waits for its key, every modifier pressed is captured; when a key other than
 * a modifier finishes the rebind, the captured combination (Ctrl+Alt+K) is stored with it.
 */
@Mixin(KeyBindsScreen.class)
public abstract class KeyBindsScreenModifierRebindMixin implements ModifierRebindHandler {
    @Shadow
    public KeyMapping selectedKey;

    @Unique
    private KeyMapping bitsandbalance$pendingRebind;

    @Inject(method = "keyPressed", at = @At("HEAD"))
    private void bitsandbalance$captureModifiers(KeyEvent event, CallbackInfoReturnable<Boolean> cir) {
        if (selectedKey != null) {
            bitsandbalance$pendingRebind = selectedKey;
            KeybindModifierStore.captureKeyPress(this, selectedKey, InputConstants.getKey(event), event.modifiers());
        }
    }

    @Inject(method = "keyPressed", at = @At("RETURN"))
    private void bitsandbalance$applyCapturedModifiers(KeyEvent event, CallbackInfoReturnable<Boolean> cir) {
        bitsandbalance$finishPendingModifierRebind(event);
    }

    @Override
    public boolean bitsandbalance$finishPendingModifierRebind(KeyEvent event) {
        KeyMapping mapping = bitsandbalance$pendingRebind;
        // A modifier key leaves the mapping selected: the rebind goes on.
        if (mapping == null || selectedKey == mapping) {
            return false;
        }
        bitsandbalance$pendingRebind = null;
        KeybindModifierStore.applyCapturedBinding(this, mapping);
        return true;
    }
}
