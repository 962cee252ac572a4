/*
 * Keeps the Glow Goo settings in static fields, loads them from the "glowGoo" section of a JSON
 * file that also holds other sections, and passes them on to GlowGooRuntime. init runs the shared
 * loader (read when the file exists, then save) and then applies the fields; save reads the whole
 * file back first and swaps in only its own section.
 */
package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.telsalin.bitsandbalance.common.mechanics.GlowGooRuntime;

/**
 * Fabric config for "bitsandbalance-content.json": the "glowGoo" section, handed to
 * {@link GlowGooRuntime} on each load.
 *
 * <p>FabricBuildingConfig keeps its slab-family sections in this file too, so saving must keep them.
 */
public final class FabricContentConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-content-config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "bitsandbalance-content.json";

    public static volatile boolean enableGlowGoo = true;
    public static volatile boolean enableBioluminescence = true;
    public static volatile int bioluminescenceLightLevel = 12;

    private FabricContentConfig() {
    }

    /** Start and reload hook: reads the file, or writes it when absent, then applies it. */
    public static void init() {
        FabricJsonConfigFiles.load(FILE_NAME, GSON, LOGGER, FabricContentConfig::read, FabricContentConfig::save);
        // Runs even when the loader logged a failure, so the runtime then gets the values already
        // in memory.
        GlowGooRuntime.applyConfig(enableGlowGoo, enableBioluminescence, bioluminescenceLightLevel);
    }

    private static void read(JsonObject root) {
        // Null when the section is missing or not an object; the getters below then return their
        // fallbacks, which are the current field values.
        JsonObject glowGoo = FabricJsonConfigFiles.getObject(root, "glowGoo");
        enableGlowGoo = FabricJsonConfigFiles.getBoolean(glowGoo, "enableGlowGoo", enableGlowGoo);
        enableBioluminescence = FabricJsonConfigFiles.getBoolean(glowGoo, "enableBioluminescence", enableBioluminescence);
        bioluminescenceLightLevel = FabricJsonConfigFiles.getInt(glowGoo, "bioluminescenceLightLevel", bioluminescenceLightLevel);
    }

    /** Replaces the "glowGoo" section with the current field values; other sections stay. */
    public static void save() throws IOException {
        Path configPath = FabricConfigPaths.resolve(FILE_NAME);
        // A missing file yields an empty object; bad JSON throws before anything is written, so
        // the other sections are never overwritten with an empty root.
        JsonObject root = FabricJsonConfigFiles.readRoot(configPath, GSON);
        // Built fresh, so keys inside the old section that are not written here are dropped, while
        // root.add below replaces the old section whole.
        JsonObject glowGoo = new JsonObject();
        FabricJsonComments.put(root, "glowGoo", "Glow Goo and the Bioluminescence it gives.");
        FabricJsonComments.put(glowGoo, "enableGlowGoo", "Enable Glow Goo, a throwable item that creates bright waterloggable splatter and can apply Bioluminescence.");
        FabricJsonComments.put(glowGoo, "enableBioluminescence", "Entities with Bioluminescence light up the blocks around them.");
        FabricJsonComments.put(glowGoo, "bioluminescenceLightLevel", "Light level (0 to 15) at a glowing entity; it fades with distance and as the effect runs out.");
        glowGoo.addProperty("enableGlowGoo", enableGlowGoo);
        glowGoo.addProperty("enableBioluminescence", enableBioluminescence);
        glowGoo.addProperty("bioluminescenceLightLevel", bioluminescenceLightLevel);
        root.add("glowGoo", glowGoo);
        FabricJsonConfigFiles.writeRoot(configPath, GSON, root);
    }
}
