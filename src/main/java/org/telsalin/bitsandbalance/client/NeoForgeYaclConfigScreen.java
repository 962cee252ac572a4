/*
 * Builds a YetAnotherConfigLib settings screen for four NeoForge config specs by reflecting over
 * each config class's static ConfigValue fields and turning each one into a typed on-screen
 * option. create lists the sections; discoverOptions and createOption(section, ...) derive
 * feature, sub-feature and setting names from each value's path and level comments; featureBuckets
 * groups and sorts those options; addBucket and createOption(option, title) pick a controller from
 * the value's type and key. Options whose key mentions debug go to a separate Debug category,
 * which is added only when at least one exists. Saving writes every spec first and then calls each
 * class's optional refreshRuntime hook. Bindings read and write the live ConfigValue directly, so
 * the screen keeps no copy of the settings.
 */
package org.telsalin.bitsandbalance.client;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionFlag;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.api.controller.ColorControllerBuilder;
import dev.isxander.yacl3.api.controller.DoubleSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.EnumControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.StringControllerBuilder;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.telsalin.bitsandbalance.ClientConfig;
import org.telsalin.bitsandbalance.ContentConfig;
import org.telsalin.bitsandbalance.GameplayConfig;
import org.telsalin.bitsandbalance.WorldConfig;

final class NeoForgeYaclConfigScreen {
    /**
     * Top-level path segments treated as broad groupings rather than features. When a path has
     * more than two segments and starts with one of these, featureIndex uses the second segment as
     * the feature: ["combat","improvedPhantoms","enabled"] gives index 1, while
     * ["biomeTitles","slot"] gives index 0.
     */
    private static final Set<String> BROAD_GROUPS = Set.of(
        "balance", "client", "combat", "lootTables", "mechanics", "mobs", "potions", "recipes", "tweaks", "visuals");

    private NeoForgeYaclConfigScreen() {
    }

    /**
     * Rebuilds the whole screen on every call. discoverOptions runs twice per section, once for
     * normal buckets and once for debug buckets. The same sections list is captured by the save
     * callback, so saving targets exactly the four specs shown here.
     */
    static Screen create(Screen parent) {
        List<ConfigSection> sections = List.of(
            new ConfigSection("Client", ClientConfig.class, ClientConfig.SPEC),
            new ConfigSection("Gameplay", GameplayConfig.class, GameplayConfig.SPEC),
            new ConfigSection("Content", ContentConfig.class, ContentConfig.SPEC),
            new ConfigSection("Worldgen", WorldConfig.class, WorldConfig.SPEC)
        );

        YetAnotherConfigLib.Builder builder = YetAnotherConfigLib.createBuilder()
            .title(Component.literal("Bits and Balance Config"))
            .save(() -> saveAndRefresh(sections));

        for (ConfigSection section : sections) {
            ConfigCategory.Builder categoryBuilder = ConfigCategory.createBuilder()
                .name(Component.literal(section.name()));
            for (FeatureBucket bucket : featureBuckets(section)) {
                addBucket(categoryBuilder, bucket);
            }
            builder.category(categoryBuilder.build());
        }
        // Debug buckets from every section share one category. Each is prefixed with its section
        // name, for example "Client - Log Filtering", so buckets with the same name from different
        // sections stay apart.
        ConfigCategory.Builder debugCategoryBuilder = ConfigCategory.createBuilder()
            .name(Component.literal("Debug"));
        boolean hasDebugOptions = false;
        for (ConfigSection section : sections) {
            for (FeatureBucket bucket : featureBuckets(section, true)) {
                addBucket(debugCategoryBuilder, bucket.withDisplayName(section.name() + " - " + bucket.displayName()));
                hasDebugOptions = true;
            }
        }
        // The category is built only when some section produced a debug bucket, so no empty Debug
        // tab appears.
        if (hasDebugOptions) {
            builder.category(debugCategoryBuilder.build());
        }

        return builder.build().generateScreen(parent);
    }

    /**
     * All specs are saved before any hook runs, so a refreshRuntime hook that reads another config
     * class sees that class's saved values as well.
     */
    private static void saveAndRefresh(List<ConfigSection> sections) {
        for (ConfigSection section : sections) {
            section.spec().save();
        }
        for (ConfigSection section : sections) {
            refreshRuntime(section.configClass());
        }
    }

    /**
     * Calls the optional static refreshRuntime() hook of a config class, if it declares one.
     */
    private static void refreshRuntime(Class<?> configClass) {
        try {
            // getDeclaredMethod finds only a method declared on the class itself, not an inherited
            // one. Because invoke is called with a null receiver, the hook must be static and take
            // no arguments.
            Method refreshRuntime = configClass.getDeclaredMethod("refreshRuntime");
            refreshRuntime.setAccessible(true);
            refreshRuntime.invoke(null);
        } catch (NoSuchMethodException ignored) {
            // No hook declared, nothing to refresh.
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Unwraps InvocationTargetException so the hook's own exception surfaces. Runtime
            // exceptions are rethrown unchanged; anything else is wrapped with the class name.
            Throwable cause = e instanceof InvocationTargetException invocation && invocation.getCause() != null
                ? invocation.getCause()
                : e;
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            throw new IllegalStateException("Failed to refresh " + configClass.getSimpleName() + " after saving config", cause);
        }
    }

