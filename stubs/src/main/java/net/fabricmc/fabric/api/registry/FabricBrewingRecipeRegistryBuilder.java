// Stand-in for Fabric API's FabricBrewingRecipeRegistryBuilder: the event that hands mods the brewing recipe builder.
package net.fabricmc.fabric.api.registry;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.item.alchemy.PotionBrewing;

public interface FabricBrewingRecipeRegistryBuilder {
    /** Fired as the game builds its brewing recipes. */
    Event<BuildCallback> BUILD = EventFactory.createArrayBacked(BuildCallback.class, callbacks -> builder -> {
        for (BuildCallback callback : callbacks) {
            callback.build(builder);
        }
    });

    @FunctionalInterface
    interface BuildCallback {
        void build(PotionBrewing.Builder builder);
    }
}
