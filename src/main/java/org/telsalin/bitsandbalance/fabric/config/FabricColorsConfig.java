/*
 * Loads the dye and color settings from a JSON file in the config directory into public static
 * fields, then passes each field to BitsAndBalanceCommon through its setters. loadOrCreateDefaults
 * picks the source: the file's dyeSystem section, its older flat paleOakDyeing section, or, when
 * the file is absent, the paleOakDyeing section of the legacy recipes file. Every read falls back
 * to the field's present value, so a missing or wrongly typed key keeps the default or an
 * earlier-read value. After a successful load the file is rewritten in the dyeSystem layout from
 * the fields' current values.
 */
package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric config for "bitsandbalance-colors.json".
 *
 * <p>Owns the custom dye system (crafting, in-world interactions, washing, palette)
 * and the dyed vanilla wool/carpet/bed/candle toggles.
 *
 * <h2>Migration</h2>
 * If the colors file does not exist yet, a "paleOakDyeing" section from "bitsandbalance-recipes.json"
 * is read and its values are written into the new "bitsandbalance-colors.json".
 */
public final class FabricColorsConfig {

        /**
         * Named logger for all warnings and migration notices from this class.
         */
        private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-colors-config");
        /**
         * Pretty printing affects only writeDefaults output; parsing uses the same instance.
         */
        private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

        private static final String FILE_NAME = "bitsandbalance-colors.json";
        private static final String LEGACY_FILE = "bitsandbalance-recipes.json";

        /**
         * Start values used when no file or key supplies one. They are volatile, so values
         * assigned during init are visible to other threads that read these fields directly.
         */
        public static volatile boolean enableDyeSystem = false;
        public static volatile boolean enablePaleOakDyeingCrafting = false;
        /**
         * Any non-blank string from the file is stored trimmed and as is; no check here limits it
         * to the three modes named in the written comment.
         */
        public static volatile String paleOakDyeingBaseSelectionMode = "automatic";
        public static volatile boolean enablePaleOakDyeingInWorld = false;
        public static volatile boolean enablePaleOakDyeingWashing = false;
        public static volatile boolean enablePaleOakDyeingWoolWashesToWhite = false;
        public static volatile boolean enableDyedPaleOakWoodset = false;
        public static volatile boolean enablePaleOakDyeingAllowDyeingAllVanillaWool = true;
        public static volatile boolean enablePaleOakDyeingDisableVanillaWoolRecolorExceptFromWhite = true;
        public static volatile boolean enablePaleOakDyeingAllowDyeingAllVanillaCarpet = true;
        public static volatile boolean enablePaleOakDyeingDisableVanillaCarpetRecolorExceptFromWhite = true;
        public static volatile boolean enablePaleOakDyeingAllowDyeingAllVanillaBeds = true;
        public static volatile boolean enablePaleOakDyeingDisableVanillaBedRecolorExceptFromWhite = true;
        public static volatile boolean enablePaleOakDyeingAllowDyeingAllVanillaCandles = true;
        public static volatile boolean enablePaleOakDyeingDisableVanillaCandleRecolorExceptFromCandle = true;

        /**
         * Always 64, 128 or 256 once read from a file, because every read passes through
         * clampPaletteSize.
         */
        public static volatile int paletteSize = 256;

        private FabricColorsConfig() {
        }

