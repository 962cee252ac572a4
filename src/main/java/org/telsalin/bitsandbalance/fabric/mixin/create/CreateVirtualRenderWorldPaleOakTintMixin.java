/*
 * Holds tint colours for a client-side render world, keyed by the packed long of each local
 * position; a lookup on a null position, or on a position with no entry, returns -1. Setting -1
 * removes the entry, and any other colour is stored with its top byte masked off, so the map never
 * holds -1 as a value.
 */
package org.telsalin.bitsandbalance.fabric.mixin.create;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import net.minecraft.class_2338;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakLocalTintLookup;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;

/**
 * The client render world Create uses during contraption rendering.
 * We store tints keyed by LOCAL BlockPos (only valid inside this render world).
 */
@Pseudo
@Mixin(targets = "com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld")
public class CreateVirtualRenderWorldPaleOakTintMixin implements PaleOakLocalTintLookup {

    @Unique
    private final Long2IntOpenHashMap bitsandbalance$paleOakLocalTints = new Long2IntOpenHashMap();

    /**
     * Every public method calls this first, so -1 is always in place as the miss value before the
     * map is read or changed.
     */
    @Unique
    private void bitsandbalance$ensureDefaults() {
        bitsandbalance$paleOakLocalTints.defaultReturnValue(-1);
    }

    @Override
    public int bitsandbalance$getPaleOakRawColor(class_2338 pos) {
        if (pos == null) return -1;
        bitsandbalance$ensureDefaults();
        return bitsandbalance$paleOakLocalTints.get(pos.method_10063());
    }

    @Override
    public void bitsandbalance$setPaleOakRawColor(class_2338 pos, int rgb) {
        if (pos == null) return;
        bitsandbalance$ensureDefaults();
        long key = pos.method_10063();
        if (rgb == -1) bitsandbalance$paleOakLocalTints.remove(key);
        else bitsandbalance$paleOakLocalTints.put(key, rgb & 0xFFFFFF);
    }

    @Override
    public void bitsandbalance$clearPaleOakLocalTints() {
        bitsandbalance$ensureDefaults();
        bitsandbalance$paleOakLocalTints.clear();
    }
}
