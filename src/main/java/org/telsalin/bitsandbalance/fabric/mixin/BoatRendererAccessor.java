/*
 * Mixin generates getter and setter bodies for the target class's boatResources field, so other
 * code can read the map from class_1690.class_1692 keys to class_2960/class_4595 pairs or replace
 * it entirely.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import com.mojang.datafixers.util.Pair;

import java.util.Map;

import net.minecraft.class_1690;
import net.minecraft.class_2960;
import net.minecraft.class_4595;
import net.minecraft.class_881;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_881.class)
public interface BoatRendererAccessor {
    @Accessor("boatResources")
    Map<class_1690.class_1692, Pair<class_2960, class_4595<class_1690>>> bitsandbalance$getBoatResources();

    @Mutable
    @Accessor("boatResources")
    void bitsandbalance$setBoatResources(Map<class_1690.class_1692, Pair<class_2960, class_4595<class_1690>>> boatResources);
}
