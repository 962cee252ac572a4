/*
 * Mixin interface applied to the sign edit screen, so client code can cast that screen to this
 * type and read its wood type field.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractSignEditScreen;
import net.minecraft.world.level.block.state.properties.WoodType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Fabric client mixin — exposes {@link AbstractSignEditScreen}'s {@code woodType} private field.
 */
@Mixin(value = AbstractSignEditScreen.class)
public interface AbstractSignEditScreenAccessor {

    /**
     * The string names the target field, and the bitsandbalance$ prefix keeps the generated getter
     * from clashing with methods other mods add.
     */
    @Accessor("woodType")
    WoodType bitsandbalance$getWoodType();
}
