/*
 * Holds the gameplay tweak toggles as static volatile fields, loaded from their own JSON file at
 * start and reload and written from the defaults when the file is missing. read copies each
 * top-level key into its field, and save rebuilds the whole object with a description beside each
 * key, so both must name the same keys. A second group of fields mirrors the slab options of
 * another config; nothing here loads or saves them, and two helpers combine them into checks.
 * Volatile makes each field's write visible across threads, but a reload changes them one at a
 * time.
 */
package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric config for "bitsandbalance-tweaks.json": one flat object whose keys are the field names,
 * with a "description" object beside them.
 *
 * <p>The enhanced-slab fields are runtime mirrors of FabricBuildingConfig, which owns and saves them
 * in the content file; FabricBuildingConfig.syncRuntimeFlags copies them here. They are neither read
 * from nor written to this file, and the config screen hides them.
 */
public final class FabricTweaksConfig {
    /**
     * Each config class has its own named logger and pretty-printing Gson, and the same GSON
     * serves both loading and writing this file.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-tweaks-config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "bitsandbalance-tweaks.json";

    /**
     * Trapdoor chaining, same-block-only pairing and both redstone inclusions start off; every
     * other saved toggle starts on.
     */
    public static volatile boolean enableDoubleDoorOpening = true;
    public static volatile boolean doubleDoorCrouchSingle = true;
    public static volatile boolean doubleDoorChainTrapdoors = false;
    public static volatile boolean doubleDoorSameBlockOnly = false;
    public static volatile boolean doubleDoorsWithRedstone = true;
    public static volatile boolean doubleDoorRedstoneIncludeIron = false;
    public static volatile boolean doubleDoorRedstoneIncludeTrapdoors = false;
    public static volatile boolean enableCampfiresIgniteEntities = true;
    public static volatile boolean enableAutomaticToolRestock = true;
    public static volatile boolean enableAutomaticBlockRestock = true;
    /**
     * The two recovery compass readout toggles below sit beside this master toggle. Each has its
     * own key and is read on its own.
     */
    public static volatile boolean enableImprovedRecoveryCompass = true;
    public static volatile boolean recoveryCompassShowDistance = true;
    public static volatile boolean recoveryCompassShowCoordsOnRightClick = true;
    public static volatile boolean enableSpeedyHappyGhasts = true;
    public static volatile boolean enableGlowingTorchflowers = true;
    /**
     * Going by the descriptions in save, enableSitting turns sitting on, while toggleSitting only
     * picks whether the sit key switches the state or must be held.
     */
    public static volatile boolean enableSitting = true;
    public static volatile boolean toggleSitting = true;
    public static volatile boolean allowMixedCandlePlacement = true;

    // Runtime mirrors of FabricBuildingConfig (same names, same defaults).
    public static volatile boolean enableEnhancedSlabs = true;
    /**
     * Until the copy from FabricBuildingConfig runs, these hold their declared values, all on,
     * because this class never assigns them itself.
     */
    public static volatile boolean enhancedSlabsHangBelow = true;
    public static volatile boolean enhancedSlabsKneeSlabMining = true;
    public static volatile boolean enhancedSlabsMixedDoubleSlabs = true;
    public static volatile boolean enhancedSlabsVerticalSlabs = true;
    public static volatile boolean enhancedSlabsSteps = true;

    /**
     * The class is never instantiated; all of its state is static and shared by every caller in
     * the process.
     */
    private FabricTweaksConfig() {
    }

    /**
     * True when any slab-family behaviour that the client break prediction handles is on; each of
     * its branches then checks its own flag.
     */
    public static boolean isAnyEnhancedSlabBehaviorEnabled() {
        // The terms are ORed without requiring the master toggle, and enhancedSlabsHangBelow is
        // not among them. For example, enableEnhancedSlabs off with enhancedSlabsSteps on gives
        // true here, while isStepRuntimeEnabled gives false. With only enhancedSlabsHangBelow on,
        // this returns false.
        return enableEnhancedSlabs || enhancedSlabsKneeSlabMining || enhancedSlabsMixedDoubleSlabs
                || enhancedSlabsVerticalSlabs || enhancedSlabsSteps;
    }

