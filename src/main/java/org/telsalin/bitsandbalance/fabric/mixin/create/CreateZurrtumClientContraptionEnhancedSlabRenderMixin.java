/*
 * Keeps enhanced slab render slots seeded in the render level of a client contraption from the
 * zurrtum Create package. After the render level is built, after it is reset, and on every return
 * from getRenderLevel, the level and its contraption go to
 * EnhancedSlabCreateCompat.seedRenderSlots. Both objects are fetched by field name with
 * reflection, and all three injections use require = 0, so a missing method does not stop loading.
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
@Mixin(targets = "com.zurrtum.create.client.content.contraptions.render.ClientContraption", remap = false)
public abstract class CreateZurrtumClientContraptionEnhancedSlabRenderMixin {
    @Inject(method = "setupRenderLevelAndRenderedBlockEntities", at = @At("RETURN"), remap = false, require = 0)
    private void bitsandbalance$seedCreateEnhancedSlabRenderSlots(CallbackInfo ci) {
        bitsandbalance$seedCreateEnhancedSlabRenderSlots(bitsandbalance$getCreateRenderLevel(), bitsandbalance$getCreateContraption());
    }

    @Inject(method = "resetRenderLevel", at = @At("RETURN"), remap = false, require = 0)
    private void bitsandbalance$reseedCreateEnhancedSlabRenderSlots(CallbackInfo ci) {
        bitsandbalance$seedCreateEnhancedSlabRenderSlots(bitsandbalance$getCreateRenderLevel(), bitsandbalance$getCreateContraption());
    }

    /**
     * The level passed on is the method's own return value, so the instance the caller gets back
     * is seeded each time it is fetched.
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
     * Walks from the runtime class up through its superclasses looking for a declared field of
     * this name, then opens it and reads it on this instance. NoSuchFieldException moves one level
     * higher, while other failures return null at once. Null also results when no class declares
     * the field.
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
