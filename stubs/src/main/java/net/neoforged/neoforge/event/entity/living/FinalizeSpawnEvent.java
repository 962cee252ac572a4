// Stand-in for NeoForge's FinalizeSpawnEvent: posted before a mob spawned into a level is finalized; the spawn can be cancelled.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Unlike NeoForge's event, this stub carries no difficulty or spawn data.
 */
public class FinalizeSpawnEvent extends Event implements ICancellableEvent {
    private final Mob entity;
    private final Level level;
    private final double x;
    private final double y;
    private final double z;
    private final MobSpawnType spawnType;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Mob entity, Level level, double x, double y, double z, MobSpawnType spawnType) {
        this.entity = entity;
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.spawnType = spawnType;
    }

    public Mob getEntity() {
        return entity;
    }

    public Level getLevel() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    /** The mob is not added to the level. */
    public void setSpawnCancelled(boolean spawnCancelled) {
        this.spawnCancelled = spawnCancelled;
    }

    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }
}