    /** Steps need both the slab-family master toggle and the steps feature. */
    public static boolean isStepRuntimeEnabled() {
        // Both flags must be on. With every mirror at its default this is true, and switching off
        // either one makes it false.
        return enableEnhancedSlabs && enhancedSlabsSteps;
    }

    /** Start and reload hook: reads the file, or writes it with the defaults when absent. */
    public static void init() {
        // The read callback fills only the saved toggles. When load writes a missing file through
        // save, it writes the values currently in memory.
        FabricJsonConfigFiles.load(FILE_NAME, GSON, LOGGER, FabricTweaksConfig::read, FabricTweaksConfig::save);
    }

    /**
     * Keys sit at the top level, with no section object. Each lookup passes the field's current
     * value as its fallback rather than the declared default. The six slab mirrors have no keys
     * here.
     */
    private static void read(JsonObject root) {
        enableDoubleDoorOpening = FabricJsonConfigFiles.getBoolean(root, "enableDoubleDoorOpening", enableDoubleDoorOpening);
        doubleDoorCrouchSingle = FabricJsonConfigFiles.getBoolean(root, "doubleDoorCrouchSingle", doubleDoorCrouchSingle);
        doubleDoorChainTrapdoors = FabricJsonConfigFiles.getBoolean(root, "doubleDoorChainTrapdoors", doubleDoorChainTrapdoors);
        doubleDoorSameBlockOnly = FabricJsonConfigFiles.getBoolean(root, "doubleDoorSameBlockOnly", doubleDoorSameBlockOnly);
        doubleDoorsWithRedstone = FabricJsonConfigFiles.getBoolean(root, "doubleDoorsWithRedstone", doubleDoorsWithRedstone);
        doubleDoorRedstoneIncludeIron = FabricJsonConfigFiles.getBoolean(root, "doubleDoorRedstoneIncludeIron", doubleDoorRedstoneIncludeIron);
        doubleDoorRedstoneIncludeTrapdoors = FabricJsonConfigFiles.getBoolean(root, "doubleDoorRedstoneIncludeTrapdoors", doubleDoorRedstoneIncludeTrapdoors);
        enableCampfiresIgniteEntities = FabricJsonConfigFiles.getBoolean(root, "enableCampfiresIgniteEntities", enableCampfiresIgniteEntities);
        enableAutomaticToolRestock = FabricJsonConfigFiles.getBoolean(root, "enableAutomaticToolRestock", enableAutomaticToolRestock);
        enableAutomaticBlockRestock = FabricJsonConfigFiles.getBoolean(root, "enableAutomaticBlockRestock", enableAutomaticBlockRestock);
        enableImprovedRecoveryCompass = FabricJsonConfigFiles.getBoolean(root, "enableImprovedRecoveryCompass", enableImprovedRecoveryCompass);
        recoveryCompassShowDistance = FabricJsonConfigFiles.getBoolean(root, "recoveryCompassShowDistance", recoveryCompassShowDistance);
        recoveryCompassShowCoordsOnRightClick = FabricJsonConfigFiles.getBoolean(root, "recoveryCompassShowCoordsOnRightClick", recoveryCompassShowCoordsOnRightClick);
        enableSpeedyHappyGhasts = FabricJsonConfigFiles.getBoolean(root, "enableSpeedyHappyGhasts", enableSpeedyHappyGhasts);
        enableGlowingTorchflowers = FabricJsonConfigFiles.getBoolean(root, "enableGlowingTorchflowers", enableGlowingTorchflowers);
        enableSitting = FabricJsonConfigFiles.getBoolean(root, "enableSitting", enableSitting);
        toggleSitting = FabricJsonConfigFiles.getBoolean(root, "toggleSitting", toggleSitting);
        allowMixedCandlePlacement = FabricJsonConfigFiles.getBoolean(root, "allowMixedCandlePlacement", allowMixedCandlePlacement);
    }