        /**
         * Loading must come first: the setters below copy whatever the fields hold at that moment,
         * so calling them earlier would pass only the start values.
         */
        public static void init() {
                loadOrCreateDefaults();
                org.telsalin.bitsandbalance.common.BitsAndBalanceCommon.setDyeSystemEnabled(enableDyeSystem);
                org.telsalin.bitsandbalance.common.BitsAndBalanceCommon.setDyeCraftingEnabled(enablePaleOakDyeingCrafting);
                org.telsalin.bitsandbalance.common.BitsAndBalanceCommon.setDyeInWorldEnabled(enablePaleOakDyeingInWorld);
                org.telsalin.bitsandbalance.common.BitsAndBalanceCommon.setDyeWashingEnabled(enablePaleOakDyeingWashing);
                org.telsalin.bitsandbalance.common.BitsAndBalanceCommon.setDyeWoolWashesToWhite(enablePaleOakDyeingWoolWashesToWhite);
                org.telsalin.bitsandbalance.common.BitsAndBalanceCommon.setDyedPaleOakWoodsetEnabled(enableDyedPaleOakWoodset);
                org.telsalin.bitsandbalance.common.BitsAndBalanceCommon.setAllowDyeingAllVanillaWool(enablePaleOakDyeingAllowDyeingAllVanillaWool);
                org.telsalin.bitsandbalance.common.BitsAndBalanceCommon.setDisableVanillaWoolRecolorExceptFromWhite(enablePaleOakDyeingDisableVanillaWoolRecolorExceptFromWhite);
                org.telsalin.bitsandbalance.common.BitsAndBalanceCommon.setAllowDyeingAllVanillaCarpet(enablePaleOakDyeingAllowDyeingAllVanillaCarpet);
                org.telsalin.bitsandbalance.common.BitsAndBalanceCommon.setDisableVanillaCarpetRecolorExceptFromWhite(enablePaleOakDyeingDisableVanillaCarpetRecolorExceptFromWhite);
                org.telsalin.bitsandbalance.common.BitsAndBalanceCommon.setAllowDyeingAllVanillaBeds(enablePaleOakDyeingAllowDyeingAllVanillaBeds);
                org.telsalin.bitsandbalance.common.BitsAndBalanceCommon.setDisableVanillaBedRecolorExceptFromWhite(enablePaleOakDyeingDisableVanillaBedRecolorExceptFromWhite);
                org.telsalin.bitsandbalance.common.BitsAndBalanceCommon.setAllowDyeingAllVanillaCandles(enablePaleOakDyeingAllowDyeingAllVanillaCandles);
                org.telsalin.bitsandbalance.common.BitsAndBalanceCommon.setDisableVanillaCandleRecolorExceptFromCandle(enablePaleOakDyeingDisableVanillaCandleRecolorExceptFromCandle);
                org.telsalin.bitsandbalance.common.BitsAndBalanceCommon.setBaseSelectionMode(paleOakDyeingBaseSelectionMode);
                org.telsalin.bitsandbalance.common.BitsAndBalanceCommon.setPaletteSize(paletteSize);
        }

        /**
         * Decides the source of the settings and leaves the fields updated. On any read failure it
         * returns quietly with the start values, apart from any values a legacy migration has
         * already set.
         */
        private static void loadOrCreateDefaults() {
                FabricConfigPaths.migrateLegacyIfPresent(FILE_NAME);

                Path configPath = FabricConfigPaths.resolve(FILE_NAME);

                // Migrate dye/color settings from the legacy recipes JSON if the new
                // colors file doesn't exist yet.
                if (!Files.exists(configPath)) {
                        // Migration only assigns fields; it never creates the new file, so the
                        // check below still sees it missing.
                        migrateFromLegacyRecipesConfig();
                }

                // Reached on a first run, with or without migrated values, so the new file is
                // written from whatever the fields hold now.
                if (!Files.exists(configPath)) {
                        try {
                                writeDefaults(configPath);
                        } catch (IOException e) {
                                // The fields are still filled, so the game runs on them even
                                // though nothing was saved.
                                LOGGER.warn("Failed writing default {} (continuing with in-memory defaults)", configPath, e);
                        }
                        // Returns without reading the file back, because it holds exactly the
                        // current field values.
                        return;
                }

                try {
                        String raw = Files.readString(configPath, StandardCharsets.UTF_8);
                        JsonElement element = GSON.fromJson(raw, JsonElement.class);
                        // A top-level array or bare value is rejected here and handled by the
                        // catch below.
                        if (!(element instanceof JsonObject obj)) {
                                throw new JsonParseException("Expected JSON object");
                        }

                        // Check for new "dyeSystem" section first, fall back to legacy "paleOakDyeing"
                        JsonObject dyeSystem = getObject(obj, "dyeSystem");
                        // When both sections exist, dyeSystem wins and paleOakDyeing is ignored
                        // entirely.
                        if (dyeSystem != null) {
                                readDyeSystemSection(dyeSystem);
                        } else {
                                JsonObject paleOakDyeing = getObject(obj, "paleOakDyeing");
                                if (paleOakDyeing != null) {
                                        readLegacyPaleOakDyeingSection(paleOakDyeing);
                                        LOGGER.info("Migrated legacy paleOakDyeing config \u2192 new dyeSystem layout");
                                }
                        }

                        // Rewrite to add comments and migrate
                        try {
                                // Runs even when neither section was found. The root is rebuilt
                                // from scratch, so other top-level keys, including an old
                                // paleOakDyeing section, disappear from the file.
                                writeDefaults(configPath);
                        } catch (IOException e) {
                                LOGGER.warn("Failed writing migrated {} (continuing)", configPath, e);
                        }
                } catch (Exception e) {
                        // Covers I/O errors, malformed JSON and a non-object top level. The
                        // rewrite above is skipped, so a broken file stays on disk unchanged for
                        // hand repair; only e.toString is logged, with no stack trace.
                        LOGGER.warn("Failed reading {} (continuing with in-memory defaults): {}", configPath, e.toString());
                }
        }

