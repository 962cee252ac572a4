/*
 * Mixin accessor interface that exposes the woodType field of a sign edit screen through a getter
 * that Mixin generates when it applies the mixin.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractSignEditScreen;
import net.minecraft.world.level.block.state.properties.WoodType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractSignEditScreen.class)
public interface AbstractSignEditScreenAccessor {

    @Accessor("woodType")
    WoodType bitsandbalance$getWoodType();
}
