/*
 * Loads the elytra compat flag and the Cascading settings from two sections of a JSON file into
 * static fields, then sets CascadingOreMining's static enabled flag and maximum level from them.
 * init runs the shared loader, which reads the file when it exists and then rewrites it from the
 * fields unless the read failed; save builds both sections from scratch. A section that is missing
 * or not an object leaves its fields at their current values.
 */
package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.telsalin.bitsandbalance.common.mechanics.CascadingOreMining;

/**
 * Fabric config for "bitsandbalance-enchanting.json". Keys sit in per-enchantment sections
 * ("aerodynamic", "cascading"), each with a "description" object; the elytra durability compat
 * with Enchancement sits under "aerodynamic". Each load hands the cascading keys to
 * {@link CascadingOreMining}.
 */
public final class FabricEnchantingConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-enchanting-config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "bitsandbalance-enchanting.json";

    public static volatile boolean enableEnchancementElytraDurabilityCompat = true;
    public static volatile boolean enableCascading = true;
    /**
     * Kept as written in the file, in range or not; only the copy given to CascadingOreMining is
     * clamped.
     */
    public static volatile int cascadingMaxActiveLevel = 1;
    public static volatile int cascadingLevelOneMaxOres = 8;
    public static volatile int cascadingLevelTwoMaxOres = 16;
    public static volatile int cascadingLevelThreeMaxOres = 32;

    private FabricEnchantingConfig() {
    }

    /** Start and reload hook: reads the file, or writes it with the defaults when absent. */
    public static void init() {
        FabricJsonConfigFiles.load(FILE_NAME, GSON, LOGGER, FabricEnchantingConfig::read, FabricEnchantingConfig::save);
        // Set after load returns, even when the file failed to read, so CascadingOreMining gets
        // whatever the fields hold at that point.
        CascadingOreMining.enabled = enableCascading;
        // Clamps to 1..3 without changing the field: 0 gives max(1, min(3, 0)) = 1, 5 gives max(1,
        // 3) = 3, and 2 stays 2.
        CascadingOreMining.configuredMaxLevel = Math.max(1, Math.min(3, cascadingMaxActiveLevel));
    }

    private static void read(JsonObject root) {
        // getObject returns null for a missing or non-object section, and the getters return their
        // fallback for a null object, so an absent "aerodynamic" keeps the current compat flag.
        JsonObject aerodynamic = FabricJsonConfigFiles.getObject(root, "aerodynamic");
        enableEnchancementElytraDurabilityCompat = FabricJsonConfigFiles.getBoolean(aerodynamic, "enableEnchancementElytraDurabilityCompat", enableEnchancementElytraDurabilityCompat);
        JsonObject cascading = FabricJsonConfigFiles.getObject(root, "cascading");
        enableCascading = FabricJsonConfigFiles.getBoolean(cascading, "enableCascading", enableCascading);
        // getInt only takes JSON numbers, so a quoted "2" leaves the field unchanged.
        cascadingMaxActiveLevel = FabricJsonConfigFiles.getInt(cascading, "cascadingMaxActiveLevel", cascadingMaxActiveLevel);
        cascadingLevelOneMaxOres = FabricJsonConfigFiles.getInt(cascading, "cascadingLevelOneMaxOres", cascadingLevelOneMaxOres);
        cascadingLevelTwoMaxOres = FabricJsonConfigFiles.getInt(cascading, "cascadingLevelTwoMaxOres", cascadingLevelTwoMaxOres);
        cascadingLevelThreeMaxOres = FabricJsonConfigFiles.getInt(cascading, "cascadingLevelThreeMaxOres", cascadingLevelThreeMaxOres);
    }

    /** Writes the current field values; a full rewrite. */
    public static void save() throws IOException {
        // A fresh root, so sections or keys that are not written below vanish from the file each
        // time the loader saves.
        JsonObject root = new JsonObject();
        JsonObject aerodynamic = new JsonObject();
        FabricJsonComments.put(root, "aerodynamic", "Elytra enchanting.");
        FabricJsonComments.put(aerodynamic, "enableEnchancementElytraDurabilityCompat", "With the Enchancement mod installed, keep the vanilla elytra breakable so it still uses durability.");
        aerodynamic.addProperty("enableEnchancementElytraDurabilityCompat", enableEnchancementElytraDurabilityCompat);
        root.add("aerodynamic", aerodynamic);
        JsonObject cascading = new JsonObject();
        FabricJsonComments.put(root, "cascading", "The Cascading enchantment: mining one ore of a vein mines the connected ores.");
        FabricJsonComments.put(cascading, "enableCascading", "Breaking an ore with a Cascading tool breaks the connected ores of its kind, one every few ticks. Sneak to mine a single ore.");
        FabricJsonComments.put(cascading, "cascadingMaxActiveLevel", "Highest Cascading level (1 to 3); it is also the enchantment's maximum level.");
        FabricJsonComments.put(cascading, "cascadingLevelOneMaxOres", "Ores one break mines at level I, the first ore included (1 to 64).");
        FabricJsonComments.put(cascading, "cascadingLevelTwoMaxOres", "Ores one break mines at level II, the first ore included (1 to 64).");
        FabricJsonComments.put(cascading, "cascadingLevelThreeMaxOres", "Ores one break mines at level III, the first ore included (1 to 64).");
        cascading.addProperty("enableCascading", enableCascading);
        // The raw field is written, so a level of 7 stays 7 in the file while CascadingOreMining
        // runs with 3.
        cascading.addProperty("cascadingMaxActiveLevel", cascadingMaxActiveLevel);
        cascading.addProperty("cascadingLevelOneMaxOres", cascadingLevelOneMaxOres);
        cascading.addProperty("cascadingLevelTwoMaxOres", cascadingLevelTwoMaxOres);
        cascading.addProperty("cascadingLevelThreeMaxOres", cascadingLevelThreeMaxOres);
        root.add("cascading", cascading);
        FabricJsonConfigFiles.writeRoot(FabricConfigPaths.resolve(FILE_NAME), GSON, root);
    }
}
