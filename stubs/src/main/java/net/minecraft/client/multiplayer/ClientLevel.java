// Stand-in for Minecraft's ClientLevel: the client's copy of the level it is in.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private long gameTime;

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    public long getGameTime() {
        return gameTime;
    }

    /** One client tick of the level: its time moves on. */
    public void tick() {
        gameTime++;
    }

    /** The entities the client draws. */
    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }
}
