/*
 * Runs after every enchantment's getMaxLevel and substitutes a configured value for one
 * enchantment only, which it matches through its description text.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.enchantment.Enchantment;

import org.telsalin.bitsandbalance.common.mechanics.CascadingOreMining;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Forces the maximum level of {@code bitsandbalance:cascading} to
 * {@link CascadingOreMining#configuredMaxLevel}.
 *
 * <p>The enchantment is recognised by its {@code enchantment.bitsandbalance.cascading}
 * translation key.
 */
@Mixin(Enchantment.class)
public abstract class CascadingMaxLevelMixin {

    @Inject(method = "getMaxLevel", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$cascadingMaxLevel(CallbackInfoReturnable<Integer> cir) {
        Enchantment self = (Enchantment) (Object) this;
        // A match needs the description to be translatable content with exactly that key, so an
        // enchantment with a literal or differently keyed name keeps its own maximum.
        if (self.description().getContents() instanceof TranslatableContents contents
                && "enchantment.bitsandbalance.cascading".equals(contents.getKey())) {
            // The static field is read on each call, so a change to configuredMaxLevel applies to
            // every later lookup.
            cir.setReturnValue(CascadingOreMining.configuredMaxLevel);
        }
    }
}
