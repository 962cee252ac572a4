package org.telsalin.bitsandbalance;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * NeoForge worldgen config, "bitsandbalance-worldgen.toml". Nothing in the NeoForge code reads a
 * worldgen value yet, so the spec is empty; it is registered so that the config screen can save it.
 */
public final class WorldConfig {
    public static final ModConfigSpec SPEC = new ModConfigSpec.Builder().build();

    private WorldConfig() {
    }
}
