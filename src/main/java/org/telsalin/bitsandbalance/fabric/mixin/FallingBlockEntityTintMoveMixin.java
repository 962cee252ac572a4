/*
 * Moves a pale oak tint along with a falling block entity on the server. While nothing is carried,
 * the start of each tick checks whether the entity's block state is a tintable target. If so, it
 * takes the saved color at the entity's position out of PaleOakColorSavedData and broadcasts a
 * cleared entry. At the end of each tick, once the entity is removed, the carried color is written
 * to the landing position if the block there is tintable, then broadcast, and the carrier is
 * reset. The carried color is also written to and read from the entity's save data.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1540;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorAccess;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorSavedData;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyeUtil;
import org.telsalin.bitsandbalance.common.tint.FallingBlockTintCarrier;
import org.telsalin.bitsandbalance.fabric.paleoak.FabricPaleOakNetworking;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1540.class)
public abstract class FallingBlockEntityTintMoveMixin implements FallingBlockTintCarrier {
    @Shadow
    private class_2680 field_7188;

    @Unique
    private static final String BITSANDBALANCE$TINT_TAG = "bitsandbalance_falling_tint_rgb";

    /**
     * -1 means no tint is carried. Stored values keep only the low 24 RGB bits.
     */
    @Unique
    private int bitsandbalance$carriedTintRgb = -1;

    @Override
    public int bitsandbalance$getCarriedTintRgb() {
        return this.bitsandbalance$carriedTintRgb;
    }

    @Override
    public void bitsandbalance$setCarriedTintRgb(int rgb) {
        this.bitsandbalance$carriedTintRgb = rgb;
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void bitsandbalance$captureOnFirstTick(CallbackInfo ci) {
        // Once a color has been captured, later ticks skip the lookup, so no other position is
        // read or cleared.
        if (this.bitsandbalance$carriedTintRgb != -1) {
            return;
        }

        final class_1540 self = (class_1540) (Object) this;
        final class_1937 level = self.method_73183();
        // Saved colors exist only on the server level, so client-side copies of the entity exit
        // here.
        if (level == null || level.method_8608()) {
            return;
        }

        if (!(level instanceof class_3218 serverLevel)) {
            return;
        }

        if (this.field_7188 == null) {
            return;
        }

        // This position is taken at the HEAD of tick, before this tick's movement.
        final class_2338 originPos = self.method_24515();

        final class_2960 id = class_7923.field_41175.method_10221(this.field_7188.method_26204());
        if (!PaleOakDyeUtil.isTintableDyeTarget(id)) {
            return;
        }

        final long posLong = originPos.method_10063();
        final PaleOakColorSavedData data = PaleOakColorAccess.get(serverLevel);
        final int rgb = data.get(posLong);
        if (rgb != -1) {
            // The mask drops the alpha byte; for example, 0xFF80C040 is carried as 0x0080C040.
            this.bitsandbalance$carriedTintRgb = rgb & 0x00FFFFFF;
            data.remove(posLong);
            // Sending -1 tells clients the origin position no longer has a tint.
            FabricPaleOakNetworking.sendUpdateToAll(serverLevel, posLong, -1);
        }
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void bitsandbalance$restoreOnLand(CallbackInfo ci) {
        if (this.bitsandbalance$carriedTintRgb == -1) {
            return;
        }

        final class_1540 self = (class_1540) (Object) this;
        // The color is placed only once method_31481 reports the entity removed; while the entity
        // is still falling, it keeps carrying the color.
        if (!self.method_31481()) {
            return;
        }

        final class_1937 level = self.method_73183();
        if (level == null || level.method_8608()) {
            return;
        }

        if (!(level instanceof class_3218 serverLevel)) {
            return;
        }

        final class_2338 landPos = self.method_24515();
        final class_2680 placed = level.method_8320(landPos);
        if (placed == null) {
            return;
        }

        final class_2960 placedId = class_7923.field_41175.method_10221(placed.method_26204());
        // If the landing block is not a tintable target, the color stays carried rather than being
        // written.
        if (!PaleOakDyeUtil.isTintableDyeTarget(placedId)) {
            return;
        }

        final long posLong = landPos.method_10063();
        final PaleOakColorSavedData data = PaleOakColorAccess.get(serverLevel);
        data.set(posLong, this.bitsandbalance$carriedTintRgb);

        FabricPaleOakNetworking.sendUpdateToAll(serverLevel, posLong, this.bitsandbalance$carriedTintRgb);

        // Resetting the carrier prevents a second write if tick runs again.
        this.bitsandbalance$carriedTintRgb = -1;
    }


    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void bitsandbalance$saveTintRgb(class_11372 output, CallbackInfo ci) {
        if (this.bitsandbalance$carriedTintRgb != -1) {
            // Only a carried tint is saved, so an entity without one gets no tag and later loads
            // the -1 default.
            output.method_71465(BITSANDBALANCE$TINT_TAG, this.bitsandbalance$carriedTintRgb & 0x00FFFFFF);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void bitsandbalance$loadTintRgb(class_11368 input, CallbackInfo ci) {
        final int rgb = input.method_71424(BITSANDBALANCE$TINT_TAG, -1);
        // A stored value is masked to 24 bits, and the -1 default keeps the entity uncarrying.
        this.bitsandbalance$carriedTintRgb = (rgb == -1) ? -1 : (rgb & 0x00FFFFFF);
    }
}
