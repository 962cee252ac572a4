package org.telsalin.bitsandbalance.fabric.client;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side player state: whether the local player sits, and which other players the server
 * reported as sitting.
 */
public final class FabricClientState {
    public static volatile boolean sitting = false;
    public static final Set<UUID> SYNCED_SITTING_PLAYERS = ConcurrentHashMap.newKeySet();

    private FabricClientState() {
    }
}
