// Stand-in for NeoForge's ChunkEvent: posted on the game bus when a level loads a chunk.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.Event;

/**
 * Extends Event directly, whereas NeoForge's ChunkEvent is a LevelEvent.
 */
public abstract class ChunkEvent extends Event {
    private final ChunkAccess chunk;
    private final Level level;

    protected ChunkEvent(ChunkAccess chunk, Level level) {
        this.chunk = chunk;
        this.level = level;
    }

    public ChunkAccess getChunk() {
        return chunk;
    }

    public Level getLevel() {
        return level;
    }

    public static class Load extends ChunkEvent {
        private final boolean newChunk;

        public Load(LevelChunk chunk, boolean newChunk) {
            super(chunk, chunk.getLevel());
            this.newChunk = newChunk;
        }

        public boolean isNewChunk() {
            return newChunk;
        }
    }
}
