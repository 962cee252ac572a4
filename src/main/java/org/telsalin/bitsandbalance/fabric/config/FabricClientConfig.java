/*
 * Client display settings as static volatile fields with defaults, loaded and saved through
 * FabricJsonConfigFiles like the other flat config files. Plain values go through the getBoolean
 * and getInt helpers; the four item id sets go through readIds, which parses each string into an
 * Identifier and drops invalid ones with a warning. save writes every field, and the key names in
 * read and save must stay in step for a value to survive a round trip.
 */
package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.Identifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric config for "bitsandbalance-client.json": one flat object whose keys are the field names,
 * with a "description" object beside them.
 *
 * <p>The biome item tint id sets hold Identifiers, because the tinting code looks item ids up in
 * them; the file stores them as id strings, and an invalid id is skipped. Being no String
 * collections, the config screen does not list them.
 */
public final class FabricClientConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-client-config");
    /**
     * Pretty printing keeps the file readable for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "bitsandbalance-client.json";

    public static volatile boolean biomeItemTintEnabled = true;
    public static volatile boolean biomeItemTintAutoDetect = true;
    /**
     * The four id sets are LinkedHashSets, so they keep the order ids were read in and hold each
     * id once.
     */
    public static volatile Set<Identifier> biomeItemTintAllowedItemIds = new LinkedHashSet<>();
    public static volatile Set<Identifier> biomeItemTintDisabledItemIds = new LinkedHashSet<>();
    public static volatile Set<Identifier> biomeItemTintGrassFallbackItemIds = new LinkedHashSet<>();
    public static volatile Set<Identifier> biomeItemTintFoliageFallbackItemIds = new LinkedHashSet<>();
    public static volatile boolean leafLitterTintEnabled = true;
    public static volatile boolean soulFireOverlayEnabled = true;
    public static volatile boolean soulFireCandleFlamesEnabled = true;
    public static volatile boolean enableNightVisionFade = true;
    /**
     * Length of the fade in seconds, read with no bounds check.
     */
    public static volatile int nightVisionFadeSeconds = 3;
    public static volatile boolean enableShowHeldItemWhenRiding = true;
    public static volatile boolean suppressRemovedRecipeBookWarnings = true;
    public static volatile boolean enableChatHeads = true;
    /**
     * Head size and offset are ints in pixels per their descriptions, taken from the file
     * unchecked.
     */
    public static volatile int chatHeadSize = 8;
    public static volatile int chatHeadOffset = 0;
    public static volatile boolean elytraSpeedometerEnabled = true;
    public static volatile boolean biomeTitlesSuppressInStructures = true;

    private FabricClientConfig() {
    }

    /** Start and reload hook: reads the file, or writes it with the defaults when absent. */
    public static void init() {
        FabricJsonConfigFiles.load(FILE_NAME, GSON, LOGGER, FabricClientConfig::read, FabricClientConfig::save);
    }

    private static void read(JsonObject root) {
        // Each plain getter falls back to the field's current value, so a key missing from the
        // file keeps the default or the previous load's value.
        biomeItemTintEnabled = FabricJsonConfigFiles.getBoolean(root, "biomeItemTintEnabled", biomeItemTintEnabled);
        biomeItemTintAutoDetect = FabricJsonConfigFiles.getBoolean(root, "biomeItemTintAutoDetect", biomeItemTintAutoDetect);
        // The id sets use readIds instead of getStrings so entries become Identifiers as they are
        // read.
        biomeItemTintAllowedItemIds = readIds(root, "biomeItemTintAllowedItemIds", biomeItemTintAllowedItemIds);
        biomeItemTintDisabledItemIds = readIds(root, "biomeItemTintDisabledItemIds", biomeItemTintDisabledItemIds);
        biomeItemTintGrassFallbackItemIds = readIds(root, "biomeItemTintGrassFallbackItemIds", biomeItemTintGrassFallbackItemIds);
        biomeItemTintFoliageFallbackItemIds = readIds(root, "biomeItemTintFoliageFallbackItemIds", biomeItemTintFoliageFallbackItemIds);
        leafLitterTintEnabled = FabricJsonConfigFiles.getBoolean(root, "leafLitterTintEnabled", leafLitterTintEnabled);
        soulFireOverlayEnabled = FabricJsonConfigFiles.getBoolean(root, "soulFireOverlayEnabled", soulFireOverlayEnabled);
        soulFireCandleFlamesEnabled = FabricJsonConfigFiles.getBoolean(root, "soulFireCandleFlamesEnabled", soulFireCandleFlamesEnabled);
        enableNightVisionFade = FabricJsonConfigFiles.getBoolean(root, "enableNightVisionFade", enableNightVisionFade);
        nightVisionFadeSeconds = FabricJsonConfigFiles.getInt(root, "nightVisionFadeSeconds", nightVisionFadeSeconds);
        enableShowHeldItemWhenRiding = FabricJsonConfigFiles.getBoolean(root, "enableShowHeldItemWhenRiding", enableShowHeldItemWhenRiding);
        suppressRemovedRecipeBookWarnings = FabricJsonConfigFiles.getBoolean(root, "suppressRemovedRecipeBookWarnings", suppressRemovedRecipeBookWarnings);
        enableChatHeads = FabricJsonConfigFiles.getBoolean(root, "enableChatHeads", enableChatHeads);
        chatHeadSize = FabricJsonConfigFiles.getInt(root, "chatHeadSize", chatHeadSize);
        chatHeadOffset = FabricJsonConfigFiles.getInt(root, "chatHeadOffset", chatHeadOffset);
        elytraSpeedometerEnabled = FabricJsonConfigFiles.getBoolean(root, "elytraSpeedometerEnabled", elytraSpeedometerEnabled);
        biomeTitlesSuppressInStructures = FabricJsonConfigFiles.getBoolean(root, "biomeTitlesSuppressInStructures", biomeTitlesSuppressInStructures);
    }

    private static Set<Identifier> readIds(JsonObject root, String key, Set<Identifier> fallback) {
        // An absent key returns the fallback itself, the set the field already holds. A present
        // key always yields a fresh set, so an empty array in the file clears the list.
        if (!root.has(key)) {
            return fallback;
        }
        Set<Identifier> ids = new LinkedHashSet<>();
        // The key is known to exist here; List.of() is only the fallback argument getStrings
        // takes.
        for (String value : FabricJsonConfigFiles.getStrings(root, key, List.of())) {
            // tryParse gives null for a string that is not a valid id, for example one with a
            // space or a capital letter such as "Minecraft:Grass".
            Identifier id = Identifier.tryParse(value);
            if (id != null) {
                // Adding to the set collapses duplicates: "minecraft:fern" listed twice is kept
                // once.
                ids.add(id);
            } else {
                // A bad entry is logged and skipped; the other entries in the same array are still
                // kept.
                LOGGER.warn("Ignoring invalid id '{}' in {}", value, key);
            }
        }
        // The new set replaces the field in read; the old set object is left as it was.
        return ids;
    }

    /** Writes the current field values; a full rewrite. */
    public static void save() throws IOException {
        // Built from scratch, so keys the file held that are not written below are dropped.
        JsonObject root = new JsonObject();
        // Descriptions first, then values, with key names matching those in read.
        FabricJsonComments.put(root, "biomeItemTintEnabled", "Tint biome-coloured block items (grass, leaves, vines...) with the colour of the biome you stand in.");
        FabricJsonComments.put(root, "biomeItemTintAutoDetect", "Find biome-tinted block items automatically, besides the listed item ids.");
        FabricJsonComments.put(root, "biomeItemTintAllowedItemIds", "Extra item ids to biome-tint that auto-detection misses. Example: minecraft:grass_block.");
        FabricJsonComments.put(root, "biomeItemTintDisabledItemIds", "Item ids that are never biome-tinted. Example: minecraft:sugar_cane.");
        FabricJsonComments.put(root, "biomeItemTintGrassFallbackItemIds", "Item ids that use the biome grass colour when their block gives no tint.");
        FabricJsonComments.put(root, "biomeItemTintFoliageFallbackItemIds", "Item ids that use the biome foliage colour when their block gives no tint.");
        FabricJsonComments.put(root, "leafLitterTintEnabled", "Tint leaf litter items; when off, leaf litter items are drawn untinted.");
        FabricJsonComments.put(root, "soulFireOverlayEnabled", "Show the blue soul-fire overlay while burning in soul fire.");
        FabricJsonComments.put(root, "soulFireCandleFlamesEnabled", "Draw soul-fire flames on candles lit with soul fire.");
        FabricJsonComments.put(root, "enableNightVisionFade", "Fade Night Vision out gradually as it ends.");
        FabricJsonComments.put(root, "nightVisionFadeSeconds", "Length of the Night Vision fade-out, in seconds.");
        FabricJsonComments.put(root, "enableShowHeldItemWhenRiding", "Keep showing the held item while riding.");
        FabricJsonComments.put(root, "suppressRemovedRecipeBookWarnings", "Hide log warnings about recipe book entries whose recipes were removed.");
        FabricJsonComments.put(root, "enableChatHeads", "Show player heads beside chat messages.");
        FabricJsonComments.put(root, "chatHeadSize", "Size of player heads in chat, measured in pixels.");
        FabricJsonComments.put(root, "chatHeadOffset", "Horizontal pixel offset for player heads in chat.");
        FabricJsonComments.put(root, "elytraSpeedometerEnabled", "Show a speedometer on the HUD while flying with an elytra.");
        FabricJsonComments.put(root, "biomeTitlesSuppressInStructures", "Hide biome titles while the server reports that you are inside a generated structure.");
        root.addProperty("biomeItemTintEnabled", biomeItemTintEnabled);
        root.addProperty("biomeItemTintAutoDetect", biomeItemTintAutoDetect);
        // Identifier sets go out through toArray and come back in through readIds.
        root.add("biomeItemTintAllowedItemIds", FabricJsonConfigFiles.toArray(biomeItemTintAllowedItemIds));
        root.add("biomeItemTintDisabledItemIds", FabricJsonConfigFiles.toArray(biomeItemTintDisabledItemIds));
        root.add("biomeItemTintGrassFallbackItemIds", FabricJsonConfigFiles.toArray(biomeItemTintGrassFallbackItemIds));
        root.add("biomeItemTintFoliageFallbackItemIds", FabricJsonConfigFiles.toArray(biomeItemTintFoliageFallbackItemIds));
        root.addProperty("leafLitterTintEnabled", leafLitterTintEnabled);
        root.addProperty("soulFireOverlayEnabled", soulFireOverlayEnabled);
        root.addProperty("soulFireCandleFlamesEnabled", soulFireCandleFlamesEnabled);
        root.addProperty("enableNightVisionFade", enableNightVisionFade);
        root.addProperty("nightVisionFadeSeconds", nightVisionFadeSeconds);
        root.addProperty("enableShowHeldItemWhenRiding", enableShowHeldItemWhenRiding);
        root.addProperty("suppressRemovedRecipeBookWarnings", suppressRemovedRecipeBookWarnings);
        root.addProperty("enableChatHeads", enableChatHeads);
        root.addProperty("chatHeadSize", chatHeadSize);
        root.addProperty("chatHeadOffset", chatHeadOffset);
        root.addProperty("elytraSpeedometerEnabled", elytraSpeedometerEnabled);
        root.addProperty("biomeTitlesSuppressInStructures", biomeTitlesSuppressInStructures);
        // Writes the whole object to the path FabricConfigPaths resolves for FILE_NAME.
        FabricJsonConfigFiles.writeRoot(FabricConfigPaths.resolve(FILE_NAME), GSON, root);
    }
}