        /**
         * Reads the paleOakDyeing section of the legacy recipes file into the fields. It returns
         * silently when that file is missing or not a JSON object, and logs any other failure
         * without rethrowing.
         */
        private static void migrateFromLegacyRecipesConfig() {
                Path legacyPath = FabricConfigPaths.resolve(LEGACY_FILE);
                if (!Files.exists(legacyPath)) return;
                try {
                        String raw = Files.readString(legacyPath, StandardCharsets.UTF_8);
                        JsonElement element = GSON.fromJson(raw, JsonElement.class);
                        if (!(element instanceof JsonObject obj)) return;

                        JsonObject recipes = getObject(obj, "recipes");
                        // Accepts both legacy layouts: the section nested under a "recipes"
                        // object, or placed directly at the root.
                        JsonObject root = (recipes != null) ? recipes : obj;

                        JsonObject paleOakDyeing = getObject(root, "paleOakDyeing");
                        if (paleOakDyeing != null) {
                                readLegacyPaleOakDyeingSection(paleOakDyeing);
                                LOGGER.info("Migrated dye/color settings from legacy {} \u2192 {}", LEGACY_FILE, FILE_NAME);
                        }
                } catch (Exception e) {
                        LOGGER.warn("Failed migrating from legacy {}: {}", LEGACY_FILE, e.toString());
                }
        }

