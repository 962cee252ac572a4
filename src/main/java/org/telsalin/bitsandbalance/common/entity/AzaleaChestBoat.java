/*
 * Chest boat entity for azalea wood that shows a translated name. It resolves its item by looking
 * up the azalea chest boat id in the item registry.
 */
package org.telsalin.bitsandbalance.common.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.boat.ChestBoat;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.telsalin.bitsandbalance.common.content.ModAzalea;

public class AzaleaChestBoat extends ChestBoat {
    public AzaleaChestBoat(EntityType<? extends ChestBoat> entityType, Level level) {
        // The lookup runs whenever the supplier is called, and it yields air if the id is not
        // registered.
        super(entityType, level, () -> BuiltInRegistries.ITEM.get(ModAzalea.AZALEA_CHEST_BOAT_ID).map(h -> h.value()).orElse(Items.AIR));
    }

    /**
     * Uses the registered azalea chest boat entity type and places the boat at the given
     * coordinates.
     */
    public AzaleaChestBoat(Level level, double x, double y, double z) {
        this(ModAzalea.AZALEA_CHEST_BOAT_ENTITY_TYPE, level);
        this.setInitialPos(x, y, z);
    }

    @Override
    public Component getName() {
        return Component.translatable("entity.bitsandbalance.azalea_chest_boat");
    }
}
