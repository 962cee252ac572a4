/*
 * Mixin interface merged into AbstractArrow; casting an arrow to it lets outside code call the
 * protected method that builds the arrow's pickup stack.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for the arrow's protected {@code getPickupItem()} method.
 */
@Mixin(value = AbstractArrow.class)
public interface ArrowAccessor {

    @Invoker("getPickupItem")
    ItemStack invokeGetPickupItem();
}
