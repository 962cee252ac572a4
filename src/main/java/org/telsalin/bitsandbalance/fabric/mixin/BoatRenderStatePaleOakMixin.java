/*
 * Adds an integer RGB slot to the mixed-in class_10004 through PaleOakDyedBoatRenderStateBridge,
 * so code holding such an object can store a pale oak tint and read it back later.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_10004;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyedBoatRenderStateBridge;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_10004.class)
public abstract class BoatRenderStatePaleOakMixin implements PaleOakDyedBoatRenderStateBridge {
    /**
     * -1 means no tint has been stored; the getter returns this value unchanged until the setter
     * is called.
     */
    @Unique
    private int bitsandbalance$paleOakRgb = -1;

    @Override
    public int bitsandbalance$getPaleOakRgb() {
        return this.bitsandbalance$paleOakRgb;
    }

    @Override
    public void bitsandbalance$setPaleOakRgb(int rgb) {
        this.bitsandbalance$paleOakRgb = rgb;
    }
}
