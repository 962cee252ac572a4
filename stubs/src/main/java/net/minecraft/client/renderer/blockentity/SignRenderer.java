// Stand-in for Minecraft's SignRenderer: the standing and wall sign models of each wood type, made when the renderer is.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.Model;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

public class SignRenderer {
    private final Map<WoodType, Models> signModels;

    public SignRenderer(BlockEntityRendererProvider.Context context) {
        Map<WoodType, Models> models = new LinkedHashMap<>();
        WoodType.values().forEach(woodType -> models.put(woodType, new Models(
                new Model.Simple("sign/standing/" + woodType.name()), new Model.Simple("sign/wall/" + woodType.name()))));
        this.signModels = Map.copyOf(models);
    }

    /** The model a sign of that wood is drawn with; null for a wood type with no models. */
    public Model.Simple getSignModel(BlockState state, WoodType woodType) {
        Models models = signModels.get(woodType);
        return models == null ? null : models.standing();
    }

    public record Models(Model.Simple standing, Model.Simple wall) {
    }
}
