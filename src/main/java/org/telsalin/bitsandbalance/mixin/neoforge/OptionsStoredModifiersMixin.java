/*
 * Extends the options file's key-mapping read and write so a mapping's stored modifier mask
 * travels with its key string. Parsing, loading and formatting are all left to
 * KeybindModifierStore.
 */
package org.telsalin.bitsandbalance.mixin.neoforge;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;

import org.telsalin.bitsandbalance.client.KeybindModifierStore;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The options file keeps a mapping's stored modifiers after its key ("key.keyboard.k:CONTROL:ALT")
 * and reads them back.
 */
@Mixin(Options.class)
public abstract class OptionsStoredModifiersMixin {
    /**
     * TAIL runs after vanilla has parsed the key from the same value, so the modifier suffix is
     * applied once the base binding is in place.
     */
    @Inject(method = "readKeyMapping", at = @At("TAIL"))
    private void bitsandbalance$loadStoredModifiers(KeyMapping mapping, String value, CallbackInfo ci) {
        KeybindModifierStore.loadStoredMask(mapping, KeybindModifierStore.parseSavedModifierMask(value));
    }

    @Inject(method = "writeKeyMapping", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$saveStoredModifiers(KeyMapping mapping, CallbackInfoReturnable<String> cir) {
        // The store builds the whole saved string from the mapping itself; vanilla's returned
        // string is replaced, not passed along.
        cir.setReturnValue(KeybindModifierStore.appendSavedModifiers(mapping));
    }
}
