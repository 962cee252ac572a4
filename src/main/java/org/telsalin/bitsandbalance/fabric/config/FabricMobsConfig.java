package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric config for "bitsandbalance-mobs.json": one flat object whose keys are the field names,
 * with a "description" object beside them.
 */
public final class FabricMobsConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-mobs-config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "bitsandbalance-mobs.json";

    public static volatile boolean enableHorseDualRiders = true;

    private FabricMobsConfig() {
    }

    /** Start and reload hook: reads the file, or writes it with the defaults when absent. */
    public static void init() {
        FabricJsonConfigFiles.load(FILE_NAME, GSON, LOGGER, FabricMobsConfig::read, FabricMobsConfig::save);
    }

    private static void read(JsonObject root) {
        enableHorseDualRiders = FabricJsonConfigFiles.getBoolean(root, "enableHorseDualRiders", enableHorseDualRiders);
    }

    /** Writes the current field values; a full rewrite. */
    public static void save() throws IOException {
        JsonObject root = new JsonObject();
        FabricJsonComments.put(root, "enableHorseDualRiders", "Let a second player ride on a horse behind its rider.");
        root.addProperty("enableHorseDualRiders", enableHorseDualRiders);
        FabricJsonConfigFiles.writeRoot(FabricConfigPaths.resolve(FILE_NAME), GSON, root);
    }
}
