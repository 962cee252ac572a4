/*
 * Balance settings held as static volatile fields, each starting at its default. init passes read
 * and save to FabricJsonConfigFiles.load, which fills the fields from the file or creates the file
 * from them. read gives every getter the field's current value as fallback, so on a reload a key
 * the file lacks keeps whatever the field held. volatile lets threads reading the flags see a
 * value as soon as read replaces it.
 */
package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric config for "bitsandbalance-balance.json": one flat object whose keys are the field names,
 * with a "description" object beside them. The common side reads the fields through
 * BalanceFeatureFlags and GameplayFeatureFlags.
 */
public final class FabricBalanceConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-balance-config");
    /**
     * Pretty printing keeps the written file readable and hand-editable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * File name, resolved through FabricConfigPaths when writing.
     */
    private static final String FILE_NAME = "bitsandbalance-balance.json";

    public static volatile boolean enableBalancedElytra = true;
    /**
     * Ints are taken from the file without bounds checks; this one and nerfedMendingMultiplier
     * reach their users unchanged, zero and negatives included.
     */
    public static volatile int balancedElytraBlocksPerDurability = 100;
    public static volatile boolean enableFoodAlwaysEdible = true;
    public static volatile boolean enableFullEnderDragonXp = true;
    public static volatile boolean enableNerfedMending = true;
    public static volatile int nerfedMendingMultiplier = 2;
    public static volatile boolean enableSourceDependentIFrames = true;
    /**
     * Damage source ids; read replaces this set with a new one instead of changing it in place.
     */
    public static volatile Set<String> sourceIFrameBlacklist = new LinkedHashSet<>();
    public static volatile boolean enableNerfedDiscounts = true;
    public static volatile boolean removeZombieCureDiscounts = false;
    public static volatile double maxVillagerDiscount = 0.5;

    private FabricBalanceConfig() {
    }

    /** Start and reload hook: reads the file, or writes it with the defaults when absent. */
    public static void init() {
        FabricJsonConfigFiles.load(FILE_NAME, GSON, LOGGER, FabricBalanceConfig::read, FabricBalanceConfig::save);
    }

    private static void read(JsonObject root) {
        // Each getter takes the field itself as fallback: on first load that is the declared
        // default, on reload the value from the previous read.
        enableBalancedElytra = FabricJsonConfigFiles.getBoolean(root, "enableBalancedElytra", enableBalancedElytra);
        balancedElytraBlocksPerDurability = FabricJsonConfigFiles.getInt(root, "balancedElytraBlocksPerDurability", balancedElytraBlocksPerDurability);
        enableFoodAlwaysEdible = FabricJsonConfigFiles.getBoolean(root, "enableFoodAlwaysEdible", enableFoodAlwaysEdible);
        enableFullEnderDragonXp = FabricJsonConfigFiles.getBoolean(root, "enableFullEnderDragonXp", enableFullEnderDragonXp);
        enableNerfedMending = FabricJsonConfigFiles.getBoolean(root, "enableNerfedMending", enableNerfedMending);
        nerfedMendingMultiplier = FabricJsonConfigFiles.getInt(root, "nerfedMendingMultiplier", nerfedMendingMultiplier);
        enableSourceDependentIFrames = FabricJsonConfigFiles.getBoolean(root, "enableSourceDependentIFrames", enableSourceDependentIFrames);
        // Copying into a LinkedHashSet keeps the file's order, drops duplicate ids and gives the
        // field its own set.
        sourceIFrameBlacklist = new LinkedHashSet<>(FabricJsonConfigFiles.getStrings(root, "sourceIFrameBlacklist", sourceIFrameBlacklist));
        enableNerfedDiscounts = FabricJsonConfigFiles.getBoolean(root, "enableNerfedDiscounts", enableNerfedDiscounts);
        removeZombieCureDiscounts = FabricJsonConfigFiles.getBoolean(root, "removeZombieCureDiscounts", removeZombieCureDiscounts);
        // Read as a double with no range check here, so any number in the file is taken as is.
        maxVillagerDiscount = FabricJsonConfigFiles.getDouble(root, "maxVillagerDiscount", maxVillagerDiscount);
    }

    /** Writes the current field values; a full rewrite. */
    public static void save() throws IOException {
        // Descriptions go in first, then the values; the key names must match those in read or a
        // value written here would not be read back.
        JsonObject root = new JsonObject();
        FabricJsonComments.put(root, "enableBalancedElytra", "Make elytra durability wear by distance flown.");
        FabricJsonComments.put(root, "balancedElytraBlocksPerDurability", "Blocks flown per point of elytra durability lost when balanced elytra is on.");
        FabricJsonComments.put(root, "enableFoodAlwaysEdible", "Allow eating food even when the hunger bar is full.");
        FabricJsonComments.put(root, "enableFullEnderDragonXp", "Drop the full first-kill experience every time the Ender Dragon dies.");
        FabricJsonComments.put(root, "enableNerfedMending", "Make Mending repair less durability per experience point.");
        FabricJsonComments.put(root, "nerfedMendingMultiplier", "Strength of the Mending nerf when nerfed mending is on.");
        FabricJsonComments.put(root, "enableSourceDependentIFrames", "Give invulnerability frames per damage source, so hits from different sources are not swallowed.");
        FabricJsonComments.put(root, "sourceIFrameBlacklist", "Damage source ids that keep the vanilla shared invulnerability frames. Example: minecraft:in_fire.");
        FabricJsonComments.put(root, "enableNerfedDiscounts", "Limit how far villager prices can drop from discounts.");
        FabricJsonComments.put(root, "removeZombieCureDiscounts", "Remove the discounts granted for curing a zombie villager.");
        FabricJsonComments.put(root, "maxVillagerDiscount", "Largest discount villagers may give when nerfed discounts are on.");
        root.addProperty("enableBalancedElytra", enableBalancedElytra);
        root.addProperty("balancedElytraBlocksPerDurability", balancedElytraBlocksPerDurability);
        root.addProperty("enableFoodAlwaysEdible", enableFoodAlwaysEdible);
        root.addProperty("enableFullEnderDragonXp", enableFullEnderDragonXp);
        root.addProperty("enableNerfedMending", enableNerfedMending);
        root.addProperty("nerfedMendingMultiplier", nerfedMendingMultiplier);
        root.addProperty("enableSourceDependentIFrames", enableSourceDependentIFrames);
        // The blacklist is written as a JSON array.
        root.add("sourceIFrameBlacklist", FabricJsonConfigFiles.toArray(sourceIFrameBlacklist));
        root.addProperty("enableNerfedDiscounts", enableNerfedDiscounts);
        root.addProperty("removeZombieCureDiscounts", removeZombieCureDiscounts);
        root.addProperty("maxVillagerDiscount", maxVillagerDiscount);
        // Writes to the path FabricConfigPaths resolves for FILE_NAME.
        FabricJsonConfigFiles.writeRoot(FabricConfigPaths.resolve(FILE_NAME), GSON, root);
    }
}
