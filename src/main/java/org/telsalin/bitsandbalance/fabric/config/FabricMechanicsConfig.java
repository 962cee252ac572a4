package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.telsalin.bitsandbalance.common.mechanics.AutoWaterloggingRuntime;

/**
 * Fabric config for "bitsandbalance-mechanics.json". The auto-waterlogging keys sit in the
 * "waterlogging" section, with its "description" object; each load hands them to
 * {@link AutoWaterloggingRuntime}.
 */
public final class FabricMechanicsConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-mechanics-config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "bitsandbalance-mechanics.json";

    public static volatile boolean enableWaterlogging = true;
    public static volatile boolean waterloggingDoors = true;
    public static volatile boolean waterloggingFenceGates = true;
    public static volatile boolean waterloggingPressurePlates = true;
    public static volatile boolean waterloggingWorldgen = false;
    public static volatile String waterloggingMode = AutoWaterloggingRuntime.MODE_BLACKLIST;
    public static volatile List<String> waterloggingBlockIds = AutoWaterloggingRuntime.defaultBlockIds();

    private FabricMechanicsConfig() {
    }

    /** Start and reload hook: reads the file, or writes it with the defaults when absent, then applies it. */
    public static void init() {
        FabricJsonConfigFiles.load(FILE_NAME, GSON, LOGGER, FabricMechanicsConfig::read, FabricMechanicsConfig::save);
        AutoWaterloggingRuntime.applyConfig(enableWaterlogging, waterloggingMode, waterloggingBlockIds,
                waterloggingDoors, waterloggingFenceGates, waterloggingPressurePlates, waterloggingWorldgen);
    }

    private static void read(JsonObject root) {
        JsonObject waterlogging = FabricJsonConfigFiles.getObject(root, "waterlogging");
        enableWaterlogging = FabricJsonConfigFiles.getBoolean(waterlogging, "enableWaterlogging", enableWaterlogging);
        waterloggingDoors = FabricJsonConfigFiles.getBoolean(waterlogging, "waterloggingDoors", waterloggingDoors);
        waterloggingFenceGates = FabricJsonConfigFiles.getBoolean(waterlogging, "waterloggingFenceGates", waterloggingFenceGates);
        waterloggingPressurePlates = FabricJsonConfigFiles.getBoolean(waterlogging, "waterloggingPressurePlates", waterloggingPressurePlates);
        waterloggingWorldgen = FabricJsonConfigFiles.getBoolean(waterlogging, "waterloggingWorldgen", waterloggingWorldgen);
        if (waterlogging != null && waterlogging.get("waterloggingMode") instanceof JsonPrimitive mode && mode.isString()) {
            waterloggingMode = AutoWaterloggingRuntime.normalizeMode(mode.getAsString());
        }
        waterloggingBlockIds = FabricJsonConfigFiles.getStrings(waterlogging, "waterloggingBlockIds", waterloggingBlockIds);
    }

    /** Writes the current field values; a full rewrite. */
    public static void save() throws IOException {
        JsonObject root = new JsonObject();
        JsonObject waterlogging = new JsonObject();
        FabricJsonComments.put(root, "waterlogging", "Automatic waterlogging of placed blocks.");
        FabricJsonComments.put(waterlogging, "enableWaterlogging", "Automatically waterlog waterloggable blocks placed into water.");
        waterlogging.addProperty("enableWaterlogging", enableWaterlogging);
        FabricJsonComments.put(waterlogging, "waterloggingDoors", "Allow doors to be automatically waterlogged per block half.");
        waterlogging.addProperty("waterloggingDoors", waterloggingDoors);
        FabricJsonComments.put(waterlogging, "waterloggingFenceGates", "Allow fence gates to be automatically waterlogged.");
        waterlogging.addProperty("waterloggingFenceGates", waterloggingFenceGates);
        FabricJsonComments.put(waterlogging, "waterloggingPressurePlates", "Allow pressure plates, including weighted pressure plates, to be automatically waterlogged.");
        waterlogging.addProperty("waterloggingPressurePlates", waterloggingPressurePlates);
        FabricJsonComments.put(waterlogging, "waterloggingWorldgen", "Allow automatic waterlogging during world generation or structure placement.");
        waterlogging.addProperty("waterloggingWorldgen", waterloggingWorldgen);
        FabricJsonComments.put(waterlogging, "waterloggingMode", "BLACKLIST affects all blocks except the listed ids, WHITELIST only the listed ids.");
        waterlogging.addProperty("waterloggingMode", waterloggingMode);
        FabricJsonComments.put(waterlogging, "waterloggingBlockIds", "Block ids of the blacklist or whitelist, e.g. minecraft:oak_door.");
        waterlogging.add("waterloggingBlockIds", FabricJsonConfigFiles.toArray(waterloggingBlockIds));
        root.add("waterlogging", waterlogging);
        FabricJsonConfigFiles.writeRoot(FabricConfigPaths.resolve(FILE_NAME), GSON, root);
    }
}
