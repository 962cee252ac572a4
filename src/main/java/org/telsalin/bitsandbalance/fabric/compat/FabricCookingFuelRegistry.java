/*
 * Gives items a cooking-fuel component with a fixed burn time through Fabric's default item
 * component modification event. register and registerDerived record items in identity maps, and
 * the first call to either adds two listeners. The listeners read the maps only when the event
 * fires, so items recorded before then are included. Derived fuels get the component only if their
 * source slab passes isFuelSourceSlab at that time. A later registration for the same item
 * replaces the earlier one.
 */
package org.telsalin.bitsandbalance.fabric.compat;

import java.util.IdentityHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.item.v1.DefaultItemComponentEvents;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.providers.number.floats.ResolvableFloat;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

import org.telsalin.bitsandbalance.common.registry.DynamicVariantMaterialHelper;

public final class FabricCookingFuelRegistry {
    /**
     * Identity maps compare item keys by reference, not by equals.
     */
    private static final Map<Item, Integer> BURN_TIMES = new IdentityHashMap<>();
    private static final Map<Item, DerivedFuel> DERIVED_FUELS = new IdentityHashMap<>();
    /**
     * Set on the first registration, so the two listeners are added once.
     */
    private static boolean initialized;

    private FabricCookingFuelRegistry() {
    }

    public static void register(Item item, int burnTime) {
        // Null items and burn times of zero or below are ignored without error.
        if (item == null || burnTime <= 0) {
            return;
        }
        initialize();
        BURN_TIMES.put(item, burnTime);
    }

    public static void registerDerived(Item item, Block sourceSlab, int burnTime) {
        if (item == null || sourceSlab == null || burnTime <= 0) {
            return;
        }
        initialize();
        DERIVED_FUELS.put(item, new DerivedFuel(sourceSlab, burnTime));
    }

    private static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        // Each item gets a constant burn time, with 1.0 as the second CookingFuel value.
        DefaultItemComponentEvents.MODIFY.register(context ->
            BURN_TIMES.forEach((item, burnTime) ->
                context.modify(item, builder ->
                    builder.set(DataComponents.COOKING_FUEL, new CookingFuel(new ResolvableInt.Constant(burnTime), new ResolvableFloat.Constant(1.0F)))
                )));

        // Derived fuels only apply while their source slab still counts as a fuel source.
        DefaultItemComponentEvents.MODIFY.register(context ->
            DERIVED_FUELS.forEach((item, derivedFuel) ->
                context.modify(item, builder -> {
                    // When the slab check fails, the builder is left untouched, so the item keeps
                    // whatever fuel component it already had.
                    if (DynamicVariantMaterialHelper.isFuelSourceSlab(derivedFuel.sourceSlab())) {
                        builder.set(
                            DataComponents.COOKING_FUEL,
                            new CookingFuel(
                                new ResolvableInt.Constant(derivedFuel.burnTime()),
                                new ResolvableFloat.Constant(1.0F)
                            )
                        );
                    }
                })));
    }

    /**
     * Pairs the slab whose fuel status is checked with the burn time to apply.
     */
    private record DerivedFuel(Block sourceSlab, int burnTime) {
    }
}
