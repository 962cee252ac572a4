/*
 * Checks each item entity on the server side at the start of its tick and washes its color out
 * when washing is enabled in FabricColorsConfig. A stack is washed only if PaleOakWashUtil returns
 * a washed form for it. The entity must also be in water or on a cauldron block, either at its own
 * position or directly below. The stack is then replaced and particles and a sound are emitted.
 * Config flags are read anew on every tick.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakWashUtil;
import org.telsalin.bitsandbalance.fabric.config.FabricColorsConfig;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * If a dyed item entity is in water, or inside or on top of a Water Cauldron, wash the color out.
 * Uses ItemEntity.tick().
 */
@Mixin(class_1542.class)
public class PaleOakWashItemEntityMixin {

    @Inject(method = "tick", at = @At("HEAD"))
    private void bitsandbalance$washDyedPaleOakInWater(CallbackInfo ci) {
        class_1542 self = (class_1542) (Object) this;

        // Client-side copies return at once, so washing happens only on the server.
        if (self.method_73183().method_8608()) return;

        if (!FabricColorsConfig.enablePaleOakDyeingWashing) {
            return;
        }

        class_1799 stack = self.method_6983();
        if (stack == null || stack.method_7960()) return;

        // Computed before any position checks, so stacks with nothing to wash exit early; the
        // second argument decides whether wool washes to white.
        class_1799 washedPreview = PaleOakWashUtil.getWashedResult(stack, FabricColorsConfig.enablePaleOakDyeingWoolWashesToWhite);
        if (washedPreview == null) return;

        // Being in water is tested first; the cauldron check runs only when that fails, first at
        // the entity's own block and then at the block below, which covers items resting on top.
        boolean shouldWash = self.method_5799();
        class_2338 waterCauldronPos = null;
        if (!shouldWash) {
            class_2338 pos = self.method_24515();
            class_2680 state = self.method_73183().method_8320(pos);
            shouldWash = state.method_27852(class_2246.field_27097);
            if (shouldWash) waterCauldronPos = pos;
            if (!shouldWash) {
                class_2338 below = pos.method_10074();
                shouldWash = self.method_73183().method_8320(below).method_27852(class_2246.field_27097);
                if (shouldWash) waterCauldronPos = below;
            }
        }

        if (!shouldWash) return;

        class_1799 washed = washedPreview;

        // The washed stack replaces the entity's item, so later ticks test the washed stack and
        // normally stop there.
        self.method_6979(washed);

        if (self.method_73183() instanceof class_3218 serverLevel) {
            double x = self.method_23317();
            double y = self.method_23318() + 0.15D;
            double z = self.method_23321();
            // Ten particles rise slightly above the item with a small horizontal spread.
            serverLevel.method_65096(class_2398.field_11202, x, y, z, 10, 0.25D, 0.10D, 0.25D, 0.02D);
            // Pitch is 0.9 plus a random fraction of 0.2, so a random value of 0.5 gives a pitch
            // of 1.0, at volume 0.6.
            serverLevel.method_8396(null, self.method_24515(), class_3417.field_14737, class_3419.field_15245, 0.6F, 0.9F + self.method_59922().method_43057() * 0.2F);
        }
    }
}
