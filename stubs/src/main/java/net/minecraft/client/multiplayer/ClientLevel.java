// Stand-in for Minecraft's ClientLevel: the client's copy of the level it is in, with the entities it knows by id.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level implements net.minecraft.client.renderer.block.BlockAndTintGetter {
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    private long gameTime;

    @Override
    public long getGameTime() {
        return gameTime;
    }

    /** One client tick of the level. */
    public void tick() {
        gameTime++;
    }

    /** The break particles of the state at pos. */
    public void addDestroyBlockEffect(BlockPos pos, BlockState state) {
        Minecraft.getInstance().particleEngine.destroy(pos, state);
    }

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** The block is to be drawn again. */
    public void setBlocksDirty(BlockPos pos, BlockState oldState, BlockState newState) {
        Minecraft.getInstance().levelRenderer.setBlockDirty(pos, oldState, newState);
    }

    public void addEntity(Entity entity) {
        entitiesById.put(entity.getId(), entity);
    }

    public Entity getEntity(int id) {
        return entitiesById.get(id);
    }

    /** The entities the client draws. */
    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }
}
