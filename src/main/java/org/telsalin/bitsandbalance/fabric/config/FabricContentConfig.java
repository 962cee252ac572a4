package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric config for "bitsandbalance-content.json". No code reads an option of this file yet, so the
 * class holds no option fields, and saving rewrites the file with what it already holds.
 *
 * <p>FabricBuildingConfig keeps its slab-family sections in this file too, so saving must keep them.
 */
public final class FabricContentConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-content-config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "bitsandbalance-content.json";

    private FabricContentConfig() {
    }

    /** Start and reload hook: checks the file, or writes it when absent. */
    public static void init() {
        FabricJsonConfigFiles.load(FILE_NAME, GSON, LOGGER, root -> { }, FabricContentConfig::save);
    }

    public static void save() throws IOException {
        Path configPath = FabricConfigPaths.resolve(FILE_NAME);
        FabricJsonConfigFiles.writeRoot(configPath, GSON, FabricJsonConfigFiles.readRoot(configPath, GSON));
    }
}
