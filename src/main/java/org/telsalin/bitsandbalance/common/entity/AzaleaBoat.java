/*
 * Boat entity for azalea wood that shows a translated name. It resolves its item by looking up the
 * azalea boat id in the item registry.
 */
package org.telsalin.bitsandbalance.common.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.telsalin.bitsandbalance.common.content.ModAzalea;

public class AzaleaBoat extends Boat {
    public AzaleaBoat(EntityType<? extends Boat> entityType, Level level) {
        // The registry lookup runs whenever the supplier is called, and if the id is absent the
        // boat's item is air.
        super(entityType, level, () -> BuiltInRegistries.ITEM.get(ModAzalea.AZALEA_BOAT_ID).map(h -> h.value()).orElse(Items.AIR));
    }

    /**
     * Uses the registered azalea boat entity type and places the boat at the given coordinates.
     */
    public AzaleaBoat(Level level, double x, double y, double z) {
        this(ModAzalea.AZALEA_BOAT_ENTITY_TYPE, level);
        this.setInitialPos(x, y, z);
    }

    @Override
    public Component getName() {
        return Component.translatable("entity.bitsandbalance.azalea_boat");
    }
}
