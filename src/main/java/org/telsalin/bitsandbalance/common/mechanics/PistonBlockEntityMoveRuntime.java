package org.telsalin.bitsandbalance.common.mechanics;

import java.util.List;

/**
 * The "Pistons Move Tile Entities" settings as the config last loaded them: whether pistons push
 * blocks with block entities (taking the block entity's data along), and the blocks they still
 * leave alone.
 */
public final class PistonBlockEntityMoveRuntime {
    public static volatile boolean enabled = true;
    /** Block ids ("minecraft:beacon") pistons never move. */
    public static volatile List<String> blacklistBlockIds = List.of();
    /** Parts of block ids ("spawner") whose blocks pistons never move. */
    public static volatile List<String> blacklistNameContains = List.of();

    private PistonBlockEntityMoveRuntime() {
    }

    public static void applyConfig(boolean enable, List<String> blockIds, List<String> nameContains) {
        enabled = enable;
        blacklistBlockIds = blockIds == null ? List.of() : List.copyOf(blockIds);
        blacklistNameContains = nameContains == null ? List.of() : List.copyOf(nameContains);
    }
}
