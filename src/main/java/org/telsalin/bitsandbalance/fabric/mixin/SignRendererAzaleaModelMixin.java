/*
 * After a class_837 instance is constructed, this code adds a field_27754 entry for
 * ModWoodTypes.AZALEA_WOOD_TYPE that holds the same value already stored for
 * class_4719.field_21676. It copies the map into a HashMap, adds the entry to the copy, and
 * reassigns the field through the @Mutable shadow.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_4719;
import net.minecraft.class_5614;
import net.minecraft.class_837;

import org.telsalin.bitsandbalance.common.registry.ModWoodTypes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_837.class)
public abstract class SignRendererAzaleaModelMixin {
    @Shadow
    @Final
    @Mutable
    private Map<class_4719, Object> field_27754;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void bitsandbalance$addAzaleaSignGeometry(class_5614.class_5615 context, CallbackInfo ci) {
        // The method exits early when the azalea type is the same object as the fallback type, or
        // when it already has an entry, so an existing entry always wins.
        if (ModWoodTypes.AZALEA_WOOD_TYPE == class_4719.field_21676 || field_27754.containsKey(ModWoodTypes.AZALEA_WOOD_TYPE)) return;

        Object oakModels = field_27754.get(class_4719.field_21676);
        // If there is no fallback value, the field is left untouched and no copy is made.
        if (oakModels == null) return;

        Map<class_4719, Object> copy = new HashMap<>(field_27754);
        // Both keys now point to one shared value object; nothing is duplicated.
        copy.put(ModWoodTypes.AZALEA_WOOD_TYPE, oakModels);
        field_27754 = copy;
    }
}
