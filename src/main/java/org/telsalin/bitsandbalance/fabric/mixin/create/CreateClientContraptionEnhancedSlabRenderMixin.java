/*
 * Seeds enhanced slab render slots into a Create client contraption's render level. Seeding
 * happens after the render level is set up, after it is reset, and whenever getRenderLevel
 * returns. Each time, the render level and the owning contraption are passed to
 * EnhancedSlabCreateCompat.seedRenderSlots. Both objects are read by field name through
 * reflection, and every injection is optional with require = 0.
 */
package org.telsalin.bitsandbalance.fabric.mixin.create;

import java.lang.reflect.Field;

import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.simibubi.create.content.contraptions.render.ClientContraption", remap = false)
public abstract class CreateClientContraptionEnhancedSlabRenderMixin {
    @Inject(method = "setupRenderLevelAndRenderedBlockEntities", at = @At("RETURN"), remap = false, require = 0)
    private void bitsandbalance$seedCreateEnhancedSlabRenderSlots(CallbackInfo ci) {
        bitsandbalance$seedCreateEnhancedSlabRenderSlots(bitsandbalance$getCreateRenderLevel(), bitsandbalance$getCreateContraption());
    }

    @Inject(method = "resetRenderLevel", at = @At("RETURN"), remap = false, require = 0)
    private void bitsandbalance$reseedCreateEnhancedSlabRenderSlots(CallbackInfo ci) {
        bitsandbalance$seedCreateEnhancedSlabRenderSlots(bitsandbalance$getCreateRenderLevel(), bitsandbalance$getCreateContraption());
    }

    /**
     * Uses the returned level rather than the field, so the object the caller receives is the one
     * seeded, on every call.
     */
    @Inject(method = "getRenderLevel", at = @At("RETURN"), remap = false, require = 0)
    private void bitsandbalance$seedReturnedCreateRenderLevel(CallbackInfoReturnable<Object> cir) {
        bitsandbalance$seedCreateEnhancedSlabRenderSlots(cir.getReturnValue(), bitsandbalance$getCreateContraption());
    }

    @Unique
    private void bitsandbalance$seedCreateEnhancedSlabRenderSlots(Object renderWorld, Object contraption) {
        EnhancedSlabCreateCompat.seedRenderSlots(renderWorld, contraption);
    }

    @Unique
    private Object bitsandbalance$getCreateRenderLevel() {
        return bitsandbalance$getCreateField("renderLevel");
    }

    @Unique
    private Object bitsandbalance$getCreateContraption() {
        return bitsandbalance$getCreateField("contraption");
    }

    /**
     * Searches the runtime class and then each superclass for a declared field with this name,
     * makes it accessible and reads it from this instance. A missing field moves the search up one
     * level. Any other reflective or runtime failure returns null, and so does passing Object
     * without a match.
     */
    @Unique
    private Object bitsandbalance$getCreateField(String name) {
        Class<?> type = this.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(this);
            } catch (NoSuchFieldException ignored) {
                type = type.getSuperclass();
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return null;
            }
        }
        return null;
    }
}
