package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric config for "bitsandbalance-enchanting.json". Keys sit in per-enchantment sections
 * ("aerodynamic", "cascading"), each with a "description" object; the elytra durability compat
 * with Enchancement sits under "aerodynamic".
 */
public final class FabricEnchantingConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-enchanting-config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "bitsandbalance-enchanting.json";

    public static volatile boolean enableEnchancementElytraDurabilityCompat = true;

    private FabricEnchantingConfig() {
    }

    /** Start and reload hook: reads the file, or writes it with the defaults when absent. */
    public static void init() {
        FabricJsonConfigFiles.load(FILE_NAME, GSON, LOGGER, FabricEnchantingConfig::read, FabricEnchantingConfig::save);
    }

    private static void read(JsonObject root) {
        JsonObject aerodynamic = FabricJsonConfigFiles.getObject(root, "aerodynamic");
        enableEnchancementElytraDurabilityCompat = FabricJsonConfigFiles.getBoolean(aerodynamic, "enableEnchancementElytraDurabilityCompat", enableEnchancementElytraDurabilityCompat);
    }

    /** Writes the current field values; a full rewrite. */
    public static void save() throws IOException {
        JsonObject root = new JsonObject();
        JsonObject aerodynamic = new JsonObject();
        FabricJsonComments.put(root, "aerodynamic", "Elytra enchanting.");
        FabricJsonComments.put(aerodynamic, "enableEnchancementElytraDurabilityCompat", "With the Enchancement mod installed, keep the vanilla elytra breakable so it still uses durability.");
        aerodynamic.addProperty("enableEnchancementElytraDurabilityCompat", enableEnchancementElytraDurabilityCompat);
        root.add("aerodynamic", aerodynamic);
        FabricJsonConfigFiles.writeRoot(FabricConfigPaths.resolve(FILE_NAME), GSON, root);
    }
}
