/*
 * Mixin invoker interface that lets outside code call AbstractArrow's getPickupItem method on any
 * arrow cast to this interface.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractArrow.class)
public interface ArrowAccessor {

    @Invoker("getPickupItem")
    ItemStack invokeGetPickupItem();
}