        /** Read the new "dyeSystem" sub-keyed section. */
        private static void readDyeSystemSection(JsonObject dyeSystem) {
                // Keys here sit directly in dyeSystem; each getter falls back to the field's
                // present value, so an absent key changes nothing.
                enableDyeSystem = getBoolean(dyeSystem, "enabled", enableDyeSystem);
                enablePaleOakDyeingAllowDyeingAllVanillaWool = getBoolean(dyeSystem, "allowDyeingAllVanillaWool", enablePaleOakDyeingAllowDyeingAllVanillaWool);
                enablePaleOakDyeingDisableVanillaWoolRecolorExceptFromWhite = getBoolean(dyeSystem, "disableVanillaWoolRecolorExceptFromWhite", enablePaleOakDyeingDisableVanillaWoolRecolorExceptFromWhite);
                enablePaleOakDyeingAllowDyeingAllVanillaCarpet = getBoolean(dyeSystem, "allowDyeingAllVanillaCarpet", enablePaleOakDyeingAllowDyeingAllVanillaCarpet);
                enablePaleOakDyeingDisableVanillaCarpetRecolorExceptFromWhite = getBoolean(dyeSystem, "disableVanillaCarpetRecolorExceptFromWhite", enablePaleOakDyeingDisableVanillaCarpetRecolorExceptFromWhite);
                enablePaleOakDyeingAllowDyeingAllVanillaBeds = getBoolean(dyeSystem, "allowDyeingAllVanillaBeds", enablePaleOakDyeingAllowDyeingAllVanillaBeds);
                enablePaleOakDyeingDisableVanillaBedRecolorExceptFromWhite = getBoolean(dyeSystem, "disableVanillaBedRecolorExceptFromWhite", enablePaleOakDyeingDisableVanillaBedRecolorExceptFromWhite);
                enablePaleOakDyeingAllowDyeingAllVanillaCandles = getBoolean(dyeSystem, "allowDyeingAllVanillaCandles", enablePaleOakDyeingAllowDyeingAllVanillaCandles);
                enablePaleOakDyeingDisableVanillaCandleRecolorExceptFromCandle = getBoolean(dyeSystem, "disableVanillaCandleRecolorExceptFromCandle", enablePaleOakDyeingDisableVanillaCandleRecolorExceptFromCandle);

                // Each sub-object is optional; a missing or non-object one leaves its fields
                // untouched.
                JsonObject crafting = getObject(dyeSystem, "crafting");
                if (crafting != null) {
                        enablePaleOakDyeingCrafting = getBoolean(crafting, "enabled", enablePaleOakDyeingCrafting);
                        paleOakDyeingBaseSelectionMode = getString(crafting, "baseSelectionMode", paleOakDyeingBaseSelectionMode);
                }

                JsonObject inWorld = getObject(dyeSystem, "inWorld");
                if (inWorld != null) {
                        enablePaleOakDyeingInWorld = getBoolean(inWorld, "enabled", enablePaleOakDyeingInWorld);
                }

                JsonObject washing = getObject(dyeSystem, "washing");
                if (washing != null) {
                        enablePaleOakDyeingWashing = getBoolean(washing, "enabled", enablePaleOakDyeingWashing);
                        enablePaleOakDyeingWoolWashesToWhite = getBoolean(washing, "woolWashesToWhite", enablePaleOakDyeingWoolWashesToWhite);
                }

                JsonObject dyedPaleOakWoodset = getObject(dyeSystem, "dyedPaleOakWoodset");
                if (dyedPaleOakWoodset != null) {
                        enableDyedPaleOakWoodset = getBoolean(dyedPaleOakWoodset, "enabled", enableDyedPaleOakWoodset);
                }

                JsonObject palette = getObject(dyeSystem, "palette");
                if (palette != null) {
                        // The file value is clamped before storing; for example 100 becomes 128,
                        // 300 becomes 256 and 0 becomes 64.
                        paletteSize = clampPaletteSize(getInt(palette, "paletteSize", paletteSize));
                }
        }

        /** Read the legacy "paleOakDyeing" flat section for migration. */
        private static void readLegacyPaleOakDyeingSection(JsonObject paleOakDyeing) {
                // Legacy keys use the older flat names such as enableCrafting. No master toggle,
                // woodset flag or vanilla wool/carpet/bed/candle flag is read here, so those keep
                // their current values.
                enablePaleOakDyeingCrafting = getBoolean(paleOakDyeing, "enableCrafting", enablePaleOakDyeingCrafting);
                enablePaleOakDyeingInWorld = getBoolean(paleOakDyeing, "enableInWorld", enablePaleOakDyeingInWorld);
                enablePaleOakDyeingWashing = getBoolean(paleOakDyeing, "enableWashing", enablePaleOakDyeingWashing);
                enablePaleOakDyeingWoolWashesToWhite = getBoolean(paleOakDyeing, "woolWashesToWhite", enablePaleOakDyeingWoolWashesToWhite);
                paleOakDyeingBaseSelectionMode = getString(paleOakDyeing, "baseSelectionMode", paleOakDyeingBaseSelectionMode);
                // Clamped even when the key is absent, which leaves a valid current value such as
                // 256 unchanged.
                paletteSize = clampPaletteSize(getInt(paleOakDyeing, "paletteSize", paletteSize));

                // The old boolean counts only when no explicit mode is given: true sets
                // "balanced", while false leaves the mode as it was, for example "automatic".
                if (paleOakDyeing.has("balancedBaseSelection") && !paleOakDyeing.has("baseSelectionMode")) {
                        boolean legacy = getBoolean(paleOakDyeing, "balancedBaseSelection", false);
                        if (legacy) {
                                paleOakDyeingBaseSelectionMode = "balanced";
                        }
                }
        }

