package org.telsalin.bitsandbalance.common.registry;

import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;

/**
 * The azalea wood type. It is oak (the sign renderers then have nothing to add) until the azalea
 * woodset is registered; its signs are drawn with the oak models.
 */
public final class ModWoodTypes {
    public static WoodType AZALEA_WOOD_TYPE = WoodType.OAK;

    private ModWoodTypes() {
    }

    public static void register() {
        AZALEA_WOOD_TYPE = new WoodType("bitsandbalance:azalea", BlockSetType.OAK);
    }
}
