/*
 * Loads three groups of settings (auto-waterlogging, leashed mobs following a teleport, pistons
 * moving block entities) from separate sections of one JSON file into static fields, then hands
 * each group to its runtime class. init runs the shared loader, which reads the file when present
 * and then rewrites it from the fields unless the read failed, and after that calls the three
 * applyConfig methods with whatever the fields hold. The string lists are read as trimmed,
 * non-blank strings; the leashed blacklist becomes entity types only when it is applied, so the
 * file keeps the ids as typed.
 */
package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.telsalin.bitsandbalance.common.mechanics.AutoWaterloggingRuntime;
import org.telsalin.bitsandbalance.common.mechanics.LeashedTeleportRuntime;
import org.telsalin.bitsandbalance.common.mechanics.PistonBlockEntityMoveRuntime;

/**
 * Fabric config for "bitsandbalance-mechanics.json". The auto-waterlogging keys sit in the
 * "waterlogging" section, with its "description" object; each load hands them to
 * {@link AutoWaterloggingRuntime}; the "leashedTeleport" keys go to {@link LeashedTeleportRuntime}, the
 * "pistonsMoveTileEntities" keys to {@link PistonBlockEntityMoveRuntime}.
 */
public final class FabricMechanicsConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-mechanics-config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "bitsandbalance-mechanics.json";

    /**
     * Each field is volatile, so a reload's new value is seen by other threads, but the fields of
     * one group are not replaced together.
     */
    public static volatile boolean enableWaterlogging = true;
    public static volatile boolean waterloggingDoors = true;
    public static volatile boolean waterloggingFenceGates = true;
    public static volatile boolean waterloggingPressurePlates = true;
    public static volatile boolean waterloggingWorldgen = false;
    /**
     * Default mode and block ids come from AutoWaterloggingRuntime, so changing its defaults
     * changes what a first start writes to the file.
     */
    public static volatile String waterloggingMode = AutoWaterloggingRuntime.MODE_BLACKLIST;
    public static volatile List<String> waterloggingBlockIds = AutoWaterloggingRuntime.defaultBlockIds();
    public static volatile boolean enableLeashedTeleport = true;
    public static volatile int leashedTeleportMaxFollowers = 12;
    public static volatile double leashedTeleportScanRadius = 48.0;
    public static volatile int leashedTeleportSafePlacementTries = 16;
    public static volatile double leashedTeleportBaseRadius = 2.5;
    public static volatile double leashedTeleportMaxRadius = 5.0;
    public static volatile boolean leashedTeleportReleash = true;
    /**
     * Starts as the immutable List.of(); once a file has been read, getStrings has replaced it
     * with a new ArrayList, whether the key held an array or not.
     */
    public static volatile List<String> leashedTeleportBlacklist = List.of();
    public static volatile boolean enablePistonsMoveTileEntities = true;
    public static volatile List<String> pistonMoveBlacklistBlockIds = List.of();
    public static volatile List<String> pistonMoveBlacklistNameContains = List.of();

    private FabricMechanicsConfig() {
    }

    /** Start and reload hook: reads the file, or writes it with the defaults when absent, then applies it. */
    public static void init() {
        // A read or write failure is logged inside load, which then returns normally, so the
        // applyConfig calls below still run with the values already in memory.
        FabricJsonConfigFiles.load(FILE_NAME, GSON, LOGGER, FabricMechanicsConfig::read, FabricMechanicsConfig::save);
        AutoWaterloggingRuntime.applyConfig(enableWaterlogging, waterloggingMode, waterloggingBlockIds,
                waterloggingDoors, waterloggingFenceGates, waterloggingPressurePlates, waterloggingWorldgen);
        // entityTypes runs on each init, so the ids are looked up in the entity registry at apply
        // time, not at read time.
        LeashedTeleportRuntime.applyConfig(enableLeashedTeleport, leashedTeleportMaxFollowers, leashedTeleportScanRadius, leashedTeleportSafePlacementTries,
                leashedTeleportBaseRadius, leashedTeleportMaxRadius, leashedTeleportReleash, entityTypes(leashedTeleportBlacklist));
        PistonBlockEntityMoveRuntime.applyConfig(enablePistonsMoveTileEntities, pistonMoveBlacklistBlockIds, pistonMoveBlacklistNameContains);
    }

    /** The registered entity types of the ids; other ids are left out. */
    private static Set<EntityType<?>> entityTypes(List<String> ids) {
        // A HashSet, so ids that name the same type, such as "fox" and "minecraft:fox", give it
        // once.
        Set<EntityType<?>> types = new HashSet<>();
        for (String id : ids) {
            // tryParse yields null for text that is not a valid id, and a bare name gets the
            // minecraft namespace; the stored string is not changed, so save writes back every id,
            // valid or not.
            Identifier parsed = Identifier.tryParse(id);
            // getOptional is empty for an id with no registered type, so a well-formed id of an
            // entity that is not registered is skipped here rather than failing.
            EntityType<?> type = parsed == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(parsed).orElse(null);
            if (type != null) {
                types.add(type);
            }
        }
        return types;
    }

    private static void read(JsonObject root) {
        // getObject gives null for a missing or non-object section; every getter returns its
        // fallback for a null object, which here is the field's current value, so a missing
        // section leaves the whole group as it was.
        JsonObject waterlogging = FabricJsonConfigFiles.getObject(root, "waterlogging");
        enableWaterlogging = FabricJsonConfigFiles.getBoolean(waterlogging, "enableWaterlogging", enableWaterlogging);
        waterloggingDoors = FabricJsonConfigFiles.getBoolean(waterlogging, "waterloggingDoors", waterloggingDoors);
        waterloggingFenceGates = FabricJsonConfigFiles.getBoolean(waterlogging, "waterloggingFenceGates", waterloggingFenceGates);
        waterloggingPressurePlates = FabricJsonConfigFiles.getBoolean(waterlogging, "waterloggingPressurePlates", waterloggingPressurePlates);
        waterloggingWorldgen = FabricJsonConfigFiles.getBoolean(waterlogging, "waterloggingWorldgen", waterloggingWorldgen);
        // Only a JSON string changes the mode; a number, a boolean or a missing section leaves it,
        // and the text goes through normalizeMode before it is stored.
        if (waterlogging != null && waterlogging.get("waterloggingMode") instanceof JsonPrimitive mode && mode.isString()) {
            waterloggingMode = AutoWaterloggingRuntime.normalizeMode(mode.getAsString());
        }
        // Replaced only by an array: its string items are trimmed and blank or non-string ones
        // dropped, e.g. [" minecraft:oak_door ", "", 5] gives ["minecraft:oak_door"]; an empty
        // array clears the list, while a missing key or a non-array keeps a copy of the current
        // list.
        waterloggingBlockIds = FabricJsonConfigFiles.getStrings(waterlogging, "waterloggingBlockIds", waterloggingBlockIds);
        JsonObject leashed = FabricJsonConfigFiles.getObject(root, "leashedTeleport");
        enableLeashedTeleport = FabricJsonConfigFiles.getBoolean(leashed, "enableLeashedTeleport", enableLeashedTeleport);
        leashedTeleportMaxFollowers = FabricJsonConfigFiles.getInt(leashed, "leashedTeleportMaxFollowers", leashedTeleportMaxFollowers);
        // Radii use getDouble, so a whole number such as 48 in the file is read as 48.0.
        leashedTeleportScanRadius = FabricJsonConfigFiles.getDouble(leashed, "leashedTeleportScanRadius", leashedTeleportScanRadius);
        leashedTeleportSafePlacementTries = FabricJsonConfigFiles.getInt(leashed, "leashedTeleportSafePlacementTries", leashedTeleportSafePlacementTries);
        leashedTeleportBaseRadius = FabricJsonConfigFiles.getDouble(leashed, "leashedTeleportBaseRadius", leashedTeleportBaseRadius);
        leashedTeleportMaxRadius = FabricJsonConfigFiles.getDouble(leashed, "leashedTeleportMaxRadius", leashedTeleportMaxRadius);
        leashedTeleportReleash = FabricJsonConfigFiles.getBoolean(leashed, "leashedTeleportReleash", leashedTeleportReleash);
        leashedTeleportBlacklist = FabricJsonConfigFiles.getStrings(leashed, "leashedTeleportBlacklist", leashedTeleportBlacklist);
        JsonObject pistons = FabricJsonConfigFiles.getObject(root, "pistonsMoveTileEntities");
        enablePistonsMoveTileEntities = FabricJsonConfigFiles.getBoolean(pistons, "enablePistonsMoveTileEntities", enablePistonsMoveTileEntities);
        pistonMoveBlacklistBlockIds = FabricJsonConfigFiles.getStrings(pistons, "pistonMoveBlacklistBlockIds", pistonMoveBlacklistBlockIds);
        pistonMoveBlacklistNameContains = FabricJsonConfigFiles.getStrings(pistons, "pistonMoveBlacklistNameContains", pistonMoveBlacklistNameContains);
    }

    /** Writes the current field values; a full rewrite. */
    public static void save() throws IOException {
        // A fresh root, so keys and sections not written below are dropped each time the loader
        // saves.
        JsonObject root = new JsonObject();
        JsonObject waterlogging = new JsonObject();
        FabricJsonComments.put(root, "waterlogging", "Automatic waterlogging of placed blocks.");
        FabricJsonComments.put(waterlogging, "enableWaterlogging", "Automatically waterlog waterloggable blocks placed into water.");
        // Each description is put just before its value; Gson's JsonObject keeps insertion order,
        // so this sequence sets the key order in the written file.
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
        // Writes the stored mode, which went through normalizeMode when read from the file but is
        // the runtime's default constant on a first start.
        waterlogging.addProperty("waterloggingMode", waterloggingMode);
        FabricJsonComments.put(waterlogging, "waterloggingBlockIds", "Block ids of the blacklist or whitelist, e.g. minecraft:oak_door.");
        // toArray writes each element with String.valueOf, so the list round-trips as plain
        // strings through getStrings on the next read.
        waterlogging.add("waterloggingBlockIds", FabricJsonConfigFiles.toArray(waterloggingBlockIds));
        root.add("waterlogging", waterlogging);
        JsonObject leashed = new JsonObject();
        FabricJsonComments.put(root, "leashedTeleport", "Leashed mobs follow their player through a teleport.");
        FabricJsonComments.put(leashed, "enableLeashedTeleport", "Mobs on a player's leads arrive with the player after a teleport (the mod's teleport potions).");
        leashed.addProperty("enableLeashedTeleport", enableLeashedTeleport);
        FabricJsonComments.put(leashed, "leashedTeleportMaxFollowers", "Most leashed mobs that follow one teleport.");
        leashed.addProperty("leashedTeleportMaxFollowers", leashedTeleportMaxFollowers);
        FabricJsonComments.put(leashed, "leashedTeleportScanRadius", "Blocks around the player searched for their leashed mobs.");
        // Written as a JSON number through addProperty; a double such as 48.0 appears with its
        // decimal point.
        leashed.addProperty("leashedTeleportScanRadius", leashedTeleportScanRadius);
        FabricJsonComments.put(leashed, "leashedTeleportSafePlacementTries", "Spots tried around the destination for each mob before it is put on the destination itself.");
        leashed.addProperty("leashedTeleportSafePlacementTries", leashedTeleportSafePlacementTries);
        FabricJsonComments.put(leashed, "leashedTeleportBaseRadius", "Distance from the destination of the first spot tried.");
        leashed.addProperty("leashedTeleportBaseRadius", leashedTeleportBaseRadius);
        FabricJsonComments.put(leashed, "leashedTeleportMaxRadius", "Distance the tried spots spiral out towards.");
        leashed.addProperty("leashedTeleportMaxRadius", leashedTeleportMaxRadius);
        FabricJsonComments.put(leashed, "leashedTeleportReleash", "Tie the lead to the player again after the teleport.");
        leashed.addProperty("leashedTeleportReleash", leashedTeleportReleash);
        FabricJsonComments.put(leashed, "leashedTeleportBlacklist", "Entity ids that never follow, e.g. minecraft:fox.");
        // The raw id strings are written, including any that entityTypes skipped, so an id for an
        // entity that is not registered stays in the file.
        leashed.add("leashedTeleportBlacklist", FabricJsonConfigFiles.toArray(leashedTeleportBlacklist));
        root.add("leashedTeleport", leashed);
        JsonObject pistons = new JsonObject();
        FabricJsonComments.put(root, "pistonsMoveTileEntities", "Pistons moving blocks that have a block entity (chests, furnaces...).");
        FabricJsonComments.put(pistons, "enablePistonsMoveTileEntities", "Let pistons push and pull blocks with block entities, keeping their contents.");
        pistons.addProperty("enablePistonsMoveTileEntities", enablePistonsMoveTileEntities);
        FabricJsonComments.put(pistons, "pistonMoveBlacklistBlockIds", "Block ids pistons never move, e.g. minecraft:beacon.");
        pistons.add("pistonMoveBlacklistBlockIds", FabricJsonConfigFiles.toArray(pistonMoveBlacklistBlockIds));
        FabricJsonComments.put(pistons, "pistonMoveBlacklistNameContains", "Pistons never move blocks whose id contains one of these, e.g. spawner.");
        pistons.add("pistonMoveBlacklistNameContains", FabricJsonConfigFiles.toArray(pistonMoveBlacklistNameContains));
        root.add("pistonsMoveTileEntities", pistons);
        // The path is resolved here, so save can run on its own; writeRoot creates the config
        // directory first.
        FabricJsonConfigFiles.writeRoot(FabricConfigPaths.resolve(FILE_NAME), GSON, root);
    }
}
