/*
 * Gives every class_10255 entity a synced RGB value, where -1 means undyed. The value lives in the
 * entity's synced data, is written to save data only when set and is read back on load. Other code
 * reaches it through the PaleOakDyedEntityBridge getter and setter. Pick-block on a dyed entity
 * returns a copy of the item carrying that color.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_10255;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1799;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyeUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyedEntityBridge;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_10255.class)
public abstract class PaleOakDyedEntityMixin implements PaleOakDyedEntityBridge {
    /**
     * Save-data key under which the 24-bit color is stored.
     */
    private static final @Unique String bitsandbalance$PALE_OAK_RGB_TAG = "bitsandbalance_pale_oak_rgb";

    /**
     * Data slot registered against class_10255 with an integer serializer, so the value is
     * synchronized along with the entity's other tracked data.
     */
    private static final @Unique class_2940<Integer> bitsandbalance$PALE_OAK_RGB = class_2945.method_12791(class_10255.class, class_2943.field_13327);

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void bitsandbalance$definePaleOakRgb(class_2945.class_9222 builder, CallbackInfo ci) {
        // Default -1 means a fresh or undyed entity reads as having no color.
        builder.method_56912(bitsandbalance$PALE_OAK_RGB, -1);
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void bitsandbalance$savePaleOakRgb(class_11372 tag, CallbackInfo ci) {
        int rgb = bitsandbalance$getPaleOakRgb();
        if (rgb != -1) {
            // Undyed entities write nothing; the mask drops the top byte, so 0xFF112233 is saved
            // as 0x112233.
            tag.method_71465(bitsandbalance$PALE_OAK_RGB_TAG, rgb & 0xFFFFFF);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void bitsandbalance$loadPaleOakRgb(class_11368 tag, CallbackInfo ci) {
        // A missing key yields -1, keeping old saves undyed; any stored value is masked back to 24
        // bits.
        int rgb = tag.method_71424(bitsandbalance$PALE_OAK_RGB_TAG, -1);
        bitsandbalance$setPaleOakRgb(rgb == -1 ? -1 : (rgb & 0xFFFFFF));
    }

    @Override
    public int bitsandbalance$getPaleOakRgb() {
        class_10255 self = (class_10255) (Object) this;
        return self.method_5841().method_12789(bitsandbalance$PALE_OAK_RGB);
    }

    @Override
    public void bitsandbalance$setPaleOakRgb(int rgb) {
        class_10255 self = (class_10255) (Object) this;
        // The true flag marks the slot for update even if the value is unchanged.
        self.method_5841().method_49743(bitsandbalance$PALE_OAK_RGB, rgb, true);
    }

    @Inject(method = "getPickResult", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$pickBlockReturnsDyedBoatItem(CallbackInfoReturnable<class_1799> cir) {
        int rgb = bitsandbalance$getPaleOakRgb();
        if (rgb == -1) return;

        class_1799 out = cir.getReturnValue();
        if (out == null || out.method_7960()) return;

        class_2960 itemId = class_7923.field_41178.method_10221(out.method_7909());
        // Only item ids that PaleOakDyeUtil treats as tintable pale oak items get the color.
        if (!PaleOakDyeUtil.isTintableVanillaPaleOakBlock(itemId)) return;

        // The color is applied to a copy, and the copy is returned in place of the vanilla stack.
        class_1799 dyed = out.method_7972();
        PaleOakItemColor.set(dyed, rgb);
        cir.setReturnValue(dyed);
    }
}
