package org.telsalin.bitsandbalance.mixin;

import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mixin implements this interface on Inventory. Cast an inventory to it to read the selected
 * hotbar slot (0-8) from the private field.
 */
@Mixin(Inventory.class)
public interface InventoryAccessor {
    @Accessor("selected")
    int bitsandbalance$getSelected();
}