    /**
     * Picks a controller in a fixed order: boolean, colour key, enum key, string list, integer
     * slider, double slider, then plain text. The order matters because colour and enum values
     * also hold strings; without the earlier checks they would fall through to the text field.
     */
    private static Option<?> createOption(ConfigOption option, String title) {
        if (option.value() instanceof ModConfigSpec.BooleanValue booleanValue) {
            // Boolean.TRUE.equals turns a null default into false rather than throwing on
            // unboxing.
            Option.Builder<Boolean> builder = Option.<Boolean>createBuilder()
                .name(Component.literal(title))
                .description(description(option))
                .binding(Boolean.TRUE.equals(booleanValue.getDefault()), booleanValue::get, booleanValue::set)
                .controller(control -> BooleanControllerBuilder.create(control)
                    .valueFormatter(value -> Component.literal(value ? "True" : "False")
                        .withStyle(value ? ChatFormatting.GREEN : ChatFormatting.RED))
                    .coloured(true));
            addRestartFlag(builder, option);
            return builder.build();
        }

        if (isColorOption(option)) {
            // The colour is stored as hex text. The getter re-parses the current text on every
            // read, and the setter formats it back, including alpha only for highlightColorHex.
            Option.Builder<Color> builder = Option.createBuilder(Color.class)
                .name(Component.literal(title))
                .description(description(option))
                .binding(parseColor(stringify(option.value().getDefault())), () -> parseColor(stringify(option.value().get())), value -> setString(option.value(), formatColor(value, colorAllowsAlpha(option))))
                .controller(control -> ColorControllerBuilder.create(control).allowAlpha(colorAllowsAlpha(option)));
            addRestartFlag(builder, option);
            return builder.build();
        }

        Option<?> enumOption = createEnumOption(option, title);
        if (enumOption != null) {
            return enumOption;
        }

        // The list is edited as one text field. stringify joins items with ", ", and setFromText
        // splits on commas and line breaks before validating.
        if (isStringListOption(option)) {
            Option.Builder<String> builder = Option.<String>createBuilder()
                .name(Component.literal(title))
                .description(description(option))
                .binding(stringify(option.value().getDefault()), () -> stringify(option.value().get()), text -> setFromText(option.value(), text))
                .controller(StringControllerBuilder::create);
            addRestartFlag(builder, option);
            return builder.build();
        }

        // The value is read by stringifying and parsing, so unreadable text shows as 0. Slider
        // output goes through setNumber, which converts it to the spec's numeric type.
        if (isIntegerSliderOption(option)) {
            SliderSpec<Integer> spec = integerSliderSpec(option);
            Option.Builder<Integer> builder = Option.createBuilder(Integer.class)
                .name(Component.literal(title))
                .description(description(option))
                .binding(parseInteger(stringify(option.value().getDefault())), () -> parseInteger(stringify(option.value().get())), value -> setNumber(option.value(), value))
                .controller(control -> IntegerSliderControllerBuilder.create(control).range(spec.min(), spec.max()).step(spec.step()));
            addRestartFlag(builder, option);
            return builder.build();
        }

        if (isDoubleSliderOption(option)) {
            SliderSpec<Double> spec = doubleSliderSpec(option);
            Option.Builder<Double> builder = Option.createBuilder(Double.class)
                .name(Component.literal(title))
                .description(description(option))
                .binding(parseDouble(stringify(option.value().getDefault())), () -> parseDouble(stringify(option.value().get())), value -> setNumber(option.value(), value))
                .controller(control -> DoubleSliderControllerBuilder.create(control).range(spec.min(), spec.max()).step(spec.step()));
            addRestartFlag(builder, option);
            return builder.build();
        }

        // Fallback for every other value, including integers and doubles without a slider keyword.
        // setFromText parses by type and drops text that fails parsing or the spec's own test, so
        // the field shows the stored value again on the next read.
        Option.Builder<String> builder = Option.<String>createBuilder()
            .name(Component.literal(title))
            .description(description(option))
            .binding(stringify(option.value().getDefault()), () -> stringify(option.value().get()), text -> setFromText(option.value(), text))
            .controller(StringControllerBuilder::create);
        addRestartFlag(builder, option);
        return builder.build();
    }

    /**
     * Any restart type other than NONE flags the option for a game restart. description adds a
     * matching gold notice under the same condition.
     */
    private static void addRestartFlag(Option.Builder<?> builder, ConfigOption option) {
        if (option.value().getSpec().restartType() != ModConfigSpec.RestartType.NONE) {
            builder.flag(OptionFlag.GAME_RESTART);
        }
    }

    /**
     * One expanded group per bucket. Options arrive already sorted by featureBuckets, so the group
     * keeps that order.
     */
    private static void addBucket(ConfigCategory.Builder categoryBuilder, FeatureBucket bucket) {
        OptionGroup.Builder groupBuilder = OptionGroup.createBuilder()
            .name(Component.literal(bucket.displayName()))
            .description(groupDescription(bucket))
            .collapsed(false);

        for (ConfigOption option : bucket.options()) {
            groupBuilder.option(createOption(option, optionTitle(bucket, option)));
        }
        categoryBuilder.group(groupBuilder.build());
    }

    /**
     * Groups the non-debug config values of a section into feature buckets, sorted for display.
     */
    private static List<FeatureBucket> featureBuckets(ConfigSection section) {
        return featureBuckets(section, false);
    }

    /**
     * Buckets are keyed by display name, so features from different paths with the same canonical
     * name merge into one group. Buckets are sorted case-insensitively by bucketSortKey. Options
     * are sorted by rank (master toggles first), then the Depth Scaling Enemies key order, then
     * sub-feature, title and finally the full dotted path, which acts as a last tie-break.
     */
    private static List<FeatureBucket> featureBuckets(ConfigSection section, boolean debugOnly) {
        Map<String, FeatureBucket> buckets = new LinkedHashMap<>();
        for (ConfigOption option : discoverOptions(section)) {
            // The inequality keeps only debug options when debugOnly is true and only non-debug
            // options otherwise, so each option appears in exactly one of the two categories.
            if (isDebugOption(option) != debugOnly) {
                continue;
            }
            String displayName = bucketDisplayName(option);
            String key = displayName;
            FeatureBucket bucket = buckets.computeIfAbsent(key, ignored -> new FeatureBucket(displayName));
            bucket.options().add(option);
        }
        List<FeatureBucket> ordered = new ArrayList<>(buckets.values());
        ordered.sort(Comparator.comparing(NeoForgeYaclConfigScreen::bucketSortKey, String.CASE_INSENSITIVE_ORDER));
        for (FeatureBucket bucket : ordered) {
            bucket.options().sort(Comparator.comparingInt((ConfigOption option) -> optionSortRank(bucket, option))
                .thenComparing(option -> dseOptionSortKey(optionKey(option)), String.CASE_INSENSITIVE_ORDER)
                .thenComparing(option -> option.subFeatureName().isBlank() ? "\0" : option.subFeatureName(), String.CASE_INSENSITIVE_ORDER)
                .thenComparing(option -> optionTitle(bucket, option), String.CASE_INSENSITIVE_ORDER)
                .thenComparing(option -> String.join(".", option.value().getPath()), String.CASE_INSENSITIVE_ORDER));
        }
        return ordered;
    }

    /**
     * Only the last path segment is checked, case-insensitively, so "debugVeins" or
     * "logMissingIds" goes to the Debug category wherever it sits in the tree.
     */
    private static boolean isDebugOption(ConfigOption option) {
        String key = optionKey(option).toLowerCase(Locale.ROOT);
        return key.contains("debug") || key.equals("logmissingids");
    }

