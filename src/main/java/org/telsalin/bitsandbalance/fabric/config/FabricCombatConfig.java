/*
 * Holds the Second Chance settings as public static fields that other code reads, and keeps them
 * in step with one flat JSON file. init hands read and save to the shared loader, which reads the
 * file when it exists and then rewrites it from the fields unless that read failed, so a first
 * start writes the defaults and later starts fill in new keys and descriptions. read overwrites a
 * field only when its key holds a JSON value of the right type, and nothing here clamps the
 * numbers, so readers get them as written.
 */
package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric config for "bitsandbalance-combat.json": one flat object whose keys are the field names,
 * with a "description" object beside them. Second Chance reads these fields.
 */
public final class FabricCombatConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-combat-config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "bitsandbalance-combat.json";

    /**
     * Each field is volatile on its own, so a reload's write is seen at once by other threads, but
     * the ten fields are not swapped as one unit.
     */
    public static volatile boolean enableSecondChance = true;
    public static volatile boolean secondChanceExcludeFallDamage = true;
    public static volatile int secondChanceHealthThresholdHearts = 5;
    public static volatile int secondChanceCooldownDays = 1;
    public static volatile boolean secondChanceResetOnRespawn = true;
    public static volatile boolean secondChanceToastEnabled = true;
    public static volatile boolean secondChanceResistanceEnabled = true;
    public static volatile int secondChanceResistanceLevel = 2;
    public static volatile boolean secondChanceNauseaEnabled = true;
    public static volatile int secondChanceNauseaLevel = 1;

    private FabricCombatConfig() {
    }

    /** Start and reload hook: reads the file, or writes it with the defaults when absent. */
    public static void init() {
        // A failed read (bad JSON, or a root that is no object) is logged by the loader and skips
        // both read and save, so the fields keep their previous values and the file is left
        // untouched.
        FabricJsonConfigFiles.load(FILE_NAME, GSON, LOGGER, FabricCombatConfig::read, FabricCombatConfig::save);
    }

    private static void read(JsonObject root) {
        // Each fallback is the field's current value, not its declared default: on a reload, a key
        // deleted from the file or given the wrong type keeps the value loaded last, e.g. a
        // threshold read earlier as 3 stays 3 when the key becomes the string "3".
        enableSecondChance = FabricJsonConfigFiles.getBoolean(root, "enableSecondChance", enableSecondChance);
        secondChanceExcludeFallDamage = FabricJsonConfigFiles.getBoolean(root, "secondChanceExcludeFallDamage", secondChanceExcludeFallDamage);
        secondChanceHealthThresholdHearts = FabricJsonConfigFiles.getInt(root, "secondChanceHealthThresholdHearts", secondChanceHealthThresholdHearts);
        secondChanceCooldownDays = FabricJsonConfigFiles.getInt(root, "secondChanceCooldownDays", secondChanceCooldownDays);
        secondChanceResetOnRespawn = FabricJsonConfigFiles.getBoolean(root, "secondChanceResetOnRespawn", secondChanceResetOnRespawn);
        secondChanceToastEnabled = FabricJsonConfigFiles.getBoolean(root, "secondChanceToastEnabled", secondChanceToastEnabled);
        secondChanceResistanceEnabled = FabricJsonConfigFiles.getBoolean(root, "secondChanceResistanceEnabled", secondChanceResistanceEnabled);
        secondChanceResistanceLevel = FabricJsonConfigFiles.getInt(root, "secondChanceResistanceLevel", secondChanceResistanceLevel);
        secondChanceNauseaEnabled = FabricJsonConfigFiles.getBoolean(root, "secondChanceNauseaEnabled", secondChanceNauseaEnabled);
        secondChanceNauseaLevel = FabricJsonConfigFiles.getInt(root, "secondChanceNauseaLevel", secondChanceNauseaLevel);
    }

    /** Writes the current field values; a full rewrite. */
    public static void save() throws IOException {
        // A fresh object, so any key in the file that is not written below is dropped each time
        // the loader saves.
        JsonObject root = new JsonObject();
        FabricJsonComments.put(root, "enableSecondChance", "Enable the Second Chance anti-one-shot mechanic for players.");
        FabricJsonComments.put(root, "secondChanceExcludeFallDamage", "Prevent fall damage from triggering Second Chance.");
        FabricJsonComments.put(root, "secondChanceHealthThresholdHearts", "Player must have more than this many hearts before a lethal hit can trigger Second Chance.");
        FabricJsonComments.put(root, "secondChanceCooldownDays", "Cooldown in Minecraft days between Second Chance triggers. Set to 0 to disable the cooldown.");
        FabricJsonComments.put(root, "secondChanceResetOnRespawn", "Reset the Second Chance cooldown after the player respawns.");
        FabricJsonComments.put(root, "secondChanceToastEnabled", "Show an advancement-style toast when Second Chance saves the player.");
        FabricJsonComments.put(root, "secondChanceResistanceEnabled", "Apply Resistance after Second Chance triggers.");
        FabricJsonComments.put(root, "secondChanceResistanceLevel", "Resistance effect level to apply after Second Chance triggers.");
        FabricJsonComments.put(root, "secondChanceNauseaEnabled", "Apply Nausea after Second Chance triggers.");
        FabricJsonComments.put(root, "secondChanceNauseaLevel", "Nausea effect level to apply after Second Chance triggers.");
        // Values go in after the descriptions; Gson's JsonObject keeps insertion order, so the
        // order of these calls sets the key order in the written file.
        root.addProperty("enableSecondChance", enableSecondChance);
        root.addProperty("secondChanceExcludeFallDamage", secondChanceExcludeFallDamage);
        root.addProperty("secondChanceHealthThresholdHearts", secondChanceHealthThresholdHearts);
        root.addProperty("secondChanceCooldownDays", secondChanceCooldownDays);
        root.addProperty("secondChanceResetOnRespawn", secondChanceResetOnRespawn);
        root.addProperty("secondChanceToastEnabled", secondChanceToastEnabled);
        root.addProperty("secondChanceResistanceEnabled", secondChanceResistanceEnabled);
        root.addProperty("secondChanceResistanceLevel", secondChanceResistanceLevel);
        root.addProperty("secondChanceNauseaEnabled", secondChanceNauseaEnabled);
        root.addProperty("secondChanceNauseaLevel", secondChanceNauseaLevel);
        // The path is resolved here rather than taken from the loader, so save also works when
        // called on its own; writeRoot creates the config directory first.
        FabricJsonConfigFiles.writeRoot(FabricConfigPaths.resolve(FILE_NAME), GSON, root);
    }
}
