// Stand-in for Minecraft's AbstractBoat: a boat entity, and the item it drops when broken.
package net.minecraft.world.entity.vehicle.boat;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public abstract class AbstractBoat extends Entity {
    private final Supplier<Item> dropItem;

    protected AbstractBoat(EntityType<? extends AbstractBoat> type, Level level, Supplier<Item> dropItem) {
        super(type, level);
        this.dropItem = dropItem;
    }

    /** Where the boat is put when placed. */
    public void setInitialPos(double x, double y, double z) {
        setPos(x, y, z);
    }

    public Item getDropItem() {
        return dropItem.get();
    }
}