    /** Writes the current field values, without the mirrors; a full rewrite. */
    public static void save() throws IOException {
        // Starting from an empty object means that any key in the file not rebuilt below,
        // including any slab keys added by hand, is dropped on save. A save that first reads the
        // existing root would keep such keys.
        JsonObject root = new JsonObject();
        // Descriptions are written first and the values after. Each key named here needs a
        // matching addProperty call and a matching lookup in read, or the file and the fields
        // drift apart.
        FabricJsonComments.put(root, "enableDoubleDoorOpening", "Open and close both halves of a double door together.");
        FabricJsonComments.put(root, "doubleDoorCrouchSingle", "While crouching, open only the clicked door of a double door.");
        FabricJsonComments.put(root, "doubleDoorChainTrapdoors", "Open neighbouring trapdoors together, as with double doors.");
        FabricJsonComments.put(root, "doubleDoorSameBlockOnly", "Only pair doors made of the same block.");
        FabricJsonComments.put(root, "doubleDoorsWithRedstone", "Let a redstone signal open both halves of a double door.");
        FabricJsonComments.put(root, "doubleDoorRedstoneIncludeIron", "Include iron doors in redstone double door opening.");
        FabricJsonComments.put(root, "doubleDoorRedstoneIncludeTrapdoors", "Include trapdoors in redstone double door opening.");
        FabricJsonComments.put(root, "enableCampfiresIgniteEntities", "Let lit campfires set entities standing on them on fire.");
        FabricJsonComments.put(root, "enableAutomaticToolRestock", "Automatically replace broken hotbar tools from matching tools in your inventory.");
        FabricJsonComments.put(root, "enableAutomaticBlockRestock", "Automatically refill depleted hotbar building blocks from matching blocks in your inventory.");
        FabricJsonComments.put(root, "enableImprovedRecoveryCompass", "Add readouts to the recovery compass.");
        FabricJsonComments.put(root, "recoveryCompassShowDistance", "Show the distance to your last death point while holding a recovery compass.");
        FabricJsonComments.put(root, "recoveryCompassShowCoordsOnRightClick", "Right-click a recovery compass to toggle the coordinates of your last death point (hold Shift for the vanilla use).");
        FabricJsonComments.put(root, "enableSpeedyHappyGhasts", "Let speed effects make happy ghasts fly faster.");
        FabricJsonComments.put(root, "enableGlowingTorchflowers", "Make torchflowers emit light.");
        FabricJsonComments.put(root, "enableSitting", "Let players sit down where they stand with the sit key.");
        FabricJsonComments.put(root, "toggleSitting", "Press the sit key once to sit and again to stand up; when off, sit only while the key is held.");
        FabricJsonComments.put(root, "allowMixedCandlePlacement", "Let candles of different colours be placed together as one candle bundle; each candle keeps its colour.");
        // Eighteen values follow, one for each saved toggle, in the same order as the fields and
        // as read.
        root.addProperty("enableDoubleDoorOpening", enableDoubleDoorOpening);
        root.addProperty("doubleDoorCrouchSingle", doubleDoorCrouchSingle);
        root.addProperty("doubleDoorChainTrapdoors", doubleDoorChainTrapdoors);
        root.addProperty("doubleDoorSameBlockOnly", doubleDoorSameBlockOnly);
        root.addProperty("doubleDoorsWithRedstone", doubleDoorsWithRedstone);
        root.addProperty("doubleDoorRedstoneIncludeIron", doubleDoorRedstoneIncludeIron);
        root.addProperty("doubleDoorRedstoneIncludeTrapdoors", doubleDoorRedstoneIncludeTrapdoors);
        root.addProperty("enableCampfiresIgniteEntities", enableCampfiresIgniteEntities);
        root.addProperty("enableAutomaticToolRestock", enableAutomaticToolRestock);
        root.addProperty("enableAutomaticBlockRestock", enableAutomaticBlockRestock);
        root.addProperty("enableImprovedRecoveryCompass", enableImprovedRecoveryCompass);
        root.addProperty("recoveryCompassShowDistance", recoveryCompassShowDistance);
        root.addProperty("recoveryCompassShowCoordsOnRightClick", recoveryCompassShowCoordsOnRightClick);
        root.addProperty("enableSpeedyHappyGhasts", enableSpeedyHappyGhasts);
        root.addProperty("enableGlowingTorchflowers", enableGlowingTorchflowers);
        root.addProperty("enableSitting", enableSitting);
        root.addProperty("toggleSitting", toggleSitting);
        root.addProperty("allowMixedCandlePlacement", allowMixedCandlePlacement);
        // The path comes from FILE_NAME, the same name init hands to load, so this overwrites the
        // file that is read.
        FabricJsonConfigFiles.writeRoot(FabricConfigPaths.resolve(FILE_NAME), GSON, root);
    }
}
