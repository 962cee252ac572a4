package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric config for "bitsandbalance-worldgen.json": the "azaleaWood" section; other sections
 * stay as the file holds them.
 */
public final class FabricWorldgenConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-worldgen-config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "bitsandbalance-worldgen.json";

    public static volatile boolean enableAzaleaWoodset = true;

    private FabricWorldgenConfig() {
    }

    /** Start and reload hook: reads the file, or writes it when absent. */
    public static void init() {
        FabricJsonConfigFiles.load(FILE_NAME, GSON, LOGGER, root -> enableAzaleaWoodset = FabricJsonConfigFiles.getBoolean(
                FabricJsonConfigFiles.getObject(root, "azaleaWood"), "enableAzaleaWoodset", enableAzaleaWoodset), FabricWorldgenConfig::save);
    }

    /** Replaces the "azaleaWood" section with the current field value; other sections stay. */
    public static void save() throws IOException {
        Path configPath = FabricConfigPaths.resolve(FILE_NAME);
        JsonObject root = FabricJsonConfigFiles.readRoot(configPath, GSON);
        JsonObject azaleaWood = new JsonObject();
        FabricJsonComments.put(root, "azaleaWood", "Azalea wood.");
        FabricJsonComments.put(azaleaWood, "enableAzaleaWoodset", "Add the azalea woodset: azalea boats and chest boats, and azalea signs drawn with the oak models. Requires restart.");
        azaleaWood.addProperty("enableAzaleaWoodset", enableAzaleaWoodset);
        root.add("azaleaWood", azaleaWood);
        FabricJsonConfigFiles.writeRoot(configPath, GSON, root);
    }
}
