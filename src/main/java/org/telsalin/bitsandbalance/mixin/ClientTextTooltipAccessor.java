/*
 * Mixin accessor interface that exposes the formatted character sequence a ClientTextTooltip holds
 * in its text field.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientTextTooltip.class)
public interface ClientTextTooltipAccessor {

    @Accessor("text")
    FormattedCharSequence bitsandbalance$getText();
}