    /**
     * Depth Scaling Enemies is split into tier buckets by key prefix, Vein Features into one
     * bucket per vein by exact key, and Raw Quartz Block joins the Nether Quartz vein bucket. A
     * key such as "deepArmorChance" under Depth Scaling Enemies lands in "Depth Scaling Enemies -
     * Deep Tier". The featureName compared here has already passed through displayNameOverride.
     */
    private static String bucketDisplayName(ConfigOption option) {
        if (option.featureName().equals("Depth Scaling Enemies")) {
            return switch (dseSection(optionKey(option))) {
                case "surface" -> "Depth Scaling Enemies - Surface Tier";
                case "mid" -> "Depth Scaling Enemies - Mid-Depth Tier";
                case "deep" -> "Depth Scaling Enemies - Deep Tier";
                default -> "Depth Scaling Enemies - General";
            };
        }
        if (option.featureName().equals("Vein Features")) {
            return oreVeinBucketDisplayName(optionKey(option));
        }
        if (option.featureName().equals("Raw Quartz Block")) {
            return "Ore Veins - Nether Quartz";
        }
        return canonicalFeatureName(option.featureName());
    }
    /**
     * Removes any number of trailing " Settings" suffixes before the one rename. For example,
     * "Biome Item Tinting Settings" becomes "Biome Item Tinting" and then "Biome Item Tint".
     */
    private static String canonicalFeatureName(String featureName) {
        String canonical = featureName;
        while (canonical.endsWith(" Settings")) {
            canonical = canonical.substring(0, canonical.length() - " Settings".length()).trim();
        }
        if (canonical.equals("Biome Item Tinting")) {
            return "Biome Item Tint";
        }
        return canonical;
    }
    /**
     * Replaces tier and vein names with numbered keys so they sort in a fixed order instead of
     * alphabetically. "Deep Tier" would otherwise sort before "General". The shared prefix keeps
     * each family where its name would sort.
     */
    private static String bucketSortKey(FeatureBucket bucket) {
        return switch (bucket.displayName()) {
            case "Depth Scaling Enemies - General" -> "Depth Scaling Enemies 0";
            case "Depth Scaling Enemies - Surface Tier" -> "Depth Scaling Enemies 1";
            case "Depth Scaling Enemies - Mid-Depth Tier" -> "Depth Scaling Enemies 2";
            case "Depth Scaling Enemies - Deep Tier" -> "Depth Scaling Enemies 3";
            case "Ore Veins - Nether Gold" -> "Ore Veins 0";
            case "Ore Veins - Nether Quartz" -> "Ore Veins 1";
            case "Ore Veins - Coal Andesite" -> "Ore Veins 2";
            case "Ore Veins - Coal Tuff" -> "Ore Veins 3";
            case "Ore Veins - Debug" -> "Ore Veins 4";
            default -> bucket.displayName();
        };
    }
    /**
     * Applied to options in every bucket, not only Depth Scaling Enemies. Listed keys get "0" to
     * "4" and all others get "9", so the listed keys come first after rank.
     */
    private static String dseOptionSortKey(String key) {
        return switch (key) {
            case "enabled" -> "0";
            case "enableSurfaceTier" -> "1";
            case "enableMidTier" -> "2";
            case "enableDeepTier" -> "3";
            case "overworldOnly" -> "4";
            default -> "9";
        };
    }
    /**
     * Any vein key not listed falls into the plain "Ore Veins" bucket, which bucketSortKey leaves
     * under its own name.
     */
    private static String oreVeinBucketDisplayName(String key) {
        return switch (key) {
            case "enableNetherGoldVeins" -> "Ore Veins - Nether Gold";
            case "enableNetherQuartzVeins", "enableRawQuartzBlockInQuartzVeins" -> "Ore Veins - Nether Quartz";
            case "enableCoalAndesiteVein", "enableCoalAndesiteVeins" -> "Ore Veins - Coal Andesite";
            case "enableCoalTuffVeins" -> "Ore Veins - Coal Tuff";
            case "debugVeins" -> "Ore Veins - Debug";
            default -> "Ore Veins";
        };
    }

    /**
     * The prefix match is case-sensitive. A key such as "enableMidTier" starts with "enable", not
     * "mid", so it goes to the General bucket, while "midArmorChance" goes to the Mid-Depth Tier.
     */
    private static String dseSection(String key) {
        if (key.startsWith("surface")) {
            return "surface";
        }
        if (key.startsWith("mid")) {
            return "mid";
        }
        if (key.startsWith("deep")) {
            return "deep";
        }
        return "general";
    }
    /**
     * Returns the last path segment, or an empty string for an empty path, so the switch
     * statements that use it never see null.
     */
    private static String optionKey(ConfigOption option) {
        List<String> path = option.value().getPath();
        return path.isEmpty() ? "" : path.get(path.size() - 1);
    }

