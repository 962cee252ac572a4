// Stand-in for Minecraft's ClientLevel: the client's copy of the level it is in, with the entities it knows by id.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Map<Integer, Entity> entitiesById = new HashMap<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    public void addEntity(Entity entity) {
        entitiesById.put(entity.getId(), entity);
    }

    public Entity getEntity(int id) {
        return entitiesById.get(id);
    }
}
