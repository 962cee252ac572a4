/*
 * Mixin accessor on ClientTextTooltip; casting a tooltip component to this interface returns the
 * formatted character sequence held in its text field.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to {@link ClientTextTooltip}'s private {@code text} field.
 */
@Mixin(ClientTextTooltip.class)
public interface ClientTextTooltipAccessor {

    @Accessor("text")
    FormattedCharSequence bitsandbalance$getText();
}
