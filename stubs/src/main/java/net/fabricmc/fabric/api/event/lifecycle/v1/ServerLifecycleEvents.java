// Stand-in for Fabric API's ServerLifecycleEvents: fired by the stand-in server when it stops.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;

/**
 * Only SERVER_STOPPING here; Fabric API also has SERVER_STARTED, SERVER_STOPPED and others.
 */
public final class ServerLifecycleEvents {
    public static final Event<ServerStopping> SERVER_STOPPING = EventFactory.createArrayBacked(ServerStopping.class, listeners -> server -> {
        for (ServerStopping listener : listeners) {
            listener.onServerStopping(server);
        }
    });

    private ServerLifecycleEvents() {
    }

    @FunctionalInterface
    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }
}
