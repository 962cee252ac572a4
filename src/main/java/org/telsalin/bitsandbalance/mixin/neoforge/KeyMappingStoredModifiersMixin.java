package org.telsalin.bitsandbalance.mixin.neoforge;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.input.KeyEvent;

import org.telsalin.bitsandbalance.client.KeybindModifierStore;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A mapping with a stored combination of modifiers matches its key only while all of them are held.
 */
@Mixin(KeyMapping.class)
public abstract class KeyMappingStoredModifiersMixin {
    @Inject(method = "matches", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$requireStoredModifiers(KeyEvent event, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ() && !KeybindModifierStore.areStoredModifiersDown((KeyMapping) (Object) this)) {
            cir.setReturnValue(false);
        }
    }
}
