/*
 * Registers the seat entity type once and publishes it through the static SEAT field, which stays
 * null until register() has run.
 */
package org.telsalin.bitsandbalance.fabric.registry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

import org.telsalin.bitsandbalance.common.entity.SeatEntity;

/**
 * Registers the mod's entity types on the Fabric loader: the seat a sitting player rides.
 */
public final class FabricEntityTypes {
    /**
     * Set before the registration below, so a register() that throws part way is not retried by a
     * later call.
     */
    private static boolean registered;

    public static EntityType<SeatEntity> SEAT;

    private FabricEntityTypes() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;

        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("bitsandbalance", "seat"));
        // The 0 by 0 size gives the seat no hitbox, and the same key is handed to build so the
        // type carries its own id.
        SEAT = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.<SeatEntity>of(SeatEntity::new, MobCategory.MISC).sized(0.0F, 0.0F).build(key));
    }
}
