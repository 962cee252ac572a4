package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric config for "bitsandbalance-loot.json". No code reads an option of this file yet, so the
 * class holds no option fields, and saving rewrites the file with what it already holds.
 */
public final class FabricLootConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-loot-config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "bitsandbalance-loot.json";

    private FabricLootConfig() {
    }

    /** Start and reload hook: checks the file, or writes it when absent. */
    public static void init() {
        FabricJsonConfigFiles.load(FILE_NAME, GSON, LOGGER, root -> { }, FabricLootConfig::save);
    }

    public static void save() throws IOException {
        Path configPath = FabricConfigPaths.resolve(FILE_NAME);
        FabricJsonConfigFiles.writeRoot(configPath, GSON, FabricJsonConfigFiles.readRoot(configPath, GSON));
    }
}
