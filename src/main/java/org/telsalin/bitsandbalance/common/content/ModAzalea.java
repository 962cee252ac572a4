/*
 * Builds the azalea boat and chest boat entity types once and hands them, with their boat items,
 * to a ContentRegistrar as suppliers. The static entity-type fields are the shared state: the boat
 * type's null check stops a second registration, and the item suppliers read both fields. For that
 * reason, both fields are assigned before any supplier is handed over.
 */
package org.telsalin.bitsandbalance.common.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BoatItem;

import org.telsalin.bitsandbalance.common.entity.AzaleaBoat;
import org.telsalin.bitsandbalance.common.entity.AzaleaChestBoat;
import org.telsalin.bitsandbalance.common.registry.ContentRegistrar;
import org.telsalin.bitsandbalance.common.registry.ModWoodTypes;

/**
 * The azalea woodset: the azalea wood type (its signs use the oak models), and the azalea boat and
 * chest boat with their items. Only while enableAzaleaWoodset is on.
 */
public final class ModAzalea {
    public static final Identifier AZALEA_BOAT_ID = Identifier.fromNamespaceAndPath("bitsandbalance", "azalea_boat");
    public static final Identifier AZALEA_CHEST_BOAT_ID = Identifier.fromNamespaceAndPath("bitsandbalance", "azalea_chest_boat");
    /** Null unless the woodset is registered. */
    public static EntityType<AzaleaBoat> AZALEA_BOAT_ENTITY_TYPE;
    /**
     * Null until register runs with woodset true; it is set in the same call as the boat type.
     */
    public static EntityType<AzaleaChestBoat> AZALEA_CHEST_BOAT_ENTITY_TYPE;

    private ModAzalea() {
    }

    /** Entity types before items, once per game. */
    public static void register(ContentRegistrar registrar, boolean woodset) {
        // The boat type doubles as the already-registered flag. A repeat call, or any call with
        // woodset false, returns without touching the registrar, so the ids are not registered
        // twice.
        if (!woodset || AZALEA_BOAT_ENTITY_TYPE != null) {
            return;
        }
        ModWoodTypes.register();
        // Both boats share a 1.375 by 0.5625 hitbox. Each build key uses the same id that is later
        // given to the registrar.
        AZALEA_BOAT_ENTITY_TYPE = EntityType.Builder.<AzaleaBoat>of(AzaleaBoat::new, MobCategory.MISC).sized(1.375F, 0.5625F)
                .build(ResourceKey.create(Registries.ENTITY_TYPE, AZALEA_BOAT_ID));
        AZALEA_CHEST_BOAT_ENTITY_TYPE = EntityType.Builder.<AzaleaChestBoat>of(AzaleaChestBoat::new, MobCategory.MISC).sized(1.375F, 0.5625F)
                .build(ResourceKey.create(Registries.ENTITY_TYPE, AZALEA_CHEST_BOAT_ID));
        // The suppliers return the instances already built above, so the static fields and the
        // registry hold the same objects.
        registrar.registerEntityType(AZALEA_BOAT_ID, () -> AZALEA_BOAT_ENTITY_TYPE);
        registrar.registerEntityType(AZALEA_CHEST_BOAT_ID, () -> AZALEA_CHEST_BOAT_ENTITY_TYPE);
        // Each boat item stacks to one and is tied to the matching entity-type field, which is
        // already set at this point.
        registrar.registerItem(AZALEA_BOAT_ID, () -> new BoatItem(AZALEA_BOAT_ENTITY_TYPE, ContentRegistrar.itemProperties(AZALEA_BOAT_ID).stacksTo(1)));
        registrar.registerItem(AZALEA_CHEST_BOAT_ID, () -> new BoatItem(AZALEA_CHEST_BOAT_ENTITY_TYPE, ContentRegistrar.itemProperties(AZALEA_CHEST_BOAT_ID).stacksTo(1)));
    }
}
