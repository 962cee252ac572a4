/*
 * After a class_7761 instance finishes constructing, this code extends its field_40524 map so that
 * each class_7761.class_10381 value also has a key built with ModWoodTypes.AZALEA_WOOD_TYPE. Each
 * new key reuses the value already stored for class_4719.field_21676 with the same class_10381.
 * The work is done on a HashMap copy, which then replaces the field. The original map is only
 * read, and any azalea entries already in it are left as they are.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_3879;
import net.minecraft.class_4719;
import net.minecraft.class_5614;
import net.minecraft.class_7761;

import org.telsalin.bitsandbalance.common.registry.ModWoodTypes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_7761.class)
public abstract class HangingSignRendererAzaleaModelMixin {
    @Shadow
    @Final
    @Mutable // Lets the final field be reassigned with the extended copy
    private Map<class_7761.class_10382, class_3879.class_9948> field_40524;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void bitsandbalance$addAzaleaHangingSignGeometry(class_5614.class_5615 context, CallbackInfo ci) {
        // This is a reference comparison. When the azalea type is the very object used as the
        // fallback source, there is nothing to add.
        if (ModWoodTypes.AZALEA_WOOD_TYPE == class_4719.field_21676) return;

        // Create a mutable copy of the existing map
        Map<class_7761.class_10382, class_3879.class_9948> copy =
                new HashMap<>(field_40524);

        for (class_7761.class_10381 attachmentType : class_7761.class_10381.values()) {
            class_7761.class_10382 azaleaKey = new class_7761.class_10382(
                    ModWoodTypes.AZALEA_WOOD_TYPE,
                    attachmentType
            );
            // An entry that already exists is kept rather than overwritten.
            if (copy.containsKey(azaleaKey)) continue;

            // This reads from the original field rather than the copy. The two hold the same
            // non-azalea entries at this point.
            class_3879.class_9948 oakModel = field_40524.get(
                    new class_7761.class_10382(
                            class_4719.field_21676,
                            attachmentType
                    )
            );

            // Attachment types that have no fallback entry get no azalea entry, so lookups for
            // them are unchanged.
            if (oakModel != null) copy.put(azaleaKey, oakModel);
        }
        field_40524 = copy; // Assign it back
    }
}
