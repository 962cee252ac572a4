/*
 * Brackets each content pass of a controls-screen row with enter and exit calls on
 * KeybindAutoScrollSpeed. Scrolling text drawn between the two calls can then be told apart from
 * text drawn elsewhere.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.options.controls.KeyBindsList;

import org.telsalin.bitsandbalance.client.KeybindAutoScrollSpeed;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Text drawn while a controls-screen row is drawn (its binding's label) scrolls at the faster
 * keybind speed.
 */
@Mixin(KeyBindsList.KeyEntry.class)
public abstract class KeyBindsListKeyEntryScrollSpeedMixin {
    /**
     * HEAD marks the start before any label of the row is drawn.
     */
    @Inject(method = "extractContent", at = @At("HEAD"))
    private void bitsandbalance$enterKeybindRender(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick, CallbackInfo ci) {
        KeybindAutoScrollSpeed.enterKeybindRender();
    }

    /**
     * RETURN fires on each normal return of extractContent, pairing this exit with the enter
     * above; an exception thrown inside skips it.
     */
    @Inject(method = "extractContent", at = @At("RETURN"))
    private void bitsandbalance$exitKeybindRender(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick, CallbackInfo ci) {
        KeybindAutoScrollSpeed.exitKeybindRender();
    }
}