        /**
         * Serialises the current field values, not fixed constants, into the dyeSystem layout, so
         * a call after migration or loading saves those values. FabricJsonComments.put is called
         * for each key alongside the value added for it.
         */
        private static void writeDefaults(Path configPath) throws IOException {
                // Creates any missing parent directories so the write below can succeed on a first
                // run.
                Files.createDirectories(configPath.getParent());

                JsonObject root = new JsonObject();

                // dyeSystem
                JsonObject dyeSystem = new JsonObject();
                // The dyeSystem entry is given to FabricJsonComments.put on root here, but the
                // object itself is attached to root only at the end.
                FabricJsonComments.put(root, "dyeSystem", "Custom dye system \u2014 master toggle and all sub-features.");
                FabricJsonComments.put(dyeSystem, "enabled", "Master toggle for the entire custom dye system. When false, ALL dyeing features are disabled. Requires restart.");
                dyeSystem.addProperty("enabled", enableDyeSystem);
                FabricJsonComments.put(dyeSystem, "allowDyeingAllVanillaWool", "Let the custom dye recipes take vanilla wool of any colour, not only white wool.");
                FabricJsonComments.put(dyeSystem, "disableVanillaWoolRecolorExceptFromWhite", "Vanilla wool recolouring recipes accept only white wool.");
                FabricJsonComments.put(dyeSystem, "allowDyeingAllVanillaCarpet", "Let the custom dye recipes take vanilla carpet of any colour, not only white carpet.");
                FabricJsonComments.put(dyeSystem, "disableVanillaCarpetRecolorExceptFromWhite", "Vanilla carpet recolouring recipes accept only white carpet.");
                FabricJsonComments.put(dyeSystem, "allowDyeingAllVanillaBeds", "Let the custom dye recipes take vanilla beds of any colour, not only white beds.");
                FabricJsonComments.put(dyeSystem, "disableVanillaBedRecolorExceptFromWhite", "Vanilla bed recolouring recipes accept only white beds.");
                FabricJsonComments.put(dyeSystem, "allowDyeingAllVanillaCandles", "Let the custom dye recipes take vanilla candles of any colour, not only plain or white candles.");
                FabricJsonComments.put(dyeSystem, "disableVanillaCandleRecolorExceptFromCandle", "Vanilla candle recolouring recipes accept only plain or white candles.");
                dyeSystem.addProperty("allowDyeingAllVanillaWool", enablePaleOakDyeingAllowDyeingAllVanillaWool);
                dyeSystem.addProperty("disableVanillaWoolRecolorExceptFromWhite", enablePaleOakDyeingDisableVanillaWoolRecolorExceptFromWhite);
                dyeSystem.addProperty("allowDyeingAllVanillaCarpet", enablePaleOakDyeingAllowDyeingAllVanillaCarpet);
                dyeSystem.addProperty("disableVanillaCarpetRecolorExceptFromWhite", enablePaleOakDyeingDisableVanillaCarpetRecolorExceptFromWhite);
                dyeSystem.addProperty("allowDyeingAllVanillaBeds", enablePaleOakDyeingAllowDyeingAllVanillaBeds);
                dyeSystem.addProperty("disableVanillaBedRecolorExceptFromWhite", enablePaleOakDyeingDisableVanillaBedRecolorExceptFromWhite);
                dyeSystem.addProperty("allowDyeingAllVanillaCandles", enablePaleOakDyeingAllowDyeingAllVanillaCandles);
                dyeSystem.addProperty("disableVanillaCandleRecolorExceptFromCandle", enablePaleOakDyeingDisableVanillaCandleRecolorExceptFromCandle);

                JsonObject crafting = new JsonObject();
                FabricJsonComments.put(dyeSystem, "crafting", "Crafting-grid dyeing recipes.");
                FabricJsonComments.put(crafting, "enabled", "Enable crafting-grid dyeing recipes (pale_oak_dye and pale_oak_dye_8).");
                FabricJsonComments.put(crafting, "baseSelectionMode", "Base texture selection mode: 'automatic', 'balanced', or 'manual'.");
                crafting.addProperty("enabled", enablePaleOakDyeingCrafting);
                crafting.addProperty("baseSelectionMode", paleOakDyeingBaseSelectionMode);
                dyeSystem.add("crafting", crafting);

                JsonObject inWorld = new JsonObject();
                FabricJsonComments.put(dyeSystem, "inWorld", "In-world dyeing interactions (right-click dyeable blocks with dyes).");
                FabricJsonComments.put(inWorld, "enabled", "Enable in-world dyeing. Disabled by default.");
                inWorld.addProperty("enabled", enablePaleOakDyeingInWorld);
                dyeSystem.add("inWorld", inWorld);

                JsonObject washing = new JsonObject();
                FabricJsonComments.put(dyeSystem, "washing", "Washing dyed items in water / water cauldrons.");
                FabricJsonComments.put(washing, "enabled", "Enable washing dyed items.");
                FabricJsonComments.put(washing, "woolWashesToWhite", "When washing, convert stacks to default base variants (white_wool, white_carpet, etc).");
                washing.addProperty("enabled", enablePaleOakDyeingWashing);
                washing.addProperty("woolWashesToWhite", enablePaleOakDyeingWoolWashesToWhite);
                dyeSystem.add("washing", washing);

                JsonObject dyedPaleOakWoodset = new JsonObject();
                FabricJsonComments.put(dyeSystem, "dyedPaleOakWoodset", "Dyed Pale Oak woodset feature gates.");
                FabricJsonComments.put(dyedPaleOakWoodset, "enabled", "Enable the dyed pale oak woodset recipes, stonecutting support, JEI previews, and dedicated creative tab. Disabled by default because the feature is still a large work in progress. Requires restart.");
                dyedPaleOakWoodset.addProperty("enabled", enableDyedPaleOakWoodset);
                dyeSystem.add("dyedPaleOakWoodset", dyedPaleOakWoodset);

                JsonObject paletteObj = new JsonObject();
                FabricJsonComments.put(dyeSystem, "palette", "Color palette settings.");
                FabricJsonComments.put(paletteObj, "paletteSize", "Total palette colors (includes 16 vanilla). Valid: 64, 128, 256. Requires restart.");
                paletteObj.addProperty("paletteSize", paletteSize);
                dyeSystem.add("palette", paletteObj);

                root.add("dyeSystem", dyeSystem);

                // Replaces the whole file, so anything not built into root above is not kept.
                Files.writeString(configPath, GSON.toJson(root), StandardCharsets.UTF_8);
        }

