// Stand-in for Minecraft's HangingSignRenderer: the hanging sign models of each wood type and attachment, made when the renderer is.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.Model;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

public class HangingSignRenderer {
    private final Map<ModelKey, Model.Simple> hangingSignModels;

    public HangingSignRenderer(BlockEntityRendererProvider.Context context) {
        Map<ModelKey, Model.Simple> models = new LinkedHashMap<>();
        WoodType.values().forEach(woodType -> {
            for (AttachmentType attachment : AttachmentType.values()) {
                models.put(new ModelKey(woodType, attachment), new Model.Simple("hanging_sign/" + woodType.name() + "/" + attachment.name().toLowerCase()));
            }
        });
        this.hangingSignModels = Map.copyOf(models);
    }

    /** The model a hanging sign of that wood and attachment is drawn with; null when there is none. */
    public Model.Simple getSignModel(WoodType woodType, AttachmentType attachment) {
        return hangingSignModels.get(new ModelKey(woodType, attachment));
    }

    public Model.Simple getSignModel(BlockState state, WoodType woodType) {
        return getSignModel(woodType, AttachmentType.CEILING);
    }

    public enum AttachmentType {
        WALL, CEILING, CEILING_MIDDLE
    }

    public record ModelKey(WoodType woodType, AttachmentType attachmentType) {
    }
}
