// Stand-in for NeoForge's IPayloadContext: who sent a payload, and the thread to work on.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /** Runs the work on the receiving side's main thread: the caller's, here. */
    default void enqueueWork(Runnable work) {
        work.run();
    }
}