        // -------------------- parse helpers --------------------

        private static JsonObject getObject(JsonObject obj, String key) {
                // Returns null both for a missing key and for a value that is not an object, such
                // as JSON null or a string.
                JsonElement el = obj.get(key);
                return (el instanceof JsonObject o) ? o : null;
        }

        private static String getString(JsonObject obj, String key, String fallback) {
                JsonElement el = obj.get(key);
                // Arrays, objects and JSON null all fall back.
                if (el == null || !el.isJsonPrimitive()) return fallback;
                try {
                        String s = el.getAsString();
                        // Blank strings fall back, and surrounding spaces are trimmed, so "
                        // balanced " is stored as "balanced"; a number such as 5 comes back as
                        // "5".
                        if (s == null || s.isBlank()) return fallback;
                        return s.trim();
                } catch (Throwable ignored) {
                        return fallback;
                }
        }

        private static boolean getBoolean(JsonObject obj, String key, boolean fallback) {
                JsonElement el = obj.get(key);
                if (el == null || !el.isJsonPrimitive()) return fallback;
                // Only real JSON booleans count; the string "true" or the number 1 falls back.
                return el.getAsJsonPrimitive().isBoolean() ? el.getAsBoolean() : fallback;
        }

        private static int getInt(JsonObject obj, String key, int fallback) {
                JsonElement el = obj.get(key);
                if (el == null || !el.isJsonPrimitive()) return fallback;
                try {
                        // Gson converts numbers with intValue and parses strings, so 100.7 gives
                        // 100 and "128" gives 128; "abc" or a boolean throws and falls back.
                        return el.getAsInt();
                } catch (Throwable ignored) {
                        return fallback;
                }
        }

        /**
         * Rounds up to the nearest allowed size: anything up to 64, including zero or negative
         * values, gives 64; 65 to 128 gives 128; everything larger gives 256.
         */
        private static int clampPaletteSize(int size) {
                if (size <= 64) return 64;
                if (size <= 128) return 128;
                return 256;
        }
}
