/*
 * Rewrites the mod-name line of item tooltips for dyed vanilla items. After getTooltipLines
 * returns, it removes every line whose text ModNameTooltipUtil counts as a replaceable mod name.
 * If any were removed, it appends one styled mod-name line at the end.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

import org.telsalin.bitsandbalance.common.client.ModNameTooltipUtil;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1799.class)
public class ItemStackModNameTooltipMixin {
    /**
     * require = 0 lets loading continue if this target method is not found; the tooltip is then
     * left unchanged.
     */
    @Inject(
        method = "getTooltipLines(Lnet/minecraft/world/item/Item$TooltipContext;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/TooltipFlag;)Ljava/util/List;",
        at = @At("RETURN"),
        cancellable = true,
        require = 0
    )
    private void bitsandbalance$overrideModNameLine(
        class_1792.class_9635 context,
        class_1657 player,
        class_1836 flag,
        CallbackInfoReturnable<List<class_2561>> cir
    ) {
        final class_1799 self = (class_1799) (Object) this;
        if (!ModNameTooltipUtil.isDyedVanillaItem(self)) return;

        final List<class_2561> lines = cir.getReturnValue();
        if (lines == null) return;

        boolean removedAny = false;
        // Walking backwards means removing index i does not shift the entries still to be visited.
        for (int i = lines.size() - 1; i >= 0; i--) {
            final class_2561 line = lines.get(i);
            if (line == null) continue;
            final String text = line.getString();
            if (ModNameTooltipUtil.isReplaceableModNameText(text)) {
                lines.remove(i);
                removedAny = true;
            }
        }

        // The styled line is added only after a removal, so tooltips that had no mod-name line
        // stay without one.
        if (removedAny) {
            lines.add(ModNameTooltipUtil.bitsAndBalanceStyledModName());
        }
        // The same list, modified in place, is set back as the return value.
        cir.setReturnValue(lines);
    }
}
