// Stand-in for Minecraft's EntityRenderDispatcher: hands out the renderer of an entity (players and boats here).
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.boat.ChestBoat;

public class EntityRenderDispatcher {
    private final AvatarRenderer playerRenderer = new AvatarRenderer();
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();

    public AvatarRenderer getPlayerRenderer(Player player) {
        return playerRenderer;
    }

    /** The renderer of the entity's type: a boat renderer for a boat (with its chest for a chest boat); null for others. */
    public EntityRenderer<?, ?> getRenderer(Entity entity) {
        if (!(entity instanceof AbstractBoat)) {
            return null;
        }
        return renderers.computeIfAbsent(entity.getType(), type -> new BoatRenderer(BuiltInRegistries.ENTITY_TYPE.getKey(type), entity instanceof ChestBoat));
    }
}
