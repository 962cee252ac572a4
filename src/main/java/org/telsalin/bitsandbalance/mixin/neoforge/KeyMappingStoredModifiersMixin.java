package org.telsalin.bitsandbalance.mixin.neoforge;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.telsalin.bitsandbalance.client.KeybindModifierStore;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A mapping with a stored combination of modifiers matches its key only while all of them are held,
 * and shows them before its key ("Left Control + Left Alt + K").
 */
@Mixin(KeyMapping.class)
public abstract class KeyMappingStoredModifiersMixin {
    @Shadow
    public abstract InputConstants.Key getKey();

    @Inject(method = "getTranslatedKeyMessage", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$showStoredModifiers(CallbackInfoReturnable<Component> cir) {
        cir.setReturnValue(KeybindModifierStore.formatStoredModifiers((KeyMapping) (Object) this, getKey().getDisplayName()));
    }

    @Inject(method = "matches", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$requireStoredModifiers(KeyEvent event, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ() && !KeybindModifierStore.areStoredModifiersDown((KeyMapping) (Object) this)) {
            cir.setReturnValue(false);
        }
    }
}
