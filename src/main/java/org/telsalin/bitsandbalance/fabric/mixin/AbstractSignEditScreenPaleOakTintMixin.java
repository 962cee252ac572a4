/*
 * Publishes the edited sign's position to PaleOakSignGuiRenderContext at the start of both render
 * and renderSign, or clears it, so the sign renderer's colour lookup can fall back to that
 * position.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_2625;
import net.minecraft.class_332;
import net.minecraft.class_4719;
import net.minecraft.class_7743;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakSignGuiRenderContext;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Exposes the edited sign's position while the sign GUI preview renders, as a fallback for when the
 * render state carries no block position.
 */
@Mixin(class_7743.class)
public abstract class AbstractSignEditScreenPaleOakTintMixin {
    @Shadow
    protected class_2625 field_40424;

    @Shadow
    protected class_4719 field_40426;

    /**
     * Sets the context only when the screen's wood type is field_54795 and a sign is held. Any
     * other screen clears it, so a position from an earlier screen is not reused.
     */
    @Inject(method = "renderSign(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)V", at = @At("HEAD"))
    private void bitsandbalance$setPaleOakSignGuiTintContext(class_332 guiGraphics, CallbackInfo ci) {
        if (this.field_40426 == class_4719.field_54795 && this.field_40424 != null) {
            PaleOakSignGuiRenderContext.set(this.field_40424.method_11016());
        } else {
            PaleOakSignGuiRenderContext.clear();
        }
    }

    /**
     * Applies the same rule at the head of render as well, so either entry point leaves the
     * context matching the current screen.
     */
    @Inject(method = "render", at = @At("HEAD"))
    private void bitsandbalance$setPaleOakSignGuiTintContext_onRender(class_332 guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (this.field_40426 == class_4719.field_54795 && this.field_40424 != null) {
            PaleOakSignGuiRenderContext.set(this.field_40424.method_11016());
        } else {
            PaleOakSignGuiRenderContext.clear();
        }
    }
}
