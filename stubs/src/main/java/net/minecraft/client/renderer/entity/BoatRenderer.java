// Stand-in for Minecraft's BoatRenderer: a wooden boat's model (hull and paddles; a chest boat's also its chest) and texture.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public class BoatRenderer extends AbstractBoatRenderer {
    private final EntityModel<BoatRenderState> model;
    private final Identifier texture;

    /** The model and texture of the boat type (its id: pale_oak_boat, pale_oak_chest_boat...). */
    public BoatRenderer(Identifier boatType, boolean chestBoat) {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        for (String name : List.of("bottom", "back", "front", "right", "left", "left_paddle", "right_paddle")) {
            parts.put(name, new ModelPart());
        }
        if (chestBoat) {
            for (String name : List.of("chest_bottom", "chest_lid", "chest_lock")) {
                parts.put(name, new ModelPart());
            }
        }
        this.model = new EntityModel<>(new ModelPart(parts)) {
        };
        this.texture = Identifier.fromNamespaceAndPath(boatType.getNamespace(), "textures/entity/boat/" + boatType.getPath() + ".png");
    }

    @Override
    protected EntityModel<BoatRenderState> model() {
        return model;
    }

    @Override
    protected RenderType renderType() {
        return model.renderType(texture);
    }
}
