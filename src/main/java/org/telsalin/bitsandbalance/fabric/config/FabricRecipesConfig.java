package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric config for "bitsandbalance-recipes.json". No code reads an option of this file yet, so the
 * class holds no option fields, and saving rewrites the file with what it already holds.
 *
 * <p>Older builds kept the dye settings here too (a "paleOakDyeing" section, which FabricColorsConfig
 * migrates), so saving must keep the sections it does not own.
 */
public final class FabricRecipesConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-recipes-config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "bitsandbalance-recipes.json";

    private FabricRecipesConfig() {
    }

    /** Start and reload hook: checks the file, or writes it when absent. */
    public static void init() {
        FabricJsonConfigFiles.load(FILE_NAME, GSON, LOGGER, root -> { }, FabricRecipesConfig::save);
    }

    public static void save() throws IOException {
        Path configPath = FabricConfigPaths.resolve(FILE_NAME);
        FabricJsonConfigFiles.writeRoot(configPath, GSON, FabricJsonConfigFiles.readRoot(configPath, GSON));
    }
}
