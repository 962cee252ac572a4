/*
 * Loads the potion toggles from their JSON file into static volatile fields, writing the file from
 * the defaults when it is missing, and then hands the loaded values to PotionFeatureFlags in one
 * call. read pulls each key out of the "potions" section, and save rebuilds that section with a
 * description beside each key. The same key strings must appear in both, or a value that save
 * writes will not be read back. The fields are volatile, so each write is seen by other threads,
 * but a reload updates them one at a time, not as a group.
 */
package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.telsalin.bitsandbalance.common.potions.PotionFeatureFlags;

/**
 * Fabric config for "bitsandbalance-potion.json": a "potions" section whose keys are the field
 * names, with a "description" object beside them. init pushes the flags to PotionFeatureFlags;
 * the custom-brewing resource condition reads the fields.
 */
public final class FabricPotionConfig {
    /**
     * Each config class keeps its own named logger and pretty-printing Gson. GSON is passed both
     * to load and to writeRoot, so the same instance reads and writes this file.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-potion-config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "bitsandbalance-potion.json";

    /**
     * All eight toggles start on, and these declared values are what a freshly written file holds.
     */
    public static volatile boolean enableCustomBrewing = true;
    public static volatile boolean enableWitheringPotion = true;
    public static volatile boolean enableLevitationPotion = true;
    public static volatile boolean enableHastePotion = true;
    public static volatile boolean enableGlowingPotion = true;
    public static volatile boolean enableBioluminescencePotion = true;
    public static volatile boolean enableDisplacementPotion = true;
    public static volatile boolean enableReturningPotion = true;

    private FabricPotionConfig() {
    }

    /**
     * Start and reload hook: reads the file, or writes it with the defaults when absent, then
     * pushes the flags. This file has no resurfacing flag, so that one keeps its runtime value.
     */
    public static void init() {
        // Loading must finish before the sync below, or PotionFeatureFlags would receive the
        // values from before this reload.
        FabricJsonConfigFiles.load(FILE_NAME, GSON, LOGGER, FabricPotionConfig::read, FabricPotionConfig::save);
        // The arguments are positional and follow the order syncRuntimeFlags takes, not the field
        // order above: brewing, withering, resurfacing, displacement, returning, levitation,
        // haste, glowing, bioluminescence. Passing isResurfacingPotionEnabled() back in leaves
        // that flag as it was.
        PotionFeatureFlags.syncRuntimeFlags(enableCustomBrewing, enableWitheringPotion,
                PotionFeatureFlags.isResurfacingPotionEnabled(), enableDisplacementPotion, enableReturningPotion,
                enableLevitationPotion, enableHastePotion, enableGlowingPotion, enableBioluminescencePotion);
    }

    private static void read(JsonObject root) {
        JsonObject potions = FabricJsonConfigFiles.getObject(root, "potions");
        // Each lookup is given the field's current value as its fallback, not the declared
        // default.
        enableCustomBrewing = FabricJsonConfigFiles.getBoolean(potions, "enableCustomBrewing", enableCustomBrewing);
        enableWitheringPotion = FabricJsonConfigFiles.getBoolean(potions, "enableWitheringPotion", enableWitheringPotion);
        enableLevitationPotion = FabricJsonConfigFiles.getBoolean(potions, "enableLevitationPotion", enableLevitationPotion);
        enableHastePotion = FabricJsonConfigFiles.getBoolean(potions, "enableHastePotion", enableHastePotion);
        enableGlowingPotion = FabricJsonConfigFiles.getBoolean(potions, "enableGlowingPotion", enableGlowingPotion);
        enableBioluminescencePotion = FabricJsonConfigFiles.getBoolean(potions, "enableBioluminescencePotion", enableBioluminescencePotion);
        enableDisplacementPotion = FabricJsonConfigFiles.getBoolean(potions, "enableDisplacementPotion", enableDisplacementPotion);
        enableReturningPotion = FabricJsonConfigFiles.getBoolean(potions, "enableReturningPotion", enableReturningPotion);
    }

    /** Writes the current field values; a full rewrite. */
    public static void save() throws IOException {
        // Starting from a new root means that any key not rebuilt here, in either the root or the
        // "potions" section, is gone from the file after saving.
        JsonObject root = new JsonObject();
        JsonObject potions = new JsonObject();
        // The section's own description goes into the root, while each toggle's description goes
        // into the section object.
        FabricJsonComments.put(root, "potions", "Custom potions and their brewing recipes.");
        FabricJsonComments.put(potions, "enableCustomBrewing", "Master toggle for the custom brewing recipes; when off, none of the potions below can be brewed.");
        FabricJsonComments.put(potions, "enableWitheringPotion", "Enable the Withering potion family, including brewing recipes and potion variants.");
        FabricJsonComments.put(potions, "enableLevitationPotion", "Enable the Levitation potion family, including brewing recipes and potion variants.");
        FabricJsonComments.put(potions, "enableHastePotion", "Enable the Haste potion family, including brewing recipes and potion variants.");
        FabricJsonComments.put(potions, "enableGlowingPotion", "Enable the Glowing potion family, including brewing recipes and potion variants.");
        FabricJsonComments.put(potions, "enableBioluminescencePotion", "Enable the Bioluminescence potion family; its brewing also needs the Glowing potion.");
        FabricJsonComments.put(potions, "enableDisplacementPotion", "Enable the Displacement potion family, including brewing recipes and potion variants.");
        FabricJsonComments.put(potions, "enableReturningPotion", "Enable the Returning potion family; its brewing also needs the Displacement potion.");
        potions.addProperty("enableCustomBrewing", enableCustomBrewing);
        potions.addProperty("enableWitheringPotion", enableWitheringPotion);
        potions.addProperty("enableLevitationPotion", enableLevitationPotion);
        potions.addProperty("enableHastePotion", enableHastePotion);
        potions.addProperty("enableGlowingPotion", enableGlowingPotion);
        potions.addProperty("enableBioluminescencePotion", enableBioluminescencePotion);
        potions.addProperty("enableDisplacementPotion", enableDisplacementPotion);
        potions.addProperty("enableReturningPotion", enableReturningPotion);
        root.add("potions", potions);
        // The path is resolved from FILE_NAME, the same name init hands to load, so the file
        // written is the one that is read.
        FabricJsonConfigFiles.writeRoot(FabricConfigPaths.resolve(FILE_NAME), GSON, root);
    }
}
