/*
 * Three sections of the shared content file map onto seven static flags. init reads them through
 * FabricJsonConfigFiles.load, with writeSections as the write callback, then calls
 * syncRuntimeFlags so the mirrors in FabricTweaksConfig carry the loaded values. writeSections
 * reads the whole file first and replaces only its own sections, which is what lets
 * FabricContentConfig keep its part of the same file.
 */
package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The slab-family flags. They live in "bitsandbalance-content.json", shared with
 * FabricContentConfig, under the sections "enhancedSlabs" (enabled, placeOnTop, hangBelow,
 * kneeSlabMining, mixedDoubleSlabs), "verticalSlabs" (enabled) and "stepsAndVerticalSteps"
 * (enabled); writing keeps every other section of the file.
 *
 * <p>There is deliberately no save(): the config screen writes these sections itself. The runtime
 * reads the mirrors in FabricTweaksConfig, which syncRuntimeFlags fills from these fields.
 */
public final class FabricBuildingConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-building-config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "bitsandbalance-content.json";

    /**
     * Master toggle, mirrored as FabricTweaksConfig.enableEnhancedSlabs.
     */
    public static volatile boolean enableEnhancedSlabs = true;
    public static volatile boolean enhancedSlabsPlaceOnTop = true;
    public static volatile boolean enhancedSlabsHangBelow = true;
    public static volatile boolean enhancedSlabsKneeSlabMining = true;
    public static volatile boolean enhancedSlabsMixedDoubleSlabs = true;
    /**
     * Stored under verticalSlabs.enabled, not inside enhancedSlabs.
     */
    public static volatile boolean enhancedSlabsVerticalSlabs = true;
    /**
     * Stored under stepsAndVerticalSteps.enabled; the descriptions mark this one and the vertical
     * slab flag as needing a restart.
     */
    public static volatile boolean enhancedSlabsSteps = true;

    private FabricBuildingConfig() {
    }

    /** Start and reload hook: reads the sections, writes them with descriptions, then syncs the mirrors. */
    public static void init() {
        FabricJsonConfigFiles.load(FILE_NAME, GSON, LOGGER, FabricBuildingConfig::read, FabricBuildingConfig::writeSections);
        // Runs after load so the mirrors get the values just read; with the order swapped they
        // would keep the previous ones.
        syncRuntimeFlags();
    }

    /** Copies the flags into the FabricTweaksConfig mirrors that the runtime reads. */
    public static void syncRuntimeFlags() {
        // Plain assignments with no file access, so this can be called again whenever the fields
        // change.
        FabricTweaksConfig.enableEnhancedSlabs = enableEnhancedSlabs;
        FabricTweaksConfig.enhancedSlabsHangBelow = enhancedSlabsHangBelow;
        FabricTweaksConfig.enhancedSlabsKneeSlabMining = enhancedSlabsKneeSlabMining;
        FabricTweaksConfig.enhancedSlabsMixedDoubleSlabs = enhancedSlabsMixedDoubleSlabs;
        FabricTweaksConfig.enhancedSlabsVerticalSlabs = enhancedSlabsVerticalSlabs;
        FabricTweaksConfig.enhancedSlabsSteps = enhancedSlabsSteps;
    }

    private static void read(JsonObject root) {
        // Every section stores its flag as "enabled"; the section object tells them apart, and
        // each getter falls back to the field's current value.
        JsonObject enhancedSlabs = FabricJsonConfigFiles.getObject(root, "enhancedSlabs");
        enableEnhancedSlabs = FabricJsonConfigFiles.getBoolean(enhancedSlabs, "enabled", enableEnhancedSlabs);
        enhancedSlabsPlaceOnTop = FabricJsonConfigFiles.getBoolean(enhancedSlabs, "placeOnTop", enhancedSlabsPlaceOnTop);
        enhancedSlabsHangBelow = FabricJsonConfigFiles.getBoolean(enhancedSlabs, "hangBelow", enhancedSlabsHangBelow);
        enhancedSlabsKneeSlabMining = FabricJsonConfigFiles.getBoolean(enhancedSlabs, "kneeSlabMining", enhancedSlabsKneeSlabMining);
        enhancedSlabsMixedDoubleSlabs = FabricJsonConfigFiles.getBoolean(enhancedSlabs, "mixedDoubleSlabs", enhancedSlabsMixedDoubleSlabs);
        enhancedSlabsVerticalSlabs = FabricJsonConfigFiles.getBoolean(FabricJsonConfigFiles.getObject(root, "verticalSlabs"), "enabled", enhancedSlabsVerticalSlabs);
        enhancedSlabsSteps = FabricJsonConfigFiles.getBoolean(FabricJsonConfigFiles.getObject(root, "stepsAndVerticalSteps"), "enabled", enhancedSlabsSteps);
    }

    /** Replaces this owner's three sections with the current field values; other sections stay. */
    private static void writeSections() throws IOException {
        Path configPath = FabricConfigPaths.resolve(FILE_NAME);
        // Starting from the file's current content is what keeps other sections; a fresh object
        // here would erase FabricContentConfig's settings.
        JsonObject root = FabricJsonConfigFiles.readRoot(configPath, GSON);

        // Each section object is built new, so keys inside these three sections other than the
        // ones added below do not survive a write.
        JsonObject enhancedSlabs = new JsonObject();
        // Section descriptions are put on root, key descriptions on the section object itself.
        FabricJsonComments.put(root, "enhancedSlabs", "Slab-family interaction behaviour.");
        FabricJsonComments.put(enhancedSlabs, "enabled", "Master toggle for slab-family interaction behavior.");
        FabricJsonComments.put(enhancedSlabs, "placeOnTop", "Legacy top-placement behavior toggle kept for compatibility.");
        FabricJsonComments.put(enhancedSlabs, "hangBelow", "Allow lanterns, chains, and signs to hang below supported slabs and steps.");
        FabricJsonComments.put(enhancedSlabs, "kneeSlabMining", "Allow targeted half-mining for supported slab-family blocks.");
        FabricJsonComments.put(enhancedSlabs, "mixedDoubleSlabs", "Allow different slab types to combine into mixed double slabs.");
        enhancedSlabs.addProperty("enabled", enableEnhancedSlabs);
        enhancedSlabs.addProperty("placeOnTop", enhancedSlabsPlaceOnTop);
        enhancedSlabs.addProperty("hangBelow", enhancedSlabsHangBelow);
        enhancedSlabs.addProperty("kneeSlabMining", enhancedSlabsKneeSlabMining);
        enhancedSlabs.addProperty("mixedDoubleSlabs", enhancedSlabsMixedDoubleSlabs);
        // JsonObject.add replaces any existing member under the same name, so the old section is
        // swapped out whole.
        root.add("enhancedSlabs", enhancedSlabs);

        JsonObject verticalSlabs = new JsonObject();
        FabricJsonComments.put(root, "verticalSlabs", "Vertical slabs.");
        FabricJsonComments.put(verticalSlabs, "enabled", "Enable generated vertical slab blocks, recipes, placement support, and creative-tab entries. Requires restart.");
        verticalSlabs.addProperty("enabled", enhancedSlabsVerticalSlabs);
        root.add("verticalSlabs", verticalSlabs);

        JsonObject steps = new JsonObject();
        FabricJsonComments.put(root, "stepsAndVerticalSteps", "Steps and vertical steps.");
        FabricJsonComments.put(steps, "enabled", "Enable generated step and vertical-step blocks, recipes, placement support, and creative-tab entries. Requires restart.");
        steps.addProperty("enabled", enhancedSlabsSteps);
        root.add("stepsAndVerticalSteps", steps);

        // One write of the merged root; the other sections go back out as they were read.
        FabricJsonConfigFiles.writeRoot(configPath, GSON, root);
    }
}