    /**
     * Only static fields whose declared type is a ConfigValue subtype are read; instance fields
     * and other types are skipped. Field order from reflection is not fixed by the JVM, but
     * featureBuckets sorts everything afterwards.
     */
    private static List<ConfigOption> discoverOptions(ConfigSection section) {
        List<ConfigOption> options = new ArrayList<>();
        for (Field field : section.configClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || !ModConfigSpec.ConfigValue.class.isAssignableFrom(field.getType())) {
                continue;
            }
            try {
                field.setAccessible(true);
                ModConfigSpec.ConfigValue<?> value = (ModConfigSpec.ConfigValue<?>) field.get(null);
                options.add(createOption(section, field.getName(), value));
            } catch (IllegalAccessException e) {
                // A field that cannot be read stops screen construction with the field's name
                // rather than silently dropping the option.
                throw new IllegalStateException("Unable to read NeoForge config field " + field.getName(), e);
            }
        }
        return options;
    }

    /**
     * The feature path is the prefix up to and including featureIndex, named by that level's
     * comment or else by the prettified segment. For ["combat","improvedPhantoms","enabled"], the
     * index is 1, the feature path is ["combat","improvedPhantoms"], the name is the comment or
     * "Improved Phantoms", there is no sub-feature, and the setting is "Enabled".
     */
    private static ConfigOption createOption(ConfigSection section, String fieldName, ModConfigSpec.ConfigValue<?> value) {
        List<String> path = value.getPath();
        int featureIndex = featureIndex(path);
        List<String> featurePath = path.subList(0, Math.min(featureIndex + 1, path.size()));
        String featureName = displayNameOverride(sectionName(section.spec(), featurePath, prettify(path.get(featureIndex))));
        String subFeatureName = displayNameOverride(subFeatureName(section.spec(), path, featureIndex));
        String settingName = displayNameOverride(settingName(path, fieldName));
        return new ConfigOption(section, value, featureName, String.join(".", featurePath), subFeatureName, settingName);
    }

    /**
     * Paths of one or two segments always use the first segment as the feature, even when it is
     * one of BROAD_GROUPS.
     */
    private static int featureIndex(List<String> path) {
        if (path.size() <= 2) {
            return 0;
        }
        String first = path.get(0);
        if (BROAD_GROUPS.contains(first)) {
            return 1;
        }
        return 0;
    }

    /**
     * A sub-feature exists only when at least one segment lies between the feature and the key,
     * and it is named after the segment just before the key. For example, ["a","b","c"] with index
     * 0 gives sub-feature path ["a","b"], named from its comment or "B". In longer paths, any
     * segments further up are not shown.
     */
    private static String subFeatureName(ModConfigSpec spec, List<String> path, int featureIndex) {
        if (path.size() <= featureIndex + 2) {
            return "";
        }
        List<String> subFeaturePath = path.subList(0, path.size() - 1);
        return sectionName(spec, subFeaturePath, prettify(path.get(path.size() - 2)));
    }

    /**
     * The first non-blank trimmed line of the level comment takes priority over the fallback name,
     * so a multi-line comment contributes only its opening line.
     */
    private static String sectionName(ModConfigSpec spec, List<String> path, String fallback) {
        if (path.isEmpty()) {
            return fallback;
        }
        String comment = spec.getLevelComment(path);
        if (comment == null || comment.isBlank()) {
            return fallback;
        }
        return comment.lines()
            .map(String::trim)
            .filter(line -> !line.isBlank())
            .findFirst()
            .orElse(fallback);
    }

    /**
     * Special cases are checked in order: end city loot, tier toggles, three fixed keys, then
     * enable-style keys, which all become "Enabled". Anything else is shown as its prettified key.
     */
    private static String settingName(List<String> path, String fieldName) {
        String key = path.get(path.size() - 1);

        String endCityLootSetting = endCityLootSettingName(path, key);
        if (!endCityLootSetting.isBlank()) {
            return endCityLootSetting;
        }

        String depthScalingTier = depthScalingTierName(key);
        if (!depthScalingTier.isBlank()) {
            return depthScalingTier;
        }

        if (key.equals("allowMixedCandlePlacement")) {
            return "Mixed Candle Placement";
        }
        if (key.equals("hidePumpkinOverlayOnVanishing")) {
            return "Hide Pumpkin Overlay with Curse of Vanishing";
        }
        if (key.equals("dualRiders")) {
            return "Enabled";
        }
        // Matches "enabled", any key starting with "enable" in any case (such as
        // "enableCoalTuffVeins"), or a field named "enable_...". All of these share the title
        // "Enabled" and are told apart by bucket or sub-feature.
        if (isEnabledKey(key, fieldName)) {
            return "Enabled";
        }
        return prettify(stripEnablePrefix(key));
    }

    /**
     * Matches only the exact two-segment path endCityLoot.enableEndCityLoot; an empty string means
     * no match.
     */
    private static String endCityLootSettingName(List<String> path, String key) {
        if (path.size() == 2 && path.get(0).equals("endCityLoot") && key.equals("enableEndCityLoot")) {
            return "Loot Injections";
        }
        return "";
    }

    private static String depthScalingTierName(String key) {
        return switch (key) {
            case "enableSurfaceTier" -> "Surface Tier";
            case "enableMidTier" -> "Mid-Depth Tier";
            case "enableDeepTier" -> "Deep Tier";
            default -> "";
        };
    }

    private static boolean isEnabledKey(String key, String fieldName) {
        String lowerKey = key.toLowerCase(Locale.ROOT);
        return lowerKey.equals("enabled") || lowerKey.startsWith("enable") || fieldName.toLowerCase(Locale.ROOT).startsWith("enable_");
    }

    /**
     * An "Enabled" toggle under a sub-feature takes the sub-feature's name alone. Other settings
     * are prefixed with it, for example sub-feature "Glow" and setting "Radius" become "Glow
     * Radius".
     */
    private static String optionTitle(ConfigOption option) {
        if (isEnabledOption(option) && !option.subFeatureName().isBlank()) {
            return option.subFeatureName();
        }
        if (!option.subFeatureName().isBlank()) {
            return option.subFeatureName() + " " + option.settingName();
        }
        return option.settingName();
    }

    /**
     * Adds bucket-aware titles on top of optionTitle: Raw Quartz Block options inside the Nether
     * Quartz bucket become "Raw Quartz", and a boolean judged to be the bucket's master toggle
     * becomes "Enabled".
     */
    private static String optionTitle(FeatureBucket bucket, ConfigOption option) {
        if (bucket.displayName().equals("Ore Veins - Nether Quartz") && option.featureName().equals("Raw Quartz Block")) {
            return "Raw Quartz";
        }

        String title = optionTitle(option);
        if (option.value() instanceof ModConfigSpec.BooleanValue && isBucketMasterToggle(bucket, option, title)) {
            return "Enabled";
        }
        return title;
    }

    /**
     * True when the bucket has a single option or the title equals the bucket name. Otherwise the
     * key's toggle source is compared with normalised names. For example, "enableCoalTuffVeins"
     * gives "coaltuffveins"; the bucket "Ore Veins - Coal Tuff" gives "oreveinscoaltuff", whose
     * remainder after "oreveins" plus "veins" matches.
     */
    private static boolean isBucketMasterToggle(FeatureBucket bucket, ConfigOption option, String title) {
        if (bucket.options().size() == 1 || title.equals(bucket.displayName())) {
            return true;
        }

        String sourceName = normalizedToggleSourceName(optionKey(option));
        if (sourceName.isBlank()) {
            return false;
        }

        String bucketName = normalizedDisplayName(bucket.displayName());
        String featureName = normalizedDisplayName(option.featureName());
        return sourceName.equals(bucketName)
            || sourceName.equals(featureName)
            || (bucketName.startsWith("oreveins") && (sourceName.equals(bucketName.substring("oreveins".length())) || sourceName.equals(bucketName.substring("oreveins".length()) + "veins")));
    }

    /**
     * Only keys shaped like enableX (capital after the prefix) or XEnabled give a source name.
     * "enabled" gives an empty string, because the character after "enable" is a lowercase 'd' and
     * the case-sensitive "Enabled" suffix does not match.
     */
    private static String normalizedToggleSourceName(String sourceKey) {
        if (sourceKey == null || sourceKey.isBlank()) {
            return "";
        }

        String value = sourceKey;
        if (value.startsWith("enable") && value.length() > "enable".length() && Character.isUpperCase(value.charAt("enable".length()))) {
            value = value.substring("enable".length());
        } else if (value.endsWith("Enabled") && value.length() > "Enabled".length()) {
            value = value.substring(0, value.length() - "Enabled".length());
        } else {
            return "";
        }

        return normalizedDisplayName(value);
    }

    /**
     * Drops every non-alphanumeric character and lowercases the rest, so "Ore Veins - Nether Gold"
     * becomes "oreveinsnethergold".
     */
    private static String normalizedDisplayName(String value) {
        return value == null ? "" : value.replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.ROOT);
    }

    private static boolean isEnabledOption(ConfigOption option) {
        return option.settingName().equals("Enabled");
    }

    /**
     * Rank 0 goes to options titled "Enabled" or with setting "Enabled", and to booleans that
     * count as master toggles when judged on their plain title. Everything else is rank 1, so
     * toggles lead each group.
     */
    private static int optionSortRank(FeatureBucket bucket, ConfigOption option) {
        String title = optionTitle(bucket, option);
        if (title.equals("Enabled") || isEnabledOption(option)) {
            return 0;
        }
        if (option.value() instanceof ModConfigSpec.BooleanValue && isBucketMasterToggle(bucket, option, optionTitle(option))) {
            return 0;
        }
        return 1;
    }

    private static OptionDescription groupDescription(FeatureBucket bucket) {
        return OptionDescription.of(Component.literal(featureDescription(bucket.displayName())));
    }

    /**
     * Gives fixed text for known bucket names and a generic sentence otherwise. Debug buckets
     * carry a section prefix such as "Client - ...", so they never match a listed case and always
     * get the generic text.
     */
    private static String featureDescription(String featureName) {
        return switch (featureName) {
            case "Biome Titles" -> "Configure the title shown when entering a new biome.";
            case "Improved Phantoms" -> "Configure improved phantom behavior and related combat options.";
            case "Depth Scaling Enemies - General" -> "Configure the master toggle and dimension restriction for Depth Scaling Enemies.";
            case "Depth Scaling Enemies - Surface Tier" -> "Configure surface-tier Depth Scaling Enemies armor and weapon settings.";
            case "Depth Scaling Enemies - Mid-Depth Tier" -> "Configure mid-depth Depth Scaling Enemies threshold, armor, and weapon settings.";
            case "Depth Scaling Enemies - Deep Tier" -> "Configure deep-tier Depth Scaling Enemies threshold, armor, and weapon settings.";
            case "Ore Veins - Nether Gold" -> "Configure Nether gold vein world generation.";
            case "Ore Veins - Nether Quartz" -> "Configure Nether quartz vein world generation and raw quartz pockets.";
            case "Ore Veins - Coal Andesite" -> "Configure shallow Overworld coal and andesite vein generation.";
            case "Ore Veins - Coal Tuff" -> "Configure deep Overworld coal and tuff vein generation.";
            case "Ore Veins - Debug" -> "Configure Ore Veins debug logging.";
            case "Stair Recipes" -> "Configure stair recipe output overrides and compact stair recipes.";
            case "Alternative Recipes" -> "Configure optional replacement and convenience crafting recipes.";
            case "Raw Ore Smelting/Blasting" -> "Configure smelting and blasting recipes for raw metal blocks.";
            case "End City Loot" -> "Configure Bits and Balance additions to end city loot chests.";
            case "Ancient City Loot" -> "Configure Bits and Balance additions to ancient city loot chests.";
            case "Second Chance" -> "Configure the anti-one-shot safety net for players.";
            case "Log Filtering" -> "Configure client log and warning suppression options.";
            case "Custom Brewing" -> "Configure Bits and Balance custom brewing recipe support.";
            case "Waterlogging" -> "Configure automatic waterlogging behavior for placed blocks.";
            default -> "Configure " + featureName + " settings.";
        };
    }

    /**
     * The description lists the spec comment's non-blank lines, then a gray "section / feature /
     * setting" path, then a gold restart notice when the spec's restart type is not NONE.
     */
    private static OptionDescription description(ConfigOption option) {
        OptionDescription.Builder builder = OptionDescription.createBuilder();
        String comment = option.value().getSpec().getComment();
        if (comment != null && !comment.isBlank()) {
            for (String line : comment.lines().map(String::trim).filter(line -> !line.isBlank()).toList()) {
                builder.text(Component.literal(line));
            }
        }
        builder.text(Component.literal(option.section().name() + " / " + option.featureName() + " / " + option.settingName())
            .withStyle(ChatFormatting.GRAY));
        if (option.value().getSpec().restartType() != ModConfigSpec.RestartType.NONE) {
            builder.text(Component.literal("Restart the game or server, then re-open the world, to fully apply this setting.")
                .withStyle(ChatFormatting.GOLD));
        }
        return builder.build();
    }

    /**
     * Text that fails number parsing, or a parsed value that the spec's own test rejects, is
     * dropped without error, so the stored value stays as it was.
     */
    private static void setFromText(ModConfigSpec.ConfigValue<?> value, String text) {
        Object parsed;
        try {
            parsed = parseValue(value, text);
        } catch (NumberFormatException ignored) {
            // Text that is not a valid number leaves the value unchanged.
            return;
        }
        if (value.getSpec().test(parsed)) {
            setUnchecked(value, parsed);
        }
    }

    /**
     * The type is decided by the default's runtime class or the spec's declared class, checking
     * integer, then long, then double. Float defaults are parsed as Double. Only numbers use the
     * trimmed text; list and plain-string values get the raw text.
     */
    private static Object parseValue(ModConfigSpec.ConfigValue<?> value, String text) {
        Object defaultValue = value.getDefault();
        Class<?> type = value.getSpec().getClazz();
        String trimmed = text.trim();
        if (defaultValue instanceof Integer || type == Integer.class || type == int.class) {
            return Integer.parseInt(trimmed);
        }
        if (defaultValue instanceof Long || type == Long.class || type == long.class) {
            return Long.parseLong(trimmed);
        }
        if (defaultValue instanceof Double || type == Double.class || type == double.class || defaultValue instanceof Float) {
            return Double.parseDouble(trimmed);
        }
        if (defaultValue instanceof List || List.class.isAssignableFrom(type)) {
            return parseStringList(text);
        }
        return text;
    }

    /**
     * Splits on line breaks and then on commas, trims each part and drops blanks. For example, "a,
     * b,,\nc" gives [a, b, c], and empty text gives an empty list.
     */
    private static List<String> parseStringList(String text) {
        return text.lines()
            .flatMap(line -> List.of(line.split(",")).stream())
            .map(String::trim)
            .filter(part -> !part.isBlank())
            .collect(Collectors.toList());
    }

    /**
     * The raw ConfigValue type skips the generic check, so the caller must pass an object of the
     * runtime type the spec stores.
     */
    private static void setUnchecked(ModConfigSpec.ConfigValue value, Object parsed) {
        value.set(parsed);
    }

    private static void setString(ModConfigSpec.ConfigValue<?> value, String text) {
        setUnchecked(value, text);
    }

    /**
     * Single-string list options store only the first element, or an empty string for no elements;
     * other values store the whole list.
     */
    @SuppressWarnings("unchecked")
    private static void setList(ModConfigSpec.ConfigValue<?> value, List<String> values) {
        if (isSingleStringListOption(value)) {
            setUnchecked(value, values.isEmpty() ? "" : values.get(0));
            return;
        }
        setUnchecked(value, values);
    }

    /**
     * Converts slider output to the spec's numeric type, checking Integer, Long and Float before
     * falling back to Double. intValue truncates, so 2.75 passed for an Integer spec is stored as
     * 2.
     */
    @SuppressWarnings("unchecked")
    private static void setNumber(ModConfigSpec.ConfigValue<?> value, Number number) {
        Object defaultValue = value.getDefault();
        Class<?> type = value.getSpec().getClazz();
        if (defaultValue instanceof Integer || type == Integer.class || type == int.class) {
            setUnchecked(value, number.intValue());
        } else if (defaultValue instanceof Long || type == Long.class || type == long.class) {
            setUnchecked(value, number.longValue());
        } else if (defaultValue instanceof Float || type == Float.class || type == float.class) {
            setUnchecked(value, number.floatValue());
        } else {
            setUnchecked(value, number.doubleValue());
        }
    }

    /**
     * List items are joined with ", ", and null items or a null value become empty strings, so the
     * parsers downstream never receive null from here.
     */
    private static String stringify(Object value) {
        if (value instanceof List<?> list) {
            StringJoiner joiner = new StringJoiner(", ");
            for (Object item : list) {
                joiner.add(Objects.toString(item, ""));
            }
            return joiner.toString();
        }
        return Objects.toString(value, "");
    }
    /**
     * Only these three keys get a colour picker; other string keys fall through to the later
     * checks.
     */
    private static boolean isColorOption(ConfigOption option) {
        return switch (optionKey(option)) {
            case "globalMinColor", "globalMaxColor", "highlightColorHex" -> true;
            default -> false;
        };
    }
    private static boolean colorAllowsAlpha(ConfigOption option) {
        return optionKey(option).equals("highlightColorHex");
    }
    /**
     * A leading '#' is optional. Eight hex digits are read as ARGB through a long so values above
     * 7FFFFFFF parse, and the int cast keeps the low 32 bits; for example, "80FF0000" gives a
     * half-transparent red. Six digits give an opaque RGB colour. Any other length or bad hex
     * gives black.
     */
    private static Color parseColor(String text) {
        String normalized = text == null ? "" : text.trim();
        if (normalized.startsWith("#")) {
            normalized = normalized.substring(1);
        }
        try {
            if (normalized.length() == 8) {
                long argb = Long.parseLong(normalized, 16);
                return new Color((int) argb, true);
            }
            if (normalized.length() == 6) {
                return new Color(Integer.parseInt(normalized, 16));
            }
        } catch (NumberFormatException ignored) {
            return Color.BLACK;
        }
        return Color.BLACK;
    }
    /**
     * Alpha is written only when allowed and the colour is not fully opaque, so an opaque colour
     * is always saved as six digits. The output has no '#', for example "80FF0000" for
     * half-transparent red.
     */
    private static String formatColor(Color color, boolean includeAlpha) {
        if (includeAlpha && color.getAlpha() < 255) {
            return "%02X%02X%02X%02X".formatted(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
        }
        return "%02X%02X%02X".formatted(color.getRed(), color.getGreen(), color.getBlue());
    }
    /**
     * Only known keys produce an enum option; "slot", "source" and "mode" also require a specific
     * feature name. Otherwise this returns null and createOption falls through to the later
     * checks. The current value is converted first so it can serve as the fallback.
     */
    private static Option<?> createEnumOption(ConfigOption option, String title) {
        return switch (optionKey(option)) {
            case "soundSource" -> createEnumOption(option, title, MentionSoundSource.class, MentionSoundSource.from(stringify(option.value().get())));
            case "slot" -> option.featureName().equals("Biome Titles") ? createEnumOption(option, title, BiomeTitleSlot.class, BiomeTitleSlot.from(stringify(option.value().get()))) : null;
            case "source" -> option.featureName().equals("Leaf Litter / Leaf Pile Tint") ? createEnumOption(option, title, LeafLitterTintSource.class, LeafLitterTintSource.from(stringify(option.value().get()))) : null;
            case "mode" -> option.featureName().equals("Waterlogging") ? createEnumOption(option, title, WaterloggingMode.class, WaterloggingMode.from(stringify(option.value().get()))) : null;
            default -> null;
        };
    }
    /**
     * When the stored text matches no constant, both the default and the getter fall back to the
     * value converted at build time. The setter stores the constant's configValue string, not its
     * enum name.
     */
    private static <E extends Enum<E> & StringBackedEnum> Option<?> createEnumOption(ConfigOption option, String title, Class<E> enumClass, E current) {
        Option.Builder<E> builder = Option.createBuilder(enumClass)
            .name(Component.literal(title))
            .description(description(option))
            .binding(fromString(enumClass, stringify(option.value().getDefault()), current), () -> fromString(enumClass, stringify(option.value().get()), current), value -> setString(option.value(), value.configValue()))
            .controller(control -> EnumControllerBuilder.create(control).enumClass(enumClass).valueFormatter(value -> Component.literal(value.displayName())));
        addRestartFlag(builder, option);
        return builder.build();
    }
    /**
     * Matches the normalised text against each constant's configValue or name. For example,
     * "hostile" becomes "HOSTILE" and matches MentionSoundSource.HOSTILE. If nothing matches, the
     * fallback is returned.
     */
    private static <E extends Enum<E> & StringBackedEnum> E fromString(Class<E> enumClass, String text, E fallback) {
        String normalized = normalizeEnumText(text);
        for (E value : enumClass.getEnumConstants()) {
            if (normalizeEnumText(value.configValue()).equals(normalized) || normalizeEnumText(value.name()).equals(normalized)) {
                return value;
            }
        }
        return fallback;
    }
    /**
     * Trims, turns hyphens into underscores and uppercases, so "white-list " compares as
     * "WHITE_LIST".
     */
    private static String normalizeEnumText(String text) {
        return text == null ? "" : text.trim().replace('-', '_').toUpperCase(Locale.ROOT);
    }
    /**
     * A non-list value qualifies only in the single-string case. A list value qualifies only when
     * its key is one of those listed. Other lists reach the text fallback, which still splits them
     * through parseValue.
     */
    private static boolean isStringListOption(ConfigOption option) {
        Object defaultValue = option.value().getDefault();
        boolean listBacked = defaultValue instanceof List || List.class.isAssignableFrom(option.value().getSpec().getClazz());
        if (!listBacked) {
            return isSingleStringListOption(option.value());
        }
        return switch (optionKey(option)) {
            case "triggerModes", "whitelist", "blacklist", "grassFallbackItems", "foliageFallbackItems", "biomeRanges", "soundEvent", "blockIds", "snowballNetherEntities", "blacklistBlockIds", "blacklistNameContains" -> true;
            default -> false;
        };
    }
    /**
     * True only when some path segment is "chatMentions" and the last segment is "soundEvent".
     */
    private static boolean isSingleStringListOption(ModConfigSpec.ConfigValue<?> value) {
        return value.getPath().contains("chatMentions") && optionKey(value).equals("soundEvent");
    }
    private static String optionKey(ModConfigSpec.ConfigValue<?> value) {
        List<String> path = value.getPath();
        return path.isEmpty() ? "" : path.get(path.size() - 1);
    }

    /**
     * Keywords are matched against normalizedKey, which covers the whole dotted path and the
     * setting name. A keyword in any parent segment therefore also makes an integer a slider.
     */
    private static boolean isIntegerSliderOption(ConfigOption option) {
        Object defaultValue = option.value().getDefault();
        Class<?> type = option.value().getSpec().getClazz();
        if (!(defaultValue instanceof Integer || type == Integer.class || type == int.class)) {
            return false;
        }
        String key = normalizedKey(option);
        return key.contains("offset")
            || key.contains("position")
            || key.contains("size")
            || key.contains("count")
            || key.contains("volume")
            || key.contains("pitch")
            || key.contains("chance")
            || key.contains("radius")
            || key.contains("distance")
            || key.contains("scale");
    }

    private static boolean isDoubleSliderOption(ConfigOption option) {
        Object defaultValue = option.value().getDefault();
        Class<?> type = option.value().getSpec().getClazz();
        if (!(defaultValue instanceof Double || type == Double.class || type == double.class || defaultValue instanceof Float)) {
            return false;
        }
        String key = normalizedKey(option);
        return key.contains("offset")
            || key.contains("position")
            || key.contains("volume")
            || key.contains("pitch")
            || key.contains("chance")
            || key.contains("radius")
            || key.contains("distance")
            || key.contains("scale")
            || key.contains("speed")
            || key.contains("multiplier")
            || key.contains("strength")
            || key.contains("health");
    }

    /**
     * The first matching rule wins: offset or position gives -256 to 256, size or count gives 0 to
     * 64, and anything else gives 0 to 100, all in steps of 1. A key containing both "position"
     * and "count" gets the offset range.
     */
    private static SliderSpec<Integer> integerSliderSpec(ConfigOption option) {
        String key = normalizedKey(option);
        if (key.contains("offset") || key.contains("position")) {
            return new SliderSpec<>(-256, 256, 1);
        }
        if (key.contains("size") || key.contains("count")) {
            return new SliderSpec<>(0, 64, 1);
        }
        return new SliderSpec<>(0, 100, 1);
    }

    /**
     * The first matching rule wins, so a key containing both "volume" and "speed" gets 0 to 2 in
     * steps of 0.05. Unmatched keys use 0 to 100 in whole steps.
     */
    private static SliderSpec<Double> doubleSliderSpec(ConfigOption option) {
        String key = normalizedKey(option);
        if (key.contains("volume") || key.contains("pitch")) {
            return new SliderSpec<>(0.0D, 2.0D, 0.05D);
        }
        if (key.contains("chance") || key.contains("strength")) {
            return new SliderSpec<>(0.0D, 1.0D, 0.01D);
        }
        if (key.contains("health")) {
            return new SliderSpec<>(0.0D, 20.0D, 0.5D);
        }
        if (key.contains("scale")) {
            return new SliderSpec<>(0.25D, 5.0D, 0.05D);
        }
        if (key.contains("speed") || key.contains("multiplier")) {
            return new SliderSpec<>(0.0D, 10.0D, 0.05D);
        }
        if (key.contains("radius") || key.contains("distance")) {
            return new SliderSpec<>(0.0D, 128.0D, 0.5D);
        }
        return new SliderSpec<>(0.0D, 100.0D, 1.0D);
    }

    /**
     * Joins the dotted path, a space and the setting name, then lowercases. For example, path
     * ["biomeTitles","yOffset"] with setting "Y Offset" gives "biometitles.yoffset y offset".
     */
    private static String normalizedKey(ConfigOption option) {
        return (String.join(".", option.value().getPath()) + " " + option.settingName()).toLowerCase(Locale.ROOT);
    }
    /**
     * A null value or unparsable text gives 0 instead of failing, so a slider can always be built.
     */
    private static int parseInteger(String text) {
        try {
            return Integer.parseInt(text == null ? "0" : text.trim());
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * Same as parseInteger: null or unparsable text gives 0.0.
     */
    private static double parseDouble(String text) {
        try {
            return Double.parseDouble(text == null ? "0" : text.trim());
        } catch (NumberFormatException ignored) {
            return 0.0D;
        }
    }


    /**
     * Strips "enable" only when an uppercase letter follows it, so "enableCoalTuffVeins" becomes
     * "CoalTuffVeins" while "enabled" stays unchanged.
     */
    private static String stripEnablePrefix(String key) {
        if (key.length() > "enable".length() && key.startsWith("enable") && Character.isUpperCase(key.charAt("enable".length()))) {
            return key.substring("enable".length());
        }
        return key;
    }

    /**
     * Applied to feature, sub-feature and setting names alike. It matches whole strings only, so
     * "Horses" is renamed but "Horses Settings" is not.
     */
    private static String displayNameOverride(String value) {
        return switch (value) {
            case "Bottle of Cloud", "Bottle Of Cloud" -> "Bottle o' Cloud";
            case "Horses" -> "Dual Riders for Horses";
            case "Raw Ore Cooking" -> "Raw Ore Smelting/Blasting";
            default -> value;
        };
    }

    /**
     * Turns separators into spaces, inserts a space wherever an uppercase letter follows a
     * lowercase one, capitalises the first letter of each word, then fixes acronyms. For example,
     * "logMissingIds" becomes "Log Missing Ids" and then "Log Missing IDs". A run of capitals such
     * as "HEX" is not split.
     */
    private static String prettify(String key) {
        StringBuilder result = new StringBuilder();
        String normalized = key.replace('_', ' ').replace('-', ' ').replace('.', ' ');
        char previous = 0;
        for (int i = 0; i < normalized.length(); i++) {
            char current = normalized.charAt(i);
            if (i > 0 && Character.isUpperCase(current) && Character.isLowerCase(previous)) {
                result.append(' ');
            }
            result.append(current);
            previous = current;
        }
        String[] words = result.toString().trim().split("\\s+");
        StringJoiner title = new StringJoiner(" ");
        for (String word : words) {
            if (!word.isBlank()) {
                title.add(word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1));
            }
        }
        return normalizeAcronyms(title.toString());
    }

    /**
     * Replacements match only after a space, so an acronym that opens the string, such as a
     * leading "Id", is left as it is.
     */
    private static String normalizeAcronyms(String value) {
        return value.replace(" Ids", " IDs")
            .replace(" Id", " ID")
            .replace(" Xp", " XP")
            .replace(" Fps", " FPS")
            .replace(" Hex", " HEX");
    }

    /**
     * configValue is the text written to the config file; displayName is what the enum controller
     * shows.
     */
    private interface StringBackedEnum {
        String configValue();
        String displayName();
    }

    private record SliderSpec<T extends Number>(T min, T max, T step) {
    }

    /**
     * The stored value is the lowercased constant name. The label comes from the game's
     * soundCategory translation key, and text that matches no constant falls back to PLAYERS.
     */
    private enum MentionSoundSource implements StringBackedEnum {
        MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE, UI;
        static MentionSoundSource from(String text) { return fromString(MentionSoundSource.class, text, PLAYERS); }
        public String configValue() { return name().toLowerCase(Locale.ROOT); }
        public String displayName() { return Component.translatable("soundCategory." + name().toLowerCase(Locale.ROOT)).getString(); }
    }

    private enum BiomeTitleSlot implements StringBackedEnum {
        TITLE("title", "Title"), SUBTITLE("subtitle", "Subtitle");
        private final String configValue;
        private final String displayName;
        BiomeTitleSlot(String configValue, String displayName) { this.configValue = configValue; this.displayName = displayName; }
        /**
         * Only text normalising to "TITLE" gives TITLE; anything else, including empty text, gives
         * SUBTITLE.
         */
        static BiomeTitleSlot from(String text) { return normalizeEnumText(text).equals("TITLE") ? TITLE : SUBTITLE; }
        public String configValue() { return configValue; }
        public String displayName() { return displayName; }
    }

    private enum LeafLitterTintSource implements StringBackedEnum {
        FOLIAGE("foliage", "Foliage"), GRASS("grass", "Grass");
        private final String configValue;
        private final String displayName;
        LeafLitterTintSource(String configValue, String displayName) { this.configValue = configValue; this.displayName = displayName; }
        /**
         * Only text normalising to "GRASS" gives GRASS; anything else gives FOLIAGE.
         */
        static LeafLitterTintSource from(String text) { return normalizeEnumText(text).equals("GRASS") ? GRASS : FOLIAGE; }
        public String configValue() { return configValue; }
        public String displayName() { return displayName; }
    }

    private enum WaterloggingMode implements StringBackedEnum {
        BLACKLIST("BLACKLIST", "Blacklist"), WHITELIST("WHITELIST", "Whitelist");
        private final String configValue;
        private final String displayName;
        WaterloggingMode(String configValue, String displayName) { this.configValue = configValue; this.displayName = displayName; }
        /**
         * "ALLOWLIST" is accepted as WHITELIST; every other text, including empty, gives
         * BLACKLIST.
         */
        static WaterloggingMode from(String text) {
            String normalized = normalizeEnumText(text);
            return normalized.equals("ALLOWLIST") || normalized.equals("WHITELIST") ? WHITELIST : BLACKLIST;
        }
        public String configValue() { return configValue; }
        public String displayName() { return displayName; }
    }

    /**
     * One top-level category: its tab title, the class scanned for ConfigValue fields and optional
     * refreshRuntime hook, and the spec saved on confirm.
     */
    private record ConfigSection(String name, Class<?> configClass, ModConfigSpec spec) {
    }

    /**
     * One discovered setting with its derived names. featurePath is the dotted prefix up to the
     * feature segment.
     */
    private record ConfigOption(ConfigSection section, ModConfigSpec.ConfigValue<?> value, String featureName, String featurePath, String subFeatureName, String settingName) {
    }

    /**
     * The options list is mutable; featureBuckets appends to it during grouping and sorts it in
     * place afterwards.
     */
    private record FeatureBucket(String displayName, List<ConfigOption> options) {
        FeatureBucket(String displayName) {
            this(displayName, new ArrayList<>());
        }

        /**
         * Shares the same options list rather than copying it, so only the name differs from the
         * original bucket.
         */
        FeatureBucket withDisplayName(String displayName) {
            return new FeatureBucket(displayName, options);
        }
    }
}
