package org.telsalin.bitsandbalance.mixin;

import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mixin implements this interface on Inventory. Cast an inventory to it to read or set the
 * selected hotbar slot.
 */
@Mixin(Inventory.class)
public interface InventoryAccessor {
    @Accessor("selected")
    int bitsandbalance$getSelected();

    @Accessor("selected")
    void bitsandbalance$setSelected(int selected);
}
