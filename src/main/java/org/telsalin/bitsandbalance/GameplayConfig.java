/*
 * Declares the gameplay options for glow berry glowing, iron golems and creepers, cave spider
 * spawns, automatic waterlogging and leashed mobs following teleports as a NeoForge spec built in
 * static order. refreshRuntime copies the simple values into Config and hands the waterlogging and
 * leashed-teleport groups to their runtime holders as whole argument sets. Along the way it
 * resolves the leashed-teleport entity blacklist against the entity registry, while the
 * waterlogging ids are passed on as strings.
 */
package org.telsalin.bitsandbalance;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.telsalin.bitsandbalance.common.mechanics.AutoWaterloggingRuntime;
import org.telsalin.bitsandbalance.common.mechanics.LeashedTeleportRuntime;

/** NeoForge gameplay config, "bitsandbalance-gameplay.toml"; its runtime values are in {@link Config}. */
public final class GameplayConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue GLOWING_GLOWBERRIES_ENABLED = BUILDER
            .comment("Glowing Glowberries")
            .push("glowingGlowberries")
            .comment("Eating glow berries makes the eater glow; a fox holding glow berries glows too.")
            .define("enabled", true);
    /**
     * Seconds from 1 to 3600; Config.glowingGlowberriesDuration receives the raw number of
     * seconds, not ticks.
     */
    public static final ModConfigSpec.ConfigValue<Integer> GLOWING_GLOWBERRIES_PLAYER_DURATION = BUILDER
            .comment("Seconds of Glowing after eating glow berries.")
            .defineInRange("playerDuration", 10, 1, 3600);
    public static final ModConfigSpec.ConfigValue<Integer> GLOWING_GLOWBERRIES_FOX_DURATION = BUILDER
            .comment("Seconds of Glowing given to a fox holding glow berries, renewed when it runs out.")
            .defineInRange("foxDuration", 5, 1, 3600);
    public static final ModConfigSpec.BooleanValue IRON_GOLEMS_KILL_CREEPERS_ENABLED = BUILDER
            .pop()
            .comment("Iron Golems Kill Creepers")
            .push("ironGolemsKillCreepers")
            .comment("Creepers stop targeting iron golems and unwind their fuse.")
            .define("enabled", true);
    public static final ModConfigSpec.BooleanValue CAVE_SPIDERS_IN_CAVES_ENABLED = BUILDER
            .pop()
            .comment("Cave Spiders In Caves")
            .push("caveSpidersInCaves")
            .comment("Natural spider spawns out of sight of the sky in the Overworld may become cave spiders.")
            .define("enabled", true);
    /**
     * A double from 0 to 1, copied into Config.caveSpiderReplacementChance unchanged.
     */
    public static final ModConfigSpec.ConfigValue<Double> CAVE_SPIDER_REPLACEMENT_CHANCE = BUILDER
            .comment("Chance, from 0 to 1, that such a spawn becomes a cave spider.")
            .defineInRange("replacementChance", 0.25D, 0.0D, 1.0D);
    public static final ModConfigSpec.BooleanValue WATERLOGGING_ENABLED = BUILDER
            .pop()
            .comment("Waterlogging")
            .push("waterlogging")
            .comment("Automatically waterlog waterloggable blocks placed into water.")
            .define("enabled", true);
    public static final ModConfigSpec.BooleanValue WATERLOGGING_DOORS = BUILDER
            .comment("Allow doors to be automatically waterlogged per block half.")
            .define("doors", true);
    public static final ModConfigSpec.BooleanValue WATERLOGGING_FENCE_GATES = BUILDER
            .comment("Allow fence gates to be automatically waterlogged.")
            .define("fenceGates", true);
    public static final ModConfigSpec.BooleanValue WATERLOGGING_PRESSURE_PLATES = BUILDER
            .comment("Allow pressure plates, including weighted pressure plates, to be automatically waterlogged.")
            .define("pressurePlates", true);
    public static final ModConfigSpec.BooleanValue WATERLOGGING_WORLDGEN = BUILDER
            .comment("Allow automatic waterlogging during world generation or structure placement.")
            .define("worldgen", false);
    /**
     * A free-form string defaulting to AutoWaterloggingRuntime.MODE_BLACKLIST; the spec does not
     * limit it to the two modes, so how other text is read is up to AutoWaterloggingRuntime.
     */
    public static final ModConfigSpec.ConfigValue<String> WATERLOGGING_MODE = BUILDER
            .comment("BLACKLIST affects all blocks except the listed ids, WHITELIST only the listed ids.")
            .define("mode", AutoWaterloggingRuntime.MODE_BLACKLIST);
    /**
     * String.class::isInstance accepts any string, so these ids are not checked here and reach
     * AutoWaterloggingRuntime exactly as written.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> WATERLOGGING_BLOCK_IDS = BUILDER
            .comment("Block ids of the blacklist or whitelist, e.g. minecraft:oak_door.")
            .defineListAllowEmpty("blockIds", List.of(), () -> "minecraft:oak_door", String.class::isInstance);
    public static final ModConfigSpec.BooleanValue LEASHED_TELEPORT_ENABLED = BUILDER
            .pop()
            .comment("Leashed Teleport")
            .push("leashedTeleport")
            .comment("Mobs on a player's leads arrive with the player after a teleport (the mod's teleport potions).")
            .define("enabled", true);
    /**
     * Between 1 and 64 mobs; passed to LeashedTeleportRuntime along with the other
     * leashed-teleport values.
     */
    public static final ModConfigSpec.ConfigValue<Integer> LEASHED_TELEPORT_MAX_FOLLOWERS = BUILDER
            .comment("Most leashed mobs that follow one teleport.")
            .defineInRange("maxFollowers", 12, 1, 64);
    public static final ModConfigSpec.ConfigValue<Double> LEASHED_TELEPORT_SCAN_RADIUS = BUILDER
            .comment("Blocks around the player searched for their leashed mobs.")
            .defineInRange("scanRadius", 48.0D, 0.0D, 128.0D);
    public static final ModConfigSpec.ConfigValue<Integer> LEASHED_TELEPORT_SAFE_PLACEMENT_TRIES = BUILDER
            .comment("Spots tried around the destination for each mob before it is put on the destination itself.")
            .defineInRange("safePlacementTries", 16, 1, 64);
    /**
     * Base and maximum radius each range from 0 to 16 blocks on their own; the spec does not tie
     * one to the other.
     */
    public static final ModConfigSpec.ConfigValue<Double> LEASHED_TELEPORT_BASE_RADIUS = BUILDER
            .comment("Distance from the destination of the first spot tried.")
            .defineInRange("baseRadius", 2.5D, 0.0D, 16.0D);
    public static final ModConfigSpec.ConfigValue<Double> LEASHED_TELEPORT_MAX_RADIUS = BUILDER
            .comment("Distance the tried spots spiral out towards.")
            .defineInRange("maxRadius", 5.0D, 0.0D, 16.0D);
    public static final ModConfigSpec.BooleanValue LEASHED_TELEPORT_RELEASH = BUILDER
            .comment("Tie the lead to the player again after the teleport.")
            .define("releash", true);
    /**
     * Unlike the waterlogging list, these ids are resolved into entity types in refreshRuntime.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> LEASHED_TELEPORT_BLACKLIST = BUILDER
            .comment("Entity ids that never follow, e.g. minecraft:fox.")
            .defineListAllowEmpty("blacklist", List.of(), () -> "minecraft:fox", String.class::isInstance);

    public static final ModConfigSpec SPEC = BUILDER.pop().build();

    private GameplayConfig() {
    }

    /** Copies the spec values into {@link Config}. */
    public static void refreshRuntime() {
        Config.enableGlowingGlowberries = GLOWING_GLOWBERRIES_ENABLED.get();
        Config.glowingGlowberriesDuration = GLOWING_GLOWBERRIES_PLAYER_DURATION.get();
        Config.foxGlowingDuration = GLOWING_GLOWBERRIES_FOX_DURATION.get();
        Config.enableIronGolemsKillCreepers = IRON_GOLEMS_KILL_CREEPERS_ENABLED.get();
        Config.enableCaveSpidersInCaves = CAVE_SPIDERS_IN_CAVES_ENABLED.get();
        Config.caveSpiderReplacementChance = CAVE_SPIDER_REPLACEMENT_CHANCE.get();
        // List.copyOf gives the runtime an unmodifiable snapshot of the configured ids, detached
        // from the spec's own list.
        AutoWaterloggingRuntime.applyConfig(WATERLOGGING_ENABLED.get(), WATERLOGGING_MODE.get(), List.copyOf(WATERLOGGING_BLOCK_IDS.get()),
                WATERLOGGING_DOORS.get(), WATERLOGGING_FENCE_GATES.get(), WATERLOGGING_PRESSURE_PLATES.get(), WATERLOGGING_WORLDGEN.get());
        // A fresh set on each refresh: [minecraft:fox, Not An Id!, foo:bar] yields only the fox
        // type when foo:bar is not a registered entity.
        Set<EntityType<?>> blacklist = new HashSet<>();
        for (String id : LEASHED_TELEPORT_BLACKLIST.get()) {
            Identifier parsed = Identifier.tryParse(id);
            // Ids that fail to parse or are not registered entity types are dropped without any
            // error.
            if (parsed != null && BuiltInRegistries.ENTITY_TYPE.containsKey(parsed)) {
                blacklist.add(BuiltInRegistries.ENTITY_TYPE.getValue(parsed));
            }
        }
        // The seven leashed-teleport values and the resolved blacklist are passed together, in the
        // order LeashedTeleportRuntime.applyConfig expects.
        LeashedTeleportRuntime.applyConfig(LEASHED_TELEPORT_ENABLED.get(), LEASHED_TELEPORT_MAX_FOLLOWERS.get(), LEASHED_TELEPORT_SCAN_RADIUS.get(),
                LEASHED_TELEPORT_SAFE_PLACEMENT_TRIES.get(), LEASHED_TELEPORT_BASE_RADIUS.get(), LEASHED_TELEPORT_MAX_RADIUS.get(), LEASHED_TELEPORT_RELEASH.get(), blacklist);
    }
}
