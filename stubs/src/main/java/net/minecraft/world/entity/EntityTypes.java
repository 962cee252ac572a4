// Stand-in for Minecraft's EntityTypes (the newer home of the vanilla entity types): the same types as EntityType's.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.equine.Horse;

public final class EntityTypes {
    public static final EntityType<Horse> HORSE = EntityType.HORSE;

    private EntityTypes() {
    }
}
