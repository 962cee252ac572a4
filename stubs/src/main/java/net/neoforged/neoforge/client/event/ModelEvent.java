// Stand-in for NeoForge's ModelEvent: the model-loading events on the mod bus; ModifyBakingResult is posted once the models are baked, so mods can replace them.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;

public abstract class ModelEvent extends Event {
    public static class ModifyBakingResult extends ModelEvent {
        private final Map<ModelResourceLocation, BakedModel> models;

        public ModifyBakingResult(Map<ModelResourceLocation, BakedModel> models) {
            this.models = models;
        }

        /** The baked models by location; a handler may put others in their place. */
        public Map<ModelResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}
