/*
 * Builds an in-memory model of the mod's config classes for an options screen, and writes edits
 * back through those classes. categories() reflects over each config class and its static nested
 * classes and turns every static non-final field of a supported type into a FieldOption. Each
 * FieldOption holds the current value and an editable pending copy, and gets feature, sub-feature
 * and setting labels before sorting; debug options are then moved into a trailing Debug category.
 * Descriptions come from fixed text per field, else from "description" objects in the class's JSON
 * config file (cached per class), else from generated wording. saveAll writes pending values into
 * the static fields, saves each touched class, clears the description cache and calls each class's
 * init method; the audit methods rebuild the model and report weak or inconsistent labels.
 */
package org.telsalin.bitsandbalance.fabric.config.screen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.telsalin.bitsandbalance.fabric.config.FabricBalanceConfig;
import org.telsalin.bitsandbalance.fabric.config.FabricBuildingConfig;
import org.telsalin.bitsandbalance.fabric.config.FabricClientConfig;
import org.telsalin.bitsandbalance.fabric.config.FabricCombatConfig;
import org.telsalin.bitsandbalance.fabric.config.FabricConfigPaths;
import org.telsalin.bitsandbalance.fabric.config.FabricContentConfig;
import org.telsalin.bitsandbalance.fabric.config.FabricEnchantingConfig;
import org.telsalin.bitsandbalance.fabric.config.FabricJsonConfigFiles;
import org.telsalin.bitsandbalance.fabric.config.FabricLootConfig;
import org.telsalin.bitsandbalance.fabric.config.FabricMechanicsConfig;
import org.telsalin.bitsandbalance.fabric.config.FabricMobsConfig;
import org.telsalin.bitsandbalance.fabric.config.FabricPotionConfig;
import org.telsalin.bitsandbalance.fabric.config.FabricRecipesConfig;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;
import org.telsalin.bitsandbalance.fabric.config.FabricWorldgenConfig;

/**
 * Holds only static members. The options it creates are the one piece of mutable state a caller
 * keeps; the only shared static state is the description cache below.
 */
public final class FabricConfigScreenModel {
    /**
     * One pretty-printing Gson instance, passed to FabricJsonConfigFiles both when a config root
     * is read and when the content file is written back.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Name of the JSON file that saveBuildingConfig rewrites when FabricBuildingConfig does not
     * declare its own save method.
     */
    private static final String CONTENT_FILE = "bitsandbalance-content.json";
    /**
     * Member name that marks a JSON object of key-to-text descriptions. collectDescriptions reads
     * it at every nesting level and skips it when descending into child objects.
     */
    private static final String DESCRIPTION_KEY = "description";
    /**
     * Parsed description entries per config class, keyed by the top-level owner class. A failed
     * read is stored as an empty list, so the file is not retried until saveAll clears the map. It
     * is a plain HashMap with no locking.
     */
    private static final Map<Class<?>, List<DescriptionEntry>> DESCRIPTION_CACHE = new HashMap<>();

    private FabricConfigScreenModel() {
    }

    /**
     * Rebuilds the whole model on every call, reading the static fields as they are now, so a
     * model built after saveAll shows the saved values. Categories come out in a fixed order:
     * Client, Gameplay, Content, Worldgen, then Debug when any debug option exists. The boolean in
     * each ConfigGroup marks every option of that class as restart-recommended, which appends
     * restart advice to its description.
     */
    public static List<Category> categories() {
        List<Category> categories = new ArrayList<>();
        // The blank label makes addCategory name the group after its category, and the label is
        // also the starting prefix handed to collectOptions, so nested classes here get only their
        // own humanized name.
        addCategory(categories, "Client",
                new ConfigGroup("", FabricClientConfig.class, false));
        addCategory(categories, "Gameplay",
                new ConfigGroup("Tweaks", FabricTweaksConfig.class, false),
                new ConfigGroup("Mechanics", FabricMechanicsConfig.class, false),
                new ConfigGroup("Balance", FabricBalanceConfig.class, false),
                new ConfigGroup("Combat", FabricCombatConfig.class, false),
                new ConfigGroup("Mobs", FabricMobsConfig.class, false));
        addCategory(categories, "Content",
                new ConfigGroup("Content", FabricContentConfig.class, true),
                new ConfigGroup("Slab-Family", FabricBuildingConfig.class, true),
                new ConfigGroup("Enchanting", FabricEnchantingConfig.class, true),
                new ConfigGroup("Recipes", FabricRecipesConfig.class, true),
                new ConfigGroup("Potions", FabricPotionConfig.class, true),
                new ConfigGroup("Loot", FabricLootConfig.class, true));
        addCategory(categories, "Worldgen",
                new ConfigGroup("", FabricWorldgenConfig.class, true));
        // This must run last because it scans the categories already in the list and moves their
        // debug options out. A Debug category added earlier would miss the later categories.
        addDebugCategory(categories);
        return categories;
    }

    /**
     * Writes one line per option in screen order, in the form Category > Group > Feature [>
     * Sub-feature] > Setting > Description. For example, the chatHeadSize field gives "Client >
     * Client > Chat Heads > Size > Size of player heads in chat, measured in pixels." The
     * sub-feature part is left out when it is blank.
     */
    public static String auditDump() {
        StringBuilder report = new StringBuilder();
        for (Category category : categories()) {
            for (Group group : category.groups()) {
                for (Option option : group.options()) {
                    report.append(category.name())
                            .append(" > ")
                            .append(group.name().isBlank() ? category.name() : group.name())
                            .append(" > ")
                            .append(option.featureName());
                    // A blank sub-feature is skipped so the line does not carry an empty "> >"
                    // segment.
                    if (!option.subFeatureName().isBlank()) {
                        report.append(" > ").append(option.subFeatureName());
                    }
                    report.append(" > ")
                            .append(option.settingName())
                            .append(" > ")
                            .append(option.description())
                            .append(System.lineSeparator());
                }
            }
        }
        return report.toString();
    }

    /**
     * Runs two passes over a freshly built model. The first checks every option's feature,
     * sub-feature and setting labels and its description, and records each feature name per
     * category-and-group bucket. The second compares the feature names inside each bucket for near
     * duplicates. The result keeps the order in which problems were found, so it follows screen
     * order.
     */
    public static List<AuditFinding> auditFindings() {
        List<AuditFinding> findings = new ArrayList<>();
        // The LinkedHashMap keeps buckets in traversal order, and the LinkedHashSet inside each
        // bucket keeps each feature name once even though many options share it.
        Map<String, Set<String>> categoryGroupFeatures = new LinkedHashMap<>();

        for (Category category : categories()) {
            for (Group group : category.groups()) {
                // Same blank-group fallback as auditDump, so bucket names and paths match the dump
                // lines.
                String groupName = group.name().isBlank() ? category.name() : group.name();
                String featureBucket = category.name() + " > " + groupName;
                Set<String> featureNames = categoryGroupFeatures.computeIfAbsent(featureBucket, ignored -> new LinkedHashSet<>());
                for (Option option : group.options()) {
                    featureNames.add(option.featureName());
                    String path = auditPath(category, groupName, option);
                    auditText(findings, path, "feature", option.featureName());
                    auditText(findings, path, "subfeature", option.subFeatureName());
                    auditText(findings, path, "setting", option.settingName());
                    auditDescription(findings, path, option);
                }
            }
        }

        // Each unordered pair of distinct feature names in a bucket is tested exactly once,
        // because j starts after i. A bucket with n names therefore costs n(n-1)/2 comparisons.
        // Names in different buckets are never compared.
        for (Map.Entry<String, Set<String>> entry : categoryGroupFeatures.entrySet()) {
            List<String> features = new ArrayList<>(entry.getValue());
            for (int i = 0; i < features.size(); i++) {
                String left = features.get(i);
                for (int j = i + 1; j < features.size(); j++) {
                    String right = features.get(j);
                    if (nearDuplicateFeatureName(left, right)) {
                        findings.add(new AuditFinding(
                                "near-duplicate-feature",
                                entry.getKey(),
                                "Feature groups look split but related: '" + left + "' and '" + right + "'."));
                    }
                }
            }
        }

        return findings;
    }

    /**
     * Builds a header with the finding count, one "- [type] path: message" line per finding, then
     * a blank line and the full option dump. It rebuilds the model twice, once for the findings
     * and once for the dump, so both reflect the same static field values only if nothing changes
     * them in between.
     */
    public static String auditReport() {
        List<AuditFinding> findings = auditFindings();
        StringBuilder report = new StringBuilder();
        report.append("Bits and Balance Mod Menu Config Audit").append(System.lineSeparator());
        report.append("Findings: ").append(findings.size()).append(System.lineSeparator());
        for (AuditFinding finding : findings) {
            report.append("- [").append(finding.type()).append("] ")
                    .append(finding.path()).append(": ")
                    .append(finding.message()).append(System.lineSeparator());
        }
        report.append(System.lineSeparator()).append("Generated options:").append(System.lineSeparator());
        report.append(auditDump());
        return report.toString();
    }

    /**
     * Returns quietly when there are no findings. Otherwise it throws IllegalStateException with
     * the complete audit report as its message, so the failure shows every finding and every
     * generated option at once.
     */
    public static void assertAuditClean() {
        List<AuditFinding> findings = auditFindings();
        if (!findings.isEmpty()) {
            throw new IllegalStateException(auditReport());
        }
    }

    /**
     * Known feature names get fixed text. Any other name gets generated text that also names the
     * source group when that group is given and differs from the feature. For example, ("Chat
     * Heads", "Client") gives "Configure Chat Heads settings in Client.", while ("Chat Heads",
     * null) or ("Chat Heads", "Chat Heads") gives "Configure Chat Heads settings.".
     */
    public static String featureDescription(String featureName, String sourceGroup) {
        return switch (featureName) {
            case "Alternative Crafting" -> "Configure optional replacement and convenience crafting recipes.";
            case "Ancient City Loot" -> "Configure Bits and Balance additions to ancient city loot chests.";
            case "Biome Titles" -> "Configure the title shown when entering a new biome.";
            case "Custom Brewing" -> "Configure Bits and Balance custom brewing recipe support.";
            case "Custom Loot Tables" -> "Configure Bits and Balance custom loot table additions.";
            case "Depth Scaling Enemies - General" -> "Configure the master toggle and dimension restriction for Depth Scaling Enemies.";
            case "Depth Scaling Enemies - Surface Tier" -> "Configure surface-tier Depth Scaling Enemies armor and weapon settings.";
            case "Depth Scaling Enemies - Mid-Depth Tier" -> "Configure mid-depth Depth Scaling Enemies threshold, armor, and weapon settings.";
            case "Depth Scaling Enemies - Deep Tier" -> "Configure deep-tier Depth Scaling Enemies threshold, armor, and weapon settings.";
            case "End City Loot" -> "Configure Bits and Balance additions to end city loot chests.";
            case "Ore Veins - Nether Gold" -> "Configure Nether gold vein world generation.";
            case "Ore Veins - Nether Quartz" -> "Configure Nether quartz vein world generation and raw quartz pockets.";
            case "Ore Veins - Raw Quartz" -> "Configure raw quartz block availability for vein-related world generation.";
            case "Ore Veins - Coal Andesite" -> "Configure shallow Overworld coal and andesite vein generation.";
            case "Ore Veins - Coal Tuff" -> "Configure deep Overworld coal and tuff vein generation.";
            case "Ore Veins - Debug" -> "Configure Ore Veins debug logging.";
            case "Extra Mining XP", "More Mining XP" -> "Configure bonus XP dropped by ores.";
            case "Improved Phantoms" -> "Configure improved phantom behavior and related combat options.";
            case "Log Suppressions" -> "Configure client log and warning suppression options.";
            case "Raw Ore Smelting/Blasting" -> "Configure smelting and blasting recipes for raw metal blocks.";
            case "Second Chance" -> "Configure the anti-one-shot safety net for players.";
            case "Stair Recipes" -> "Configure stair recipe output overrides and compact stair recipes.";
            case "Waterlogging" -> "Configure automatic waterlogging behavior for placed blocks.";
            default -> "Configure " + featureName + " settings"
                    + (sourceGroup == null || sourceGroup.isBlank() || sourceGroup.equals(featureName) ? "." : " in " + sourceGroup + ".");
        };
    }

    /**
     * Builds the same arrow path as the dump and adds the owner's simple class name and raw field
     * name in parentheses, so a finding leads straight to its field. Example: "Client > Client >
     * Chat Heads > Size (FabricClientConfig.chatHeadSize)".
     */
    private static String auditPath(Category category, String groupName, Option option) {
        StringBuilder path = new StringBuilder(category.name())
                .append(" > ")
                .append(groupName)
                .append(" > ")
                .append(option.featureName());
        if (!option.subFeatureName().isBlank()) {
            path.append(" > ").append(option.subFeatureName());
        }
        return path.append(" > ")
                .append(option.settingName())
                .append(" (")
                .append(option.owner().getSimpleName())
                .append(".")
                .append(option.sourceKey())
                .append(")")
                .toString();
    }

    /**
     * Null or blank values produce no finding, so an empty sub-feature is never reported. The
     * weak-label test compares the whole lowercased value against three exact strings. The
     * abbreviation and spacing tests are case-sensitive substring checks. One value can add
     * several findings, and the weak-label type embeds the label, giving for example
     * "weak-setting".
     */
    private static void auditText(List<AuditFinding> findings, String path, String label, String value) {
        if (value == null || value.isBlank()) {
            return;
        }
        String lower = value.toLowerCase(Locale.ROOT);
        if (lower.equals("automatic") || lower.equals("option") || lower.equals("boolean option")) {
            findings.add(new AuditFinding("weak-" + label, path, "Weak " + label + " label: '" + value + "'."));
        }
        // Only the spellings "DSE" and "Dse" are caught. An all-lowercase "dse" inside a label
        // passes.
        if (value.contains("DSE") || value.contains("Dse")) {
            findings.add(new AuditFinding("abbreviation", path, "Use 'Depth Scaling Enemies' instead of '" + value + "'."));
        }
        if (value.contains("Level30")) {
            findings.add(new AuditFinding("missing-space", path, "Use 'Level 30' spacing instead of '" + value + "'."));
        }
    }

    /**
     * A missing description ends the checks early with a single finding. Otherwise the
     * generic-wording test and the repeated-label test run independently, so one option can
     * produce two weak-description findings.
     */
    private static void auditDescription(List<AuditFinding> findings, String path, Option option) {
        String description = option.description();
        if (description == null || description.isBlank()) {
            findings.add(new AuditFinding("missing-description", path, "Description is missing."));
            return;
        }
        if (isWeakDescription(description, option.kind())) {
            findings.add(new AuditFinding("weak-description", path, "Description is too generic: '" + description + "'."));
        }
        // Catches descriptions that are just a label plus " settings.", checked against the
        // feature, setting and raw option names. For example, a feature "Torch Fuel" with the
        // description "Torch Fuel settings." is flagged.
        if (description.equals(option.featureName() + " settings.")
                || description.equals(option.settingName() + " settings.")
                || description.equals(option.name() + " settings.")) {
            findings.add(new AuditFinding("weak-description", path, "Description repeats the label instead of explaining behavior."));
        }
    }

    /**
     * Two feature names count as near duplicates when they differ as written but agree after
     * singularFeatureName. For example, "Chat Heads" and "Chat Head" both become "chat head".
     * Identical strings, and names that normalize to blank, are never flagged.
     */
    private static boolean nearDuplicateFeatureName(String left, String right) {
        String leftNorm = singularFeatureName(left);
        String rightNorm = singularFeatureName(right);
        return !left.equals(right)
                && !leftNorm.isBlank()
                && leftNorm.equals(rightNorm);
    }

    /**
     * Lowercases the name first so that the whole-word plural replacements match. It then
     * collapses runs of whitespace and trims, so "Compostable  Items" becomes "compostable item".
     * Only the five listed plurals are folded, and the \b boundaries keep words such as
     * "blockstate" unchanged.
     */
    private static String singularFeatureName(String value) {
        return value.toLowerCase(Locale.ROOT)
                .replaceAll("\\bheads\\b", "head")
                .replaceAll("\\bslabs\\b", "slab")
                .replaceAll("\\bsteps\\b", "step")
                .replaceAll("\\bitems\\b", "item")
                .replaceAll("\\bblocks\\b", "block")
                .replaceAll("\\s+", " ")
                .trim();
    }

    /**
     * For each config class, gathers options from the class and its static nested classes, labels
     * them, then sorts them. Labels must be assigned before sorting, because the sort keys are the
     * labels. The group list and every option list are mutable ArrayLists, which addDebugCategory
     * relies on when it edits them in place.
     */
    private static void addCategory(List<Category> categories, String name, ConfigGroup... groups) {
        List<Group> modelGroups = new ArrayList<>();
        for (ConfigGroup group : groups) {
            List<Option> options = new ArrayList<>();
            // The owner is passed twice: the first argument stays the top-level class through the
            // recursion for description and label lookups, and the second is the class whose
            // fields are being scanned.
            collectOptions(group.owner(), group.owner(), group.label(), group.restartRecommended(), options);
            assignFeatureLabels(options);
            sortOptions(options);
            // A blank group label falls back to the category name, so no group in the model has a
            // blank name.
            String label = group.label().isBlank() ? name : group.label();
            modelGroups.add(new Group(label, options));
        }
        categories.add(new Category(name, modelGroups));
    }

    /**
     * Moves options rather than copying them, so each option ends up in exactly one category and
     * saveAll never applies it twice. Each source category with at least one debug option gets one
     * Debug group named after that category. Groups left empty stay in their category.
     */
    private static void addDebugCategory(List<Category> categories) {
        List<Group> debugGroups = new ArrayList<>();
        for (Category category : categories) {
            List<Option> debugGroupOptions = new ArrayList<>();
            for (Group group : category.groups()) {
                List<Option> remainingOptions = new ArrayList<>();
                for (Option option : group.options()) {
                    if (isDebugOption(option)) {
                        debugGroupOptions.add(option);
                        continue;
                    }
                    remainingOptions.add(option);
                }
                // The Group record's list reference cannot be replaced, so its contents are
                // cleared and refilled with the kept options, in their existing sorted order.
                group.options().clear();
                group.options().addAll(remainingOptions);
            }
            // Moved options are sorted again, because options taken from several groups of one
            // category are merged into a single list here.
            if (!debugGroupOptions.isEmpty()) {
                sortOptions(debugGroupOptions);
                debugGroups.add(new Group(category.name(), debugGroupOptions));
            }
        }

        // The Debug category is appended only after the loop, so it is never scanned as a source
        // of debug options itself.
        if (!debugGroups.isEmpty()) {
            categories.add(new Category("Debug", debugGroups));
        }
    }

    /**
     * Matches "debug" anywhere in the field name, ignoring case, plus the one exact name
     * logmissingids. Keys such as coyoteTimeDebug, debugVeins and usageTickerDebug therefore move
     * to Debug while keeping the labels assigned earlier.
     */
    private static boolean isDebugOption(Option option) {
        String sourceKey = option.sourceKey().toLowerCase(Locale.ROOT);
        return sourceKey.contains("debug")
                || sourceKey.equals("logmissingids");
    }

    /**
     * Compares feature, sub-feature, setting and raw name, ignoring case in each. A blank
     * sub-feature sorts before any named one, so a feature's plain settings come before its
     * sub-feature blocks. For Second Chance, the unnamed settings come first, then Apply Nausea,
     * then Apply Resistance. List.sort is stable, so fully equal keys keep collection order.
     */
    private static void sortOptions(List<Option> options) {
        options.sort(Comparator
                .comparing(Option::featureName, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(Option::subFeatureName, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(Option::settingName, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(Option::name, String.CASE_INSENSITIVE_ORDER));
    }

    /**
     * Adds the options for the scanned class's own fields first, then recurses into its static
     * nested classes depth-first. The order index is the field's position in that class's
     * getDeclaredFields array. It restarts at zero in each class and skips nothing, so indices can
     * repeat across classes and have gaps.
     */
    private static void collectOptions(Class<?> owner, Class<?> type, String prefix, boolean restartRecommended, List<Option> options) {
        Field[] fields = type.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            // Constants, instance fields and synthetic fields are skipped. So are the
            // FabricTweaksConfig fields that share names with the FabricBuildingConfig slab fields
            // written by saveBuildingConfig, which keeps each of those settings in the Slab-Family
            // group only.
            if (!isEditableConfigField(field) || isHiddenMirrorConfigField(owner, field.getName())) {
                continue;
            }

            FieldOption option = createOption(owner, field, prefix, restartRecommended, i);
            if (option != null) {
                options.add(option);
            }
        }

        // Only static nested classes are scanned, since only they can hold static config fields
        // read with a null receiver. The prefix grows by the humanized class name; for example, a
        // nested ChatConfig under label "Content" gives the prefix "Content Chat".
        Class<?>[] nestedTypes = type.getDeclaredClasses();
        for (Class<?> nestedType : nestedTypes) {
            if (Modifier.isStatic(nestedType.getModifiers())) {
                collectOptions(owner, nestedType, combine(prefix, humanizeTypeName(nestedType.getSimpleName())), restartRecommended, options);
            }
        }
    }

    /**
     * Visibility is not checked here, because createOption makes each field accessible before
     * reading it.
     */
    private static boolean isEditableConfigField(Field field) {
        int modifiers = field.getModifiers();
        return Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.isSynthetic();
    }

    /**
     * Returns false for every owner except FabricTweaksConfig, and inside that class true only for
     * the seven listed slab-family names.
     */
    private static boolean isHiddenMirrorConfigField(Class<?> owner, String fieldName) {
        if (owner != FabricTweaksConfig.class) {
            return false;
        }

        return switch (fieldName) {
            case "enableEnhancedSlabs", "enhancedSlabsPlaceOnTop", "enhancedSlabsHangBelow",
                    "enhancedSlabsKneeSlabMining", "enhancedSlabsMixedDoubleSlabs", "enhancedSlabsVerticalSlabs",
                    "enhancedSlabsSteps" -> true;
            default -> false;
        };
    }

    /**
     * Maps the field's declared type to a kind string. Boolean covers boolean and Boolean; Integer
     * covers int, Integer, long and Long; Decimal covers double, Double, float and Float; then
     * come Text, List, Set and Map. Any other type, or a field that cannot be read, yields null,
     * and collectOptions then leaves that field out of the model.
     */
    private static FieldOption createOption(Class<?> owner, Field field, String prefix, boolean restartRecommended, int order) {
        Class<?> type = field.getType();
        // Makes private static fields readable, and writable later in applyPendingValue. The
        // receiver is null because every field that reaches this point is static.
        field.setAccessible(true);
        try {
            Object value = field.get(null);
            if (type == boolean.class || type == Boolean.class) {
                return createFieldOption(owner, field, prefix, "Boolean", value, restartRecommended, order);
            }
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class) {
                return createFieldOption(owner, field, prefix, "Integer", value, restartRecommended, order);
            }
            if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
                return createFieldOption(owner, field, prefix, "Decimal", value, restartRecommended, order);
            }
            if (type == String.class) {
                return createFieldOption(owner, field, prefix, "Text", value, restartRecommended, order);
            }
            // A list or set qualifies only if its declared element type is exactly String and
            // every current element is a String. A null field value passes both checks and becomes
            // an empty list.
            if (List.class.isAssignableFrom(type) && isStringCollectionField(field) && isStringCollection(value)) {
                return createFieldOption(owner, field, prefix, "List", copyStringList(value), restartRecommended, order);
            }
            if (Set.class.isAssignableFrom(type) && isStringCollectionField(field) && isStringCollection(value)) {
                return createFieldOption(owner, field, prefix, "Set", copyStringList(value), restartRecommended, order);
            }
            // Maps are checked only by their runtime contents, not by their declared generic
            // types. A null map passes and becomes an empty map.
            if (Map.class.isAssignableFrom(type) && isStringIntegerMap(value)) {
                return createFieldOption(owner, field, prefix, "Map", copyStringIntegerMap(value), restartRecommended, order);
            }
            return null;
        } catch (IllegalAccessException ignored) {
            return null;
        }
    }

    /**
     * The raw field name becomes the source key, the prefix becomes the option's group, and the
     * display name comes from the field name alone.
     */
    private static FieldOption createFieldOption(Class<?> owner, Field field, String prefix, String kind, Object value, boolean restartRecommended, int order) {
        String name = optionName(prefix, field.getName());
        String description = optionDescription(owner, field, prefix, name, kind, restartRecommended);
        return new FieldOption(owner, field, field.getName(), name, prefix, kind, description, value, restartRecommended, order);
    }

    /**
     * Null counts as a valid empty collection. An empty collection also passes. A single null
     * element fails, because a null element is not an instance of String.
     */
    private static boolean isStringCollection(Object value) {
        if (value == null) {
            return true;
        }
        if (!(value instanceof Collection<?> collection)) {
            return false;
        }
        for (Object element : collection) {
            if (!(element instanceof String)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rejects raw types and wildcard arguments such as List<? extends String>, because the single
     * type argument must be the String class itself.
     */
    private static boolean isStringCollectionField(Field field) {
        Type genericType = field.getGenericType();
        if (!(genericType instanceof ParameterizedType parameterizedType)) {
            return false;
        }
        Type[] arguments = parameterizedType.getActualTypeArguments();
        return arguments.length == 1 && arguments[0] == String.class;
    }

    /**
     * Returns a new mutable list in the source's iteration order. A null or non-collection value
     * gives an empty list, and null elements become empty strings.
     */
    private static List<String> copyStringList(Object value) {
        if (!(value instanceof Collection<?> collection)) {
            return new ArrayList<>();
        }
        List<String> copy = new ArrayList<>();
        for (Object element : collection) {
            copy.add(Objects.toString(element, ""));
        }
        return copy;
    }

    /**
     * Accepts null and empty maps. Every key must be a String and every value some Number; a null
     * key or value fails.
     */
    private static boolean isStringIntegerMap(Object value) {
        if (value == null) {
            return true;
        }
        if (!(value instanceof Map<?, ?> map)) {
            return false;
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (!(entry.getKey() instanceof String) || !(entry.getValue() instanceof Number)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the source's iteration order. Values pass through Number.intValue, so 2.7 becomes 2,
     * and a long of 3000000000 wraps to -1294967296.
     */
    private static Map<String, Integer> copyStringIntegerMap(Object value) {
        Map<String, Integer> copy = new LinkedHashMap<>();
        if (!(value instanceof Map<?, ?> map)) {
            return copy;
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Each value is cast to Number without a further check, which only works because
            // isStringIntegerMap has already accepted every value as a Number.
            copy.put(Objects.toString(entry.getKey(), ""), ((Number) entry.getValue()).intValue());
        }
        return copy;
    }

    /**
     * Runs in three phases: every pending value is written into its static field, then each
     * touched owner is saved, then the description cache is cleared and each owner's init method
     * runs. Owners are visited in first-seen order. If one pending value fails to parse, the
     * fields already written keep their new values and nothing is saved.
     */
    public static void saveAll(List<Category> categories) throws IOException {
        Set<Class<?>> owners = new LinkedHashSet<>();
        for (Category category : categories) {
            // category.options() includes the Debug category's moved options, so debug settings
            // are applied and their owners saved as well.
            for (Option option : category.options()) {
                option.applyPendingValue();
                owners.add(option.owner());
            }
        }

        for (Class<?> owner : owners) {
            save(owner);
        }
        // The cache is cleared after the saves, so descriptions are read again from the files just
        // written the next time a model is built.
        DESCRIPTION_CACHE.clear();
        for (Class<?> owner : owners) {
            refreshRuntime(owner);
        }
    }

    /**
     * Calls a static no-argument method named init that the class itself declares; inherited
     * methods are not found by getDeclaredMethod. A class without one is skipped. A failure inside
     * init comes back as an IOException through io.
     */
    private static void refreshRuntime(Class<?> owner) throws IOException {
        try {
            var init = owner.getDeclaredMethod("init");
            init.setAccessible(true);
            init.invoke(null);
        } catch (NoSuchMethodException ignored) {
            // This config class has no reload hook.
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw io(e);
        }
    }

    /**
     * Tries the following in order: a declared static save(); the built-in writer for
     * FabricBuildingConfig; writeDefaults(Path); then writeDefaults(Path, JsonObject). A class
     * with none of these gets an IOException naming it. Exceptions thrown by the invoked method
     * are unwrapped by io, so the caller sees the original IOException when there is one.
     */
    private static void save(Class<?> owner) throws IOException {
        try {
            var save = owner.getDeclaredMethod("save");
            save.setAccessible(true);
            save.invoke(null);
            return;
        } catch (NoSuchMethodException ignored) {
            if (owner == FabricBuildingConfig.class) {
                saveBuildingConfig();
                return;
            }
            // The file name is resolved before either writeDefaults variant is tried, so a class
            // without a FILE_NAME field fails with IOException even if it declares writeDefaults.
            Path configPath = FabricConfigPaths.resolve(fileName(owner));
            try {
                var writeDefaults = owner.getDeclaredMethod("writeDefaults", Path.class);
                writeDefaults.setAccessible(true);
                writeDefaults.invoke(null, configPath);
                return;
            } catch (NoSuchMethodException ignoredReflection) {
                try {
                    var writeDefaults = owner.getDeclaredMethod("writeDefaults", Path.class, JsonObject.class);
                    writeDefaults.setAccessible(true);
                    // For the two-argument variant, the file's current JSON root is read first and
                    // passed along with the path.
                    JsonObject root = FabricJsonConfigFiles.readRoot(configPath, GSON);
                    writeDefaults.invoke(null, configPath, root);
                    return;
                } catch (NoSuchMethodException nested) {
                    throw new IOException("No config save method found for " + owner.getSimpleName(), nested);
                } catch (IllegalAccessException | InvocationTargetException nested) {
                    throw io(nested);
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw io(e);
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw io(e);
        }
    }

    /**
     * Reads the class's static FILE_NAME field reflectively. A missing or unreadable field becomes
     * an IOException that names the class; descriptions() catches that and treats it as having no
     * descriptions.
     */
    private static String fileName(Class<?> owner) throws IOException {
        try {
            var fileName = owner.getDeclaredField("FILE_NAME");
            fileName.setAccessible(true);
            return (String) fileName.get(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IOException("No config file name found for " + owner.getSimpleName(), e);
        }
    }

    /**
     * Reads the whole content file and updates only the slab-family members, leaving every other
     * member as it was. The static FabricBuildingConfig fields already hold the applied values,
     * because saveAll applies every pending value before any save runs.
     */
    private static void saveBuildingConfig() throws IOException {
        Path configPath = FabricConfigPaths.resolve(CONTENT_FILE);
        JsonObject root = FabricJsonConfigFiles.readRoot(configPath, GSON);
        // Missing sections are created empty by object(), so a content file without these sections
        // still gets them written.
        JsonObject enhancedSlabs = object(root, "enhancedSlabs");
        enhancedSlabs.addProperty("enabled", FabricBuildingConfig.enableEnhancedSlabs);
        enhancedSlabs.addProperty("placeOnTop", FabricBuildingConfig.enhancedSlabsPlaceOnTop);
        enhancedSlabs.addProperty("hangBelow", FabricBuildingConfig.enhancedSlabsHangBelow);
        enhancedSlabs.addProperty("kneeSlabMining", FabricBuildingConfig.enhancedSlabsKneeSlabMining);
        enhancedSlabs.addProperty("mixedDoubleSlabs", FabricBuildingConfig.enhancedSlabsMixedDoubleSlabs);
        object(root, "verticalSlabs").addProperty("enabled", FabricBuildingConfig.enhancedSlabsVerticalSlabs);
        object(root, "stepsAndVerticalSteps").addProperty("enabled", FabricBuildingConfig.enhancedSlabsSteps);
        // Drops any top-level "building" member, so the saved file carries these flags only in the
        // three sections written above.
        root.remove("building");
        // Runtime flags are synced before the file is written, so they change even if the write
        // that follows throws.
        FabricBuildingConfig.syncRuntimeFlags();
        FabricJsonConfigFiles.writeRoot(configPath, GSON, root);
    }

    /**
     * Returns the existing child object, or attaches a new empty one under the key and returns
     * that. The returned object is live, so properties added to it end up in the root.
     */
    private static JsonObject object(JsonObject root, String key) {
        JsonObject object = root.getAsJsonObject(key);
        if (object == null) {
            object = new JsonObject();
            root.add(key, object);
        }
        return object;
    }

    /**
     * Turns reflection failures into the exception the caller should see. An
     * InvocationTargetException is unwrapped to whatever the invoked method threw, an IOException
     * is returned unchanged, and anything else is wrapped. For example, an IOException thrown by a
     * config's save() comes back as that same object, while a RuntimeException from init becomes
     * an IOException with it as the cause.
     */
    private static IOException io(Exception e) {
        Throwable cause = e instanceof InvocationTargetException invocation && invocation.getCause() != null
                ? invocation.getCause()
                : e;
        if (cause instanceof IOException io) {
            return io;
        }
        return new IOException(cause);
    }

    /**
     * Description sources are tried in priority order: fixed text for the field, then the
     * best-scoring JSON description, then generated wording whenever the result is still weak.
     * Even fixed text goes through the weak check. The restart advice is appended last, and
     * isWeakDescription strips it again, so the advice never hides a weak description.
     */
    private static String optionDescription(Class<?> owner, Field field, String prefix, String optionName, String kind, boolean restartRecommended) {
        String description = sourceKeyDescription(owner, field.getName());
        if (description.isBlank()) {
            description = configDescription(owner, field, prefix, optionName);
        }
        if (isWeakDescription(description, kind)) {
            description = fallbackDescription(field.getName(), optionName);
        }
        if (restartRecommended) {
            description += " Restart the game or server, then re-open the world, to fully apply this setting.";
        }
        return description;
    }

    /**
     * Blank is always weak. Otherwise the text is trimmed, lowercased and stripped of the restart
     * advice. It is weak if it equals "<kind> option.", equals "boolean option." for any kind, or
     * ends with " settings." or " setting.". For example, "Integer option." for an Integer field,
     * or "Configure chat heads settings.", is weak.
     */
    private static boolean isWeakDescription(String description, String kind) {
        if (description == null || description.isBlank()) {
            return true;
        }
        // The advice is removed with its leading space, so it is only stripped when some text
        // comes before it.
        String normalized = description.trim().toLowerCase(Locale.ROOT);
        String withoutApplyAdvice = normalized.replace(
                " restart the game or server, then re-open the world, to fully apply this setting.",
                ""
        ).trim();
        // The "boolean option." test uses normalized rather than withoutApplyAdvice, so that text
        // followed by the restart advice is caught only by the first, kind-based test.
        return withoutApplyAdvice.equals(kind.toLowerCase(Locale.ROOT) + " option.")
                || normalized.equals("boolean option.")
                || withoutApplyAdvice.endsWith(" settings.")
                || withoutApplyAdvice.endsWith(" setting.");
    }

    /**
     * Works from the raw field name. A leading enable, allow or disable gives a matching verb
     * phrase; anything else gives "Configure <name>.". For example, enableFastClimbableSlide gives
     * humanize("FastClimbableSlide") = "Fast Climbable Slide", then "Enable or disable fast
     * Climbable Slide.". A field named exactly "enable" fails the length check and falls through
     * to "Configure".
     */
    private static String fallbackDescription(String sourceKey, String optionName) {
        if (sourceKey.startsWith("enable") && sourceKey.length() > "enable".length()) {
            return "Enable or disable " + lowerSentence(humanize(sourceKey.substring("enable".length()))) + ".";
        }
        if (sourceKey.startsWith("allow") && sourceKey.length() > "allow".length()) {
            return "Allow " + lowerSentence(humanize(sourceKey.substring("allow".length()))) + ".";
        }
        if (sourceKey.startsWith("disable") && sourceKey.length() > "disable".length()) {
            return "Disable " + lowerSentence(humanize(sourceKey.substring("disable".length()))) + ".";
        }
        return "Configure " + lowerSentence(optionName) + ".";
    }

    /**
     * Only the first character is lowercased, so later capitalized words stay as they are. A null
     * or blank value reads as "this option".
     */
    private static String lowerSentence(String value) {
        if (value == null || value.isBlank()) {
            return "this option";
        }
        return Character.toLowerCase(value.charAt(0)) + value.substring(1);
    }

    /**
     * Looks up fixed text by the top-level owner class and the exact field name, so fields of
     * nested classes are matched by their bare names as well. An empty string means no entry, and
     * optionDescription then moves on to the JSON descriptions.
     */
    private static String sourceKeyDescription(Class<?> owner, String sourceKey) {
        if (owner == FabricMechanicsConfig.class) {
            return switch (sourceKey) {
                case "enableCrawlingMechanic" -> "Enable the crawl keybind and land-crawling pose for moving through one-block spaces.";
                case "enableToggleStance" -> "Enable the Toggle Stance keybind for cycling between standing, sneaking, and crawling.";
                case "enableCoyoteTimeJump" -> "Allow a short grace-period jump just after walking off an edge.";
                case "coyoteTimeDelayMs" -> "Delay in milliseconds after leaving ground before coyote-time jumping becomes available.";
                case "coyoteTimeWindowMs" -> "Maximum grace period in milliseconds for jumping after leaving ground.";
                case "coyoteTimeDebug" -> "Log coyote-time jump state for debugging.";
                case "enableDoorKnocking" -> "Enable the knock keybind while looking at doors to play a knock sound and alert nearby players.";
                case "enableRapidFireJump" -> "Reduce jump delay so repeated jumps can fire quickly while pressing or holding jump.";
                case "rapidFireJumpDebug" -> "Log rapid-fire jump state for debugging.";
                case "enableCozyCampfire" -> "Allow campfires to periodically grant the configured cozy effect to nearby entities.";
                case "enableChatMentions" -> "Highlight chat mentions and optionally play a notification sound when your name is mentioned.";
                case "mentionInputHighlightUsernames" -> "Highlight matching usernames while composing chat input.";
                case "enableNavigatorCompass" -> "Enable extra compass HUD and tooltip readouts, including optional coordinates and distance.";
                case "enableWaterlogging" -> "Automatically waterlog waterloggable blocks placed into water.";
                case "leashedTeleportDebug" -> "Log leashed teleport state for debugging.";
                case "waterloggingDoors" -> "Allow doors to be automatically waterlogged per block half.";
                case "waterloggingFenceGates" -> "Allow fence gates to be automatically waterlogged.";
                case "waterloggingPressurePlates" -> "Allow pressure plates, including weighted pressure plates, to be automatically waterlogged.";
                case "waterloggingWorldgen" -> "Allow automatic waterlogging during world generation or structure placement. Disabled by default; still requires water at the placed block.";
                case "waterloggingMode" -> "Choose BLACKLIST to affect all blocks except listed ids, or WHITELIST to affect only listed ids.";
                case "waterloggingBlockIds" -> "Block ids used as the Waterlogging blacklist or whitelist. Examples: minecraft:oak_fence, minecraft:oak_door.";
                default -> "";
            };
        }
        if (owner == FabricClientConfig.class) {
            return switch (sourceKey) {
                case "disableGuardianJumpscare" -> "Suppress the Elder Guardian Mining Fatigue appearance effect.";
                case "playGuardianJumpscareSound" -> "Play the normal Elder Guardian Mining Fatigue sound while the appearance effect is suppressed.";
                case "enableLevel30OldSound" -> "Use the classic level 30 experience sound when reaching level 30.";
                case "enableChatHeads" -> "Show player heads beside chat messages.";
                case "chatHeadSize" -> "Size of player heads in chat, measured in pixels.";
                case "chatHeadOffset" -> "Horizontal pixel offset for player heads in chat.";
                case "chatHeadOffsetY" -> "Vertical pixel offset for player heads in chat.";
                case "chatHeadsShadow" -> "Render chat heads with a subtle shaded depth effect.";
                case "biomeTitlesSuppressInStructures" -> "Hide biome titles while the server reports that you are inside a generated structure.";
                case "biomeTitlesDisabledBiomes" -> "Biome title blacklist. Use biome ids or tags that should never show titles. Examples: minecraft:river, #minecraft:is_ocean.";
                case "biomeItemTintAllowedItems" -> "Optional whitelist of extra biome-sensitive item IDs that auto-detect misses. Examples: minecraft:grass_block, examplemod:blue_maple_leaves.";
                case "biomeItemTintDisabledItems" -> "Blacklist of block/item IDs that should never be biome-tinted. Examples: minecraft:dead_bush, minecraft:sugar_cane.";
                case "biomeItemTintGrassFallbackItems" -> "Item IDs that should use biome grass color when the real block color provider gives no tint. Example: examplemod:clover.";
                case "biomeItemTintFoliageFallbackItems" -> "Item IDs that should use biome foliage color when the real block color provider gives no tint. Example: wilderwild:baobab_leaves.";
                case "usageTickerEnabled" -> "Show the usage ticker HUD element.";
                case "usageTickerShowArmorSlots" -> "Render armor slots in the usage ticker overlay.";
                case "usageTickerInvert" -> "Invert the usage ticker direction and layout.";
                case "usageTickerOffsetX" -> "Horizontal pixel offset for the usage ticker.";
                case "usageTickerOffsetY" -> "Vertical pixel offset for the usage ticker.";
                case "usageTickerDebug" -> "Log usage ticker debug information.";
                default -> "";
            };
        }
        if (owner == FabricTweaksConfig.class) {
            return switch (sourceKey) {
                case "enableAutomaticToolRestock" -> "Automatically replace broken hotbar tools from matching tools in your inventory.";
                case "enableAutomaticBlockRestock" -> "Automatically refill depleted hotbar building blocks from matching blocks in your inventory.";
                case "enableItemSharing" -> "Allow players to share the item they are holding in chat.";
                case "itemShareCooldownSeconds" -> "Minimum delay between item-share messages per player, in seconds.";
                case "enableMoreMiningXp" -> "Increase XP drops from mining vanilla and variant ores.";
                case "enableUnbreakableTrialSpawners" -> "Make trial spawners unbreakable.";
                case "enableUnbreakableVaults" -> "Make vaults unbreakable.";
                case "despawnVexWithEvoker" -> "Despawn vexes when their owning evoker despawns or dies.";
                case "despawnBulletsWithShulker" -> "Despawn shulker bullets when their owning shulker despawns or dies.";
                case "enableTippedArrowLingeringClouds" -> "Allow tipped arrows to create lingering effect clouds when they hit.";
                case "tippedArrowLingeringCloudsMobsEnabled" -> "Allow tipped arrows fired by mobs to create lingering clouds.";
                case "tippedArrowLingeringCloudsPlayerRadius" -> "Starting radius for lingering clouds from player-fired and non-mob tipped arrows.";
                case "tippedArrowLingeringCloudsMobRadius" -> "Starting radius for lingering clouds from mob-fired tipped arrows.";
                case "tippedArrowLingeringCloudsDisabledMobIds" -> "Mob entity ids whose fired tipped arrows should not create lingering clouds. Examples: minecraft:skeleton, minecraft:stray.";
                default -> "";
            };
        }
        if (owner == FabricBalanceConfig.class) {
            return switch (sourceKey) {
                case "dseEnabled" -> "Enable depth-based equipment scaling for hostile mob spawns.";
                case "dseOverworldOnly" -> "Limit depth scaling enemies to the Overworld.";
                case "dseEnableSurfaceTier" -> "Enable the surface spawn tier for depth scaling enemies.";
                case "dseEnableMidTier" -> "Enable the mid-depth spawn tier for depth scaling enemies.";
                case "dseEnableDeepTier" -> "Enable the deep spawn tier for depth scaling enemies.";
                default -> "";
            };
        }
        if (owner == FabricCombatConfig.class) {
            return switch (sourceKey) {
                case "enableSecondChance" -> "Enable the Second Chance anti-one-shot mechanic for players.";
                case "secondChanceExcludeFallDamage" -> "Prevent fall damage from triggering Second Chance.";
                case "secondChanceHealthThresholdHearts" -> "Player must have more than this many hearts before a lethal hit can trigger Second Chance.";
                case "secondChanceCooldownDays" -> "Cooldown in Minecraft days between Second Chance triggers. Set to 0 to disable the cooldown.";
                case "secondChanceResetOnRespawn" -> "Reset the Second Chance cooldown after the player respawns.";
                case "secondChanceToastEnabled" -> "Show an advancement-style toast when Second Chance saves the player.";
                case "secondChanceResistanceEnabled" -> "Apply Resistance after Second Chance triggers.";
                case "secondChanceResistanceLevel" -> "Resistance effect level to apply after Second Chance triggers.";
                case "secondChanceNauseaEnabled" -> "Apply Nausea after Second Chance triggers.";
                case "secondChanceNauseaLevel" -> "Nausea effect level to apply after Second Chance triggers.";
                default -> "";
            };
        }
        if (owner == FabricContentConfig.class) {
            return switch (sourceKey) {
                case "enableGlowGoo" -> "Enable Glow Goo, a throwable item that creates bright waterloggable splatter and can apply Bioluminescence.";
                default -> "";
            };
        }
        if (owner == FabricWorldgenConfig.class) {
            return switch (sourceKey) {
                case "disabledKeys" -> "Worldgen blacklist of resource keys to forcibly disable. Examples: bitsandbalance:nether_gold_vein, bitsandbalance:nether_quartz_vein.";
                default -> "";
            };
        }
        if (owner == FabricBuildingConfig.class) {
            return switch (sourceKey) {
                case "enableEnhancedSlabs" -> "Master toggle for slab-family interaction behavior.";
                case "enhancedSlabsPlaceOnTop" -> "Legacy top-placement behavior toggle kept for compatibility.";
                case "enhancedSlabsHangBelow" -> "Allow lanterns, chains, and signs to hang below supported slabs and steps.";
                case "enhancedSlabsKneeSlabMining" -> "Allow targeted half-mining for supported slab-family blocks.";
                case "enhancedSlabsMixedDoubleSlabs" -> "Allow different slab types to combine into mixed double slabs.";
                case "enhancedSlabsVerticalSlabs" -> "Enable generated vertical slab blocks, recipes, placement support, and creative-tab entries.";
                case "enhancedSlabsSteps" -> "Enable generated step and vertical-step blocks, recipes, placement support, and creative-tab entries.";
                default -> "";
            };
        }
        if (owner == FabricMobsConfig.class) {
            return switch (sourceKey) {
                case "enableImprovedPhantoms" -> "Enable improved phantom behavior, including carrying, drop, damage, and slowness options.";
                case "enablePhantomPickup" -> "Allow phantoms to pick up and carry players when attacking.";
                case "enablePhantomSlownessStacking" -> "Enable stacking Slowness effects when players are hit by phantoms.";
                case "enableCaveSpidersInCaves" -> "Allow cave spiders to replace normal spiders in caves using the configured chance.";
                default -> "";
            };
        }
        if (owner == FabricPotionConfig.class) {
            return switch (sourceKey) {
                case "enableWitheringPotion" -> "Enable the Withering potion family, including brewing recipes and potion variants.";
                case "enableResurfacingPotion" -> "Enable the Resurfacing potion family, including brewing recipes and potion variants.";
                case "enableDisplacementPotion" -> "Enable the Displacement potion family, including brewing recipes and potion variants.";
                case "enableReturningPotion" -> "Enable the Returning potion family, including brewing recipes and potion variants.";
                case "enableLevitationPotion" -> "Enable the Levitation potion family, including brewing recipes and potion variants.";
                case "enableHastePotion" -> "Enable the Haste potion family, including brewing recipes and potion variants.";
                case "enableGlowingPotion" -> "Enable the Glowing potion family, including brewing recipes and potion variants.";
                case "enableBioluminescencePotion" -> "Enable the Bioluminescence potion family, including brewing recipes and potion variants.";
                default -> "";
            };
        }
        if (owner == FabricRecipesConfig.class) {
            return switch (sourceKey) {
                case "enableAlternativeRepeaterRecipe" -> "Enable the alternate Redstone Repeater recipe using sticks and stone.";
                case "enableChestFromLogsRecipe" -> "Enable crafting 4 chests directly from logs.";
                case "enableMapInkSacRecipe" -> "Enable the alternate Map recipe using an ink sac instead of a compass.";
                case "enableRecoveryCompassRecipe" -> "Enable the Recovery Compass recipe using echo shards and a compass.";
                case "enableEnderEyeRecipe" -> "Enable the Ender Eye recipe using an echo shard, wind charge, blaze powder, and ender pearl.";
                case "enableRawIronSmeltingRecipe" -> "Enable smelting Raw Iron Blocks into Iron Blocks.";
                case "enableRawGoldSmeltingRecipe" -> "Enable smelting Raw Gold Blocks into Gold Blocks.";
                case "enableRawCopperSmeltingRecipe" -> "Enable smelting Raw Copper Blocks into Copper Blocks.";
                case "enableRawIronBlastingRecipe" -> "Enable blasting Raw Iron Blocks into Iron Blocks.";
                case "enableRawGoldBlastingRecipe" -> "Enable blasting Raw Gold Blocks into Gold Blocks.";
                case "enableRawCopperBlastingRecipe" -> "Enable blasting Raw Copper Blocks into Copper Blocks.";
                case "enableStairRecipeOverride" -> "Override all stair recipes, vanilla, modded, and custom, to output 8 stairs instead of 4.";
                case "enableCompactStairRecipe" -> "Enable compact 2x2 stair recipes for all stair types.";
                default -> "";
            };
        }
        return "";
    }

    /**
     * Scores every JSON description entry against the field and keeps the highest score; ties keep
     * the entry seen first. If an entry at path cascading.maxActiveLevel existed for
     * cascadingMaxActiveLevel, its normalized path "cascading max active level" would equal the
     * option name's, giving 110. The Enchanting prefix is missing from that path, so it would end
     * at 102.
     */
    private static String configDescription(Class<?> owner, Field field, String prefix, String optionName) {
        List<DescriptionEntry> entries = descriptions(owner);
        if (entries.isEmpty()) {
            return "";
        }

        String fieldName = field.getName();
        String fieldNorm = normalizeSearch(fieldName);
        String optionNorm = normalizeSearch(optionName);
        String prefixNorm = normalizeSearch(prefix);
        // An empty set means no filter. A non-empty set keeps only entries whose first path
        // segment is one of the listed roots.
        Set<String> allowedRoots = allowedDescriptionRoots(owner);

        DescriptionEntry best = null;
        int bestScore = 0;
        for (DescriptionEntry entry : entries) {
            if (!allowedRoots.isEmpty() && !allowedRoots.contains(descriptionRoot(entry))) {
                continue;
            }
            String keyNorm = normalizeSearch(entry.key());
            String pathNorm = normalizeSearch(entry.path());
            String pathWithoutKeyNorm = normalizeSearch(entry.parentPath());
            int score = 0;
            // A key counts as an enabled-style key when it is literally "enabled" or normalizes to
            // nothing, as "isEnabled" does. Such keys are matched through their parent path rather
            // than through the key itself.
            boolean enabledKey = entry.key().equals("enabled") || keyNorm.isBlank();

            // Scores from strongest to weakest: exact field name 120, same normalized path as the
            // option name 110, enabled key whose parent path appears in the field 105, field
            // ending with the key 90, field containing the key 80, path and field containing one
            // another 65. Only the first rule that matches applies.
            if (entry.key().equals(fieldName) || entry.path().endsWith("." + fieldName)) {
                score = 120;
            } else if (pathNorm.equals(optionNorm)) {
                score = 110;
            } else if (enabledKey && !pathWithoutKeyNorm.isBlank() && fieldNorm.contains(pathWithoutKeyNorm)) {
                score = 105;
            } else if (!enabledKey && fieldNorm.endsWith(keyNorm)) {
                score = 90;
            } else if (!enabledKey && fieldNorm.contains(keyNorm)) {
                score = 80;
            } else if (pathNorm.contains(fieldNorm) || fieldNorm.contains(pathNorm)) {
                score = 65;
            }

            // An entry whose path lacks the group prefix loses 8 points. This lets an equally good
            // match inside the prefix's own section win.
            if (score > 0 && !prefixNorm.isBlank() && !pathNorm.contains(prefixNorm)) {
                score -= 8;
            }
            if (score > bestScore) {
                bestScore = score;
                best = entry;
            }
        }

        // The lowest positive score after the penalty is 57, so any entry that matched at all
        // clears the threshold of 55. An unmatched field returns an empty string.
        return bestScore >= 55 && best != null ? best.description() : "";
    }

    /**
     * Limits which top-level JSON sections may supply descriptions for these six classes; every
     * other class searches its whole file.
     */
    private static Set<String> allowedDescriptionRoots(Class<?> owner) {
        if (owner == FabricRecipesConfig.class) {
            return Set.of("alternativeCrafting", "rawBlockSmelting", "rawBlockBlasting", "stairRecipes");
        }
        if (owner == FabricPotionConfig.class) {
            return Set.of("potions");
        }
        if (owner == FabricLootConfig.class) {
            return Set.of("lootTables");
        }
        if (owner == FabricBuildingConfig.class) {
            return Set.of("enhancedSlabs", "verticalSlabs", "stepsAndVerticalSteps");
        }
        if (owner == FabricContentConfig.class) {
            return Set.of("glowGoo", "rawQuartzBlock", "dogMusicDisc");
        }
        if (owner == FabricEnchantingConfig.class) {
            return Set.of("aerodynamic", "cascading");
        }
        return Set.of();
    }

    /**
     * Returns the text before the first dot, or the whole path when there is no dot. For example,
     * "glowGoo.enabled" has the root "glowGoo".
     */
    private static String descriptionRoot(DescriptionEntry entry) {
        String path = entry.path();
        int dot = path.indexOf('.');
        return dot >= 0 ? path.substring(0, dot) : path;
    }

    /**
     * Reads the file once per class and caches the result, which may be an empty list. Any
     * IOException or runtime exception, including a missing FILE_NAME field, leaves an empty list
     * so that descriptions fall back to generated text.
     */
    private static List<DescriptionEntry> descriptions(Class<?> owner) {
        if (DESCRIPTION_CACHE.containsKey(owner)) {
            return DESCRIPTION_CACHE.get(owner);
        }

        List<DescriptionEntry> entries = new ArrayList<>();
        try {
            JsonObject root = FabricJsonConfigFiles.readRoot(FabricConfigPaths.resolve(fileName(owner)), GSON);
            collectDescriptions(root, "", entries);
        } catch (IOException | RuntimeException ignored) {
            // Descriptions are optional; an unreadable config yields none.
        }
        DESCRIPTION_CACHE.put(owner, entries);
        return entries;
    }

    /**
     * At each object level, the string members of its "description" object become entries. For
     * example, {"glowGoo": {"description": {"enabled": "..."}}} gives path "glowGoo.enabled", key
     * "enabled" and parent "glowGoo". Non-string description values are ignored, arrays are not
     * searched, and top-level descriptions get an empty parent path.
     */
    private static void collectDescriptions(JsonObject object, String path, List<DescriptionEntry> entries) {
        JsonElement descriptions = object.get(DESCRIPTION_KEY);
        if (descriptions instanceof JsonObject descriptionObject) {
            for (Map.Entry<String, JsonElement> entry : descriptionObject.entrySet()) {
                if (entry.getValue().isJsonPrimitive() && entry.getValue().getAsJsonPrimitive().isString()) {
                    String key = entry.getKey();
                    String entryPath = path.isBlank() ? key : path + "." + key;
                    entries.add(new DescriptionEntry(entryPath, key, path, entry.getValue().getAsString()));
                }
            }
        }

        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            // The description object itself is not descended into, so its entries are not read a
            // second time as nested config.
            if (!DESCRIPTION_KEY.equals(entry.getKey()) && entry.getValue() instanceof JsonObject child) {
                String childPath = path.isBlank() ? entry.getKey() : path + "." + entry.getKey();
                collectDescriptions(child, childPath, entries);
            }
        }
    }

    /**
     * The display name depends only on the field name. For example, enableChatHeads becomes "Chat
     * Heads", and fields with the same name in different nested classes get the same name.
     */
    private static String optionName(String prefix, String fieldName) {
        return humanizeFieldName(fieldName);
    }

    /**
     * Assigns labels in passes over one group's options. A field-name stem pass runs first, then a
     * shared word-prefix pass, then worldgen labels and fixed per-class overrides, and finally a
     * cleanup of literal "Enabled" feature titles. Until a pass groups an option, its feature
     * label equals its name; the prefix passes treat that equality as meaning the option has not
     * been grouped yet.
     */
    private static void assignFeatureLabels(List<Option> options) {
        Map<String, String> enabledFeatureStems = enabledFeatureStems(options);
        // Runs only when at least one enable stem exists. In that case every option is relabelled:
        // options under a stem get the stem's feature name, and all others are reset to name and
        // name so that the prefix passes can consider them.
        if (!enabledFeatureStems.isEmpty()) {
            for (Option option : options) {
                String stem = matchingEnabledFeatureStem(option.sourceKey(), enabledFeatureStems);
                if (!stem.isBlank()) {
                    String featureName = enabledFeatureStems.get(stem);
                    option.setFeatureLabels(featureName, settingNameForFeatureStem(option.sourceKey(), stem, featureName));
                } else {
                    option.setFeatureLabels(option.name(), option.name());
                }
            }
        }

        // Counts how many ungrouped options share each leading word prefix of one to three words.
        // A prefix never includes the whole name, so a one-word name adds nothing. "Coal XP Min"
        // and "Coal XP Max" each add one to "Coal" and to "Coal XP".
        Map<String, Integer> prefixCounts = new HashMap<>();
        for (Option option : options) {
            if (!option.featureName().equals(option.name())) {
                continue;
            }
            List<String> words = words(option.name());
            int maxPrefixLength = Math.min(3, Math.max(0, words.size() - 1));
            for (int length = 1; length <= maxPrefixLength; length++) {
                String prefix = String.join(" ", words.subList(0, length));
                prefixCounts.merge(prefix, 1, Integer::sum);
            }
        }

        // Counts, for each feature, how many options would actually end up under it, so that a
        // prefix picked by only one option is not used. With "Foo Bar Baz", "Foo Bar Qux" and "Foo
        // Zed", the first two pick "Foo Bar" with a count of 2. "Foo Zed" picks "Foo", which ends
        // with a count of 1, so it keeps its own name.
        Map<String, Integer> assignedCounts = new HashMap<>();
        for (Option option : options) {
            // Options already grouped by a stem still count toward their feature, so a word prefix
            // matching that feature can merge with them.
            if (!option.featureName().equals(option.name())) {
                assignedCounts.merge(option.featureName(), 1, Integer::sum);
                continue;
            }
            String feature = bestFeaturePrefix(option.name(), prefixCounts);
            if (feature.isBlank()) {
                feature = option.name();
            }
            assignedCounts.merge(feature, 1, Integer::sum);
        }

        // Applies a prefix only when more than one option lands on it. The setting is the rest of
        // the name after the prefix, so "Coal XP Min" becomes feature "Coal XP", setting "Min".
        for (Option option : options) {
            if (!option.featureName().equals(option.name())) {
                continue;
            }
            String feature = bestFeaturePrefix(option.name(), prefixCounts);
            if (!feature.isBlank() && assignedCounts.getOrDefault(feature, 0) > 1) {
                String setting = option.name().length() > feature.length()
                        ? option.name().substring(feature.length()).trim()
                        : "Enabled";
                if (setting.isBlank()) {
                    setting = "Enabled";
                }
                option.setFeatureLabels(feature, setting);
            } else {
                option.setFeatureLabels(option.name(), option.name());
            }
        }

        // The order matters. Worldgen labels and the fixed per-class tables replace the heuristic
        // labels above, and the "Enabled" cleanup runs last so that it also sees the results of
        // both.
        assignWorldgenFeatureLabels(options);
        assignFeatureLabelOverrides(options);
        normalizeEnabledFeatureTitles(options);
    }

    /**
     * Dispatches on the option's top-level owner class. Each table changes only the source keys it
     * lists, so any other option keeps the labels from the passes before. Worldgen was already
     * handled, and the content and building classes have no table here.
     */
    private static void assignFeatureLabelOverrides(List<Option> options) {
        for (Option option : options) {
            if (option.owner() == FabricClientConfig.class) {
                assignClientFeatureLabel(option);
            } else if (option.owner() == FabricTweaksConfig.class) {
                assignTweaksFeatureLabel(option);
            } else if (option.owner() == FabricBalanceConfig.class) {
                assignBalanceFeatureLabel(option);
            } else if (option.owner() == FabricMechanicsConfig.class) {
                assignMechanicsFeatureLabel(option);
            } else if (option.owner() == FabricMobsConfig.class) {
                assignMobsFeatureLabel(option);
            } else if (option.owner() == FabricRecipesConfig.class) {
                assignRecipesFeatureLabel(option);
            } else if (option.owner() == FabricCombatConfig.class) {
                assignCombatFeatureLabel(option);
            } else if (option.owner() == FabricPotionConfig.class) {
                assignPotionFeatureLabel(option);
            } else if (option.owner() == FabricLootConfig.class) {
                assignLootFeatureLabel(option);
            } else if (option.owner() == FabricEnchantingConfig.class) {
                assignEnchantingFeatureLabel(option);
            }
        }
    }

    /**
     * Fixed client labels. The two-argument setFeatureLabels clears any sub-feature set earlier,
     * and the three-argument form supplies one.
     */
    private static void assignClientFeatureLabel(Option option) {
        switch (option.sourceKey()) {
            case "disableGuardianJumpscare" -> option.setFeatureLabels("Guardian Jumpscare", "Disable Appearance");
            case "playGuardianJumpscareSound" -> option.setFeatureLabels("Guardian Jumpscare", "Play Sound");
            case "enableLevel30OldSound" -> option.setFeatureLabels("Level 30 Old Sound", "Level 30 Old Sound");
            case "biomeTitlesEnabled" -> option.setFeatureLabels("Biome Titles", "Enabled");
            case "biomeTitlesRecentSize" -> option.setFeatureLabels("Biome Titles", "Recent Size");
            case "biomeTitlesShowTicks" -> option.setFeatureLabels("Biome Titles", "Show Duration");
            case "biomeTitlesFadeTicks" -> option.setFeatureLabels("Biome Titles", "Fade Duration");
            case "biomeTitlesScale" -> option.setFeatureLabels("Biome Titles", "Scale");
            case "biomeTitlesOffsetX" -> option.setFeatureLabels("Biome Titles", "Horizontal Offset");
            case "biomeTitlesOffsetY" -> option.setFeatureLabels("Biome Titles", "Vertical Offset");
            case "biomeTitlesShadow" -> option.setFeatureLabels("Biome Titles", "Text Shadow");
            case "biomeTitlesSuppressInStructures" -> option.setFeatureLabels("Biome Titles", "Suppress In Structures");
            case "biomeTitlesSlot" -> option.setFeatureLabels("Biome Titles", "Display Slot");
            case "biomeTitlesDisabledBiomes" -> option.setFeatureLabels("Biome Titles", "Blacklist");
            case "biomeItemTintAllowedItems" -> option.setFeatureLabels("Biome Item Tint", "Whitelist");
            case "biomeItemTintDisabledItems" -> option.setFeatureLabels("Biome Item Tint", "Blacklist");
            case "biomeItemTintGrassFallbackItems" -> option.setFeatureLabels("Biome Item Tint", "Grass Fallbacks");
            case "biomeItemTintFoliageFallbackItems" -> option.setFeatureLabels("Biome Item Tint", "Foliage Fallbacks");
            case "enableChatHeads" -> option.setFeatureLabels("Chat Heads", "Enabled");
            case "chatHeadSize" -> option.setFeatureLabels("Chat Heads", "Size");
            case "chatHeadOffset" -> option.setFeatureLabels("Chat Heads", "Horizontal Offset");
            case "chatHeadOffsetY" -> option.setFeatureLabels("Chat Heads", "Vertical Offset");
            case "chatHeadsShadow" -> option.setFeatureLabels("Chat Heads", "Text Shadow");
            case "usageTickerEnabled" -> option.setFeatureLabels("Usage Ticker", "Enabled");
            case "usageTickerShowArmorSlots" -> option.setFeatureLabels("Usage Ticker", "Show Armor Slots");
            case "usageTickerInvert" -> option.setFeatureLabels("Usage Ticker", "Invert Direction");
            case "usageTickerOffsetX" -> option.setFeatureLabels("Usage Ticker", "Horizontal Offset");
            case "usageTickerOffsetY" -> option.setFeatureLabels("Usage Ticker", "Vertical Offset");
            case "usageTickerDebug" -> option.setFeatureLabels("Usage Ticker", "Debug Logging");
            case "suppressExperimentalSettingsWarning" -> option.setFeatureLabels("Log Suppressions", "Experimental Settings Warning");
            case "suppressFarChunkErrors" -> option.setFeatureLabels("Log Suppressions", "Far Chunk Errors");
            case "suppressRemovedRecipeBookWarnings" -> option.setFeatureLabels("Log Suppressions", "Removed Recipe Book Warnings");
            default -> {
            }
        }
    }

    /**
     * Fixed tweaks labels. The mining XP entries put the ore in the sub-feature, so sorting shows
     * Minimum before Maximum under each ore. Improved Climbing splits its look-angle settings into
     * Ascent and Descent sub-features the same way.
     */
    private static void assignTweaksFeatureLabel(Option option) {
        switch (option.sourceKey()) {
            case "enableAutomaticToolRestock" -> option.setFeatureLabels("Tool and Block Restock", "Tool Restock");
            case "enableAutomaticBlockRestock" -> option.setFeatureLabels("Tool and Block Restock", "Block Restock");
            case "enableItemSharing" -> option.setFeatureLabels("Item Sharing", "Enabled");
            case "itemShareCooldownSeconds" -> option.setFeatureLabels("Item Sharing", "Cooldown Seconds");
            case "despawnVexWithEvoker" -> option.setFeatureLabels("Despawn With Owner", "Vexes With Evoker");
            case "despawnBulletsWithShulker" -> option.setFeatureLabels("Despawn With Owner", "Shulker Bullets With Shulker");
            case "enableUnbreakableTrialSpawners" -> option.setFeatureLabels("Unbreakable Trial Blocks", "Trial Spawners");
            case "enableUnbreakableVaults" -> option.setFeatureLabels("Unbreakable Trial Blocks", "Vaults");
            case "enableTippedArrowLingeringClouds" -> option.setFeatureLabels("Tipped Arrows Lingering Clouds", "Enabled");
            case "tippedArrowLingeringCloudsMobsEnabled" -> option.setFeatureLabels("Tipped Arrows Lingering Clouds", "Mobs Enabled");
            case "tippedArrowLingeringCloudsPlayerRadius" -> option.setFeatureLabels("Tipped Arrows Lingering Clouds", "Player Radius");
            case "tippedArrowLingeringCloudsMobRadius" -> option.setFeatureLabels("Tipped Arrows Lingering Clouds", "Mob Radius");
            case "tippedArrowLingeringCloudsDisabledMobIds" -> option.setFeatureLabels("Tipped Arrows Lingering Clouds", "Disabled Mob IDs");
            case "enableMoreMiningXp" -> option.setFeatureLabels("Extra Mining XP", "Enabled");
            case "coalXpMin" -> option.setFeatureLabels("Extra Mining XP", "Minimum", "Coal");
            case "coalXpMax" -> option.setFeatureLabels("Extra Mining XP", "Maximum", "Coal");
            case "diamondXpMin" -> option.setFeatureLabels("Extra Mining XP", "Minimum", "Diamond");
            case "diamondXpMax" -> option.setFeatureLabels("Extra Mining XP", "Maximum", "Diamond");
            case "emeraldXpMin" -> option.setFeatureLabels("Extra Mining XP", "Minimum", "Emerald");
            case "emeraldXpMax" -> option.setFeatureLabels("Extra Mining XP", "Maximum", "Emerald");
            case "lapisXpMin" -> option.setFeatureLabels("Extra Mining XP", "Minimum", "Lapis");
            case "lapisXpMax" -> option.setFeatureLabels("Extra Mining XP", "Maximum", "Lapis");
            case "redstoneXpMin" -> option.setFeatureLabels("Extra Mining XP", "Minimum", "Redstone");
            case "redstoneXpMax" -> option.setFeatureLabels("Extra Mining XP", "Maximum", "Redstone");
            case "enableFastClimbableSlide" -> option.setFeatureLabels("Improved Climbing", "Fast Descent");
            case "fastClimbableSlideSpeed" -> option.setFeatureLabels("Improved Climbing", "Descent Speed");
            case "fastClimbableLookDownMinDeg" -> option.setFeatureLabels("Improved Climbing", "Minimum Look Angle", "Descent");
            case "fastClimbableLookDownMaxDeg" -> option.setFeatureLabels("Improved Climbing", "Maximum Look Angle", "Descent");
            case "enableFastClimbableAscend" -> option.setFeatureLabels("Improved Climbing", "Fast Ascent");
            case "fastClimbableAscendSpeed" -> option.setFeatureLabels("Improved Climbing", "Ascent Speed");
            case "fastClimbableLookUpMinDeg" -> option.setFeatureLabels("Improved Climbing", "Minimum Look Angle", "Ascent");
            case "fastClimbableLookUpMaxDeg" -> option.setFeatureLabels("Improved Climbing", "Maximum Look Angle", "Ascent");
            case "enableResponsiveShields" -> option.setFeatureLabels("Responsive Shields", "Enabled");
            case "shieldRaiseTime" -> option.setFeatureLabels("Responsive Shields", "Raise Time");
            case "enableGlowingGlowberries" -> option.setFeatureLabels("Glowing Glowberries", "Enabled");
            case "glowingGlowberriesDuration" -> option.setFeatureLabels("Glowing Glowberries", "Player Duration");
            case "foxGlowingDuration" -> option.setFeatureLabels("Glowing Glowberries", "Fox Duration");
            case "enableGlowingTorchflowers" -> option.setFeatureLabels("Glowing Torchflowers", "Enabled");
            case "enableSitting" -> option.setFeatureLabels("Sitting", "Enabled");
            case "toggleSitting" -> option.setFeatureLabels("Sitting", "Toggle Mode");
            case "enableCompostableItems" -> option.setFeatureLabels("Compostable Items", "Enabled");
            case "enableCompostableRottenFlesh" -> option.setFeatureLabels("Compostable Items", "Rotten Flesh");
            case "enableCompostablePoisonousPotato" -> option.setFeatureLabels("Compostable Items", "Poisonous Potato");
            case "enableDoubleDoorOpening" -> option.setFeatureLabels("Double Door Opening", "Enabled");
            case "doubleDoorCrouchSingle" -> option.setFeatureLabels("Double Door Opening", "Crouch Opens Single");
            case "doubleDoorChainTrapdoors" -> option.setFeatureLabels("Double Door Opening", "Chain Trapdoors");
            case "doubleDoorSameBlockOnly" -> option.setFeatureLabels("Double Door Opening", "Same Block Only");
            case "doubleDoorsWithRedstone" -> option.setFeatureLabels("Double Door Opening", "Works With Redstone");
            case "doubleDoorRedstoneIncludeIron" -> option.setFeatureLabels("Double Door Opening", "Include Iron Doors", "Redstone");
            case "doubleDoorRedstoneIncludeTrapdoors" -> option.setFeatureLabels("Double Door Opening", "Include Trapdoors", "Redstone");
            case "allowMixedCandlePlacement" -> option.setFeatureLabels("Candle Bundles", "Mixed Candle Placement");
            case "enableImprovedRecoveryCompass" -> option.setFeatureLabels("Improved Recovery Compass", "Enabled");
            case "recoveryCompassKeepOnDeath" -> option.setFeatureLabels("Improved Recovery Compass", "Keep On Death");
            case "recoveryCompassShowDistance" -> option.setFeatureLabels("Improved Recovery Compass", "Show Distance");
            case "recoveryCompassShowCoordsOnRightClick" -> option.setFeatureLabels("Improved Recovery Compass", "Show Coordinates On Right Click");
            case "recoveryCompassSculkParticles" -> option.setFeatureLabels("Improved Recovery Compass", "Sculk Particles");
            case "enableEnderdragonEggAlways" -> option.setFeatureLabels("Enderdragon Egg", "Always Spawn");
            case "enderdragonEggUseRandomPlacement" -> option.setFeatureLabels("Enderdragon Egg", "Use Random Placement");
            case "enderdragonEggSpawnRadius" -> option.setFeatureLabels("Enderdragon Egg", "Spawn Radius");
            case "enderdragonEggSpawnDelaySeconds" -> option.setFeatureLabels("Enderdragon Egg", "Spawn Delay Seconds");
            case "enderdragonEggShowParticles" -> option.setFeatureLabels("Enderdragon Egg", "Show Particles");
            case "brushingXpEnabled" -> option.setFeatureLabels("Brushing XP", "Enabled");
            case "brushingXpMin" -> option.setFeatureLabels("Brushing XP", "Minimum");
            case "brushingXpMax" -> option.setFeatureLabels("Brushing XP", "Maximum");
            case "enableTorchFuel" -> option.setFeatureLabels("Torch Fuel", "Enabled");
            case "torchFuelBurnTime" -> option.setFeatureLabels("Torch Fuel", "Burn Time");
            case "enableUncapMenuFps" -> option.setFeatureLabels("Uncap Menu FPS", "Enabled");
            case "curseHidePumpkinOverlayOnVanishing" -> option.setFeatureLabels("Curse of Vanishing Usage", "Hide Pumpkin Overlay with Curse of Vanishing");
            default -> {
            }
        }
    }

    /**
     * Every key starting with "dse" goes under the single feature "Depth Scaling Enemies", and the
     * key's tier prefix picks the sub-feature. Because the method returns right after, the other
     * switch below is never reached for these keys.
     */
    private static void assignBalanceFeatureLabel(Option option) {
        String key = option.sourceKey();
        if (key.startsWith("dse")) {
            // Listed keys get fixed setting names. Any other dse key takes its current setting
            // label with the abbreviation and tier words removed; for example, "Dse Deep Armor
            // Chance" would become "Armor Chance".
            String setting = switch (key) {
                case "dseEnabled" -> "Enabled";
                case "dseOverworldOnly" -> "Overworld Only";
                case "dseEnableSurfaceTier" -> "Surface Tier";
                case "dseEnableMidTier" -> "Mid-Depth Tier";
                case "dseEnableDeepTier" -> "Deep Tier";
                case "dseMidDepthY" -> "Depth Y";
                case "dseDeepDepthY" -> "Depth Y";
                case "dseDeepMaxIronPieces" -> "Max Iron Pieces";
                default -> option.settingName()
                        .replace("DSE ", "")
                        .replace("Dse ", "")
                        .replace("Dse", "Depth Scaling Enemies")
                        .replace("Dse ", "")
                        .replace("Surface ", "")
                        .replace("Mid ", "")
                        .replace("Deep ", "");
            };
            // The sub-feature comes from the key prefix. dseMidDepthY becomes "Depth Y" under "Mid
            // Depth". dseEnableMidTier starts with "dseEnable", not "dseMid", so it stays at the
            // feature level without a sub-feature.
            if (key.startsWith("dseSurface")) {
                option.setFeatureLabels("Depth Scaling Enemies", setting, "Surface");
            } else if (key.startsWith("dseMid")) {
                option.setFeatureLabels("Depth Scaling Enemies", setting, "Mid Depth");
            } else if (key.startsWith("dseDeep")) {
                option.setFeatureLabels("Depth Scaling Enemies", setting, "Deep");
            } else {
                option.setFeatureLabels("Depth Scaling Enemies", setting);
            }
            return;
        }

        // Both mending keys share one case, and the setting name is chosen by which of the two
        // keys matched.
        switch (key) {
            case "enableNerfedMending", "nerfedMendingMultiplier" -> option.setFeatureLabels(
                    "Nerfed Mending",
                    option.sourceKey().equals("enableNerfedMending") ? "Enabled" : "XP Multiplier");
            case "enableNerfedDiscounts" -> option.setFeatureLabels("Nerfed Villager Discounts", "Enabled");
            case "removeZombieCureDiscounts" -> option.setFeatureLabels("Nerfed Villager Discounts", "Remove Zombie Cure Discounts");
            case "maxVillagerDiscount" -> option.setFeatureLabels("Nerfed Villager Discounts", "Maximum Discount");
            case "enableSourceDependentIFrames" -> option.setFeatureLabels("Source Dependent I-Frames", "Enabled");
            case "sourceIFrameBlacklist" -> option.setFeatureLabels("Source Dependent I-Frames", "Blacklist");
            case "enableFullEnderDragonXp" -> option.setFeatureLabels("Full Ender Dragon XP", "Enabled");
            default -> {
            }
        }
    }

    /**
     * Fixed labels for the cascading enchantment settings. The Roman numerals in the ore-limit
     * names match the enchantment level each field limits.
     */
    private static void assignEnchantingFeatureLabel(Option option) {
        switch (option.sourceKey()) {
            case "enableCascading" -> option.setFeatureLabels("Cascading", "Enabled");
            case "cascadingMaxActiveLevel" -> option.setFeatureLabels("Cascading", "Maximum Level");
            case "cascadingLevelOneMaxOres" -> option.setFeatureLabels("Cascading", "Level I Ore Limit");
            case "cascadingLevelTwoMaxOres" -> option.setFeatureLabels("Cascading", "Level II Ore Limit");
            case "cascadingLevelThreeMaxOres" -> option.setFeatureLabels("Cascading", "Level III Ore Limit");
            default -> {
            }
        }
    }

    /**
     * Fixed combat labels. The Resistance and Nausea pairs reuse the setting names "Enabled" and
     * "Level" under separate sub-features, so each effect's two settings sort together.
     */
    private static void assignCombatFeatureLabel(Option option) {
        switch (option.sourceKey()) {
            case "enableSnowballRework" -> option.setFeatureLabels("Snowball Rework", "Enabled");
            case "snowballBaseDamage" -> option.setFeatureLabels("Snowball Rework", "Base Damage");
            case "snowballNetherDamage" -> option.setFeatureLabels("Snowball Rework", "Nether Damage");
            case "snowballMinFreezeSeconds" -> option.setFeatureLabels("Snowball Rework", "Minimum Freeze Seconds");
            case "snowballMaxFreezeSeconds" -> option.setFeatureLabels("Snowball Rework", "Maximum Freeze Seconds");
            case "snowballNetherEntities" -> option.setFeatureLabels("Snowball Rework", "Nether Entities");
            case "enableSecondChance" -> option.setFeatureLabels("Second Chance", "Enabled");
            case "secondChanceExcludeFallDamage" -> option.setFeatureLabels("Second Chance", "Exclude Fall Damage");
            case "secondChanceHealthThresholdHearts" -> option.setFeatureLabels("Second Chance", "Health Threshold Hearts");
            case "secondChanceCooldownDays" -> option.setFeatureLabels("Second Chance", "Cooldown Days");
            case "secondChanceResetOnRespawn" -> option.setFeatureLabels("Second Chance", "Reset On Respawn");
            case "secondChanceToastEnabled" -> option.setFeatureLabels("Second Chance", "Toast");
            case "secondChanceResistanceEnabled" -> option.setFeatureLabels("Second Chance", "Enabled", "Apply Resistance");
            case "secondChanceResistanceLevel" -> option.setFeatureLabels("Second Chance", "Level", "Apply Resistance");
            case "secondChanceNauseaEnabled" -> option.setFeatureLabels("Second Chance", "Enabled", "Apply Nausea");
            case "secondChanceNauseaLevel" -> option.setFeatureLabels("Second Chance", "Level", "Apply Nausea");
            case "enableBetterCombatIntegration" -> option.setFeatureLabels("Improved Phantoms", "Better Combat Integration");
            default -> {
            }
        }
    }

    /**
     * Fixed mechanics labels. The debug keys labelled here are later moved into the Debug category
     * by isDebugOption, and they keep these labels there.
     */
    private static void assignMechanicsFeatureLabel(Option option) {
        switch (option.sourceKey()) {
            case "enableCrawlingMechanic" -> option.setFeatureLabels("Crawling", "Enabled");
            case "enableToggleStance" -> option.setFeatureLabels("Toggle Stance", "Enabled");
            case "enableCoyoteTimeJump" -> option.setFeatureLabels("Coyote Time Jump", "Enabled");
            case "coyoteTimeDelayMs" -> option.setFeatureLabels("Coyote Time Jump", "Delay Ms");
            case "coyoteTimeWindowMs" -> option.setFeatureLabels("Coyote Time Jump", "Window Ms");
            case "coyoteTimeDebug" -> option.setFeatureLabels("Coyote Time Jump", "Debug");
            case "rapidFireJumpDebug" -> option.setFeatureLabels("Rapid Fire Jump", "Debug Logging");
            case "leashedTeleportDebug" -> option.setFeatureLabels("Leashed Teleport", "Debug Logging");
            case "enableBottleOfCloud" -> option.setFeatureLabels("Bottle o' Cloud", "Enabled");
            case "bottleOfCloudDurationTicks" -> option.setFeatureLabels("Bottle o' Cloud", "Duration Ticks");
            case "bottleOfCloudFadeStartTicks" -> option.setFeatureLabels("Bottle o' Cloud", "Fade Start Ticks");
            case "bottleOfCloudPlacementDistance" -> option.setFeatureLabels("Bottle o' Cloud", "Placement Distance");
            case "bottleOfCloudFallDamageMultiplier" -> option.setFeatureLabels("Bottle o' Cloud", "Fall Damage Multiplier");
            case "mentionHighlightColorHex" -> option.setFeatureLabels("Chat Mentions", "Highlight Color HEX");
            case "pistonMoveBlacklistBlockIds" -> option.setFeatureLabels("Pistons Move Tile Entities", "Blacklist Block IDs");
            case "enableWaterlogging" -> option.setFeatureLabels("Waterlogging", "Enabled");
            case "waterloggingDoors" -> option.setFeatureLabels("Waterlogging", "Doors");
            case "waterloggingFenceGates" -> option.setFeatureLabels("Waterlogging", "Fence Gates");
            case "waterloggingPressurePlates" -> option.setFeatureLabels("Waterlogging", "Pressure Plates");
            case "waterloggingWorldgen" -> option.setFeatureLabels("Waterlogging", "Worldgen");
            case "waterloggingMode" -> option.setFeatureLabels("Waterlogging", "Mode");
            case "waterloggingBlockIds" -> option.setFeatureLabels("Waterlogging", "Block IDs");
            default -> {
            }
        }
    }

    /**
     * Fixed mob labels. Most phantom settings are split into the Pickup, Slowness and Auto Drop
     * sub-features; the single toggles stay at the feature level.
     */
    private static void assignMobsFeatureLabel(Option option) {
        switch (option.sourceKey()) {
            case "enableCaveSpidersInCaves" -> option.setFeatureLabels("Cave Spiders In Caves", "Enabled");
            case "caveSpiderReplacementChance" -> option.setFeatureLabels("Cave Spiders In Caves", "Replacement Chance");
            case "enableImprovedPhantoms" -> option.setFeatureLabels("Improved Phantoms", "Enabled");
            case "enableImprovedWanderingTraders" -> option.setFeatureLabels("Improved Wandering Traders", "Enabled");
            case "replaceVanillaWanderingTraderTrades" -> option.setFeatureLabels("Improved Wandering Traders", "Replace Vanilla Trades");
            case "enableBuildingMaterialsTrades" -> option.setFeatureLabels("Improved Wandering Traders", "Building Materials Trades");
            case "enableRareItemsTrades" -> option.setFeatureLabels("Improved Wandering Traders", "Rare Items Trades");
            case "enableUtilityItemsTrades" -> option.setFeatureLabels("Improved Wandering Traders", "Utility Items Trades");
            case "enableDecorativeItemsTrades" -> option.setFeatureLabels("Improved Wandering Traders", "Decorative Items Trades");
            case "enablePhantomPickup" -> option.setFeatureLabels("Improved Phantoms", "Enabled", "Pickup");
            case "phantomPickupChance" -> option.setFeatureLabels("Improved Phantoms", "Chance", "Pickup");
            case "phantomPickupMinDelay" -> option.setFeatureLabels("Improved Phantoms", "Minimum Delay", "Pickup");
            case "phantomPickupSpeedMultiplier" -> option.setFeatureLabels("Improved Phantoms", "Speed Multiplier", "Pickup");
            case "enablePhantomSlownessStacking" -> option.setFeatureLabels("Improved Phantoms", "Stacking Enabled", "Slowness");
            case "phantomSlownessDuration" -> option.setFeatureLabels("Improved Phantoms", "Duration", "Slowness");
            case "phantomSlownessMaxLevel" -> option.setFeatureLabels("Improved Phantoms", "Max Level", "Slowness");
            case "enablePhantomDoubleDamage" -> option.setFeatureLabels("Improved Phantoms", "Double Damage");
            case "enablePhantomAutoDrop" -> option.setFeatureLabels("Improved Phantoms", "Enabled", "Auto Drop");
            case "phantomAutoDropSeconds" -> option.setFeatureLabels("Improved Phantoms", "Seconds", "Auto Drop");
            case "enablePhantomDropOnHit" -> option.setFeatureLabels("Improved Phantoms", "Drop On Hit");
            case "enablePhantomSlowFallingOnHitDismount" -> option.setFeatureLabels("Improved Phantoms", "Slow Falling On Hit Dismount");
            case "dualRiders" -> option.setFeatureLabels("Dual Riders for Horses", "Enabled");
            default -> {
            }
        }
    }

    /**
     * Raw block recipes use the metal as the sub-feature and the method as the setting. The sort
     * order is therefore Raw Copper, Raw Gold, Raw Iron, each with Blasting before Smelting.
     */
    private static void assignRecipesFeatureLabel(Option option) {
        switch (option.sourceKey()) {
            case "enableAlternativeRepeaterRecipe" -> option.setFeatureLabels("Alternative Crafting", "Redstone Repeater");
            case "enableChestFromLogsRecipe" -> option.setFeatureLabels("Alternative Crafting", "Chest From Logs");
            case "enableMapInkSacRecipe" -> option.setFeatureLabels("Alternative Crafting", "Map With Ink Sac");
            case "enableRecoveryCompassRecipe" -> option.setFeatureLabels("Alternative Crafting", "Recovery Compass");
            case "enableEnderEyeRecipe" -> option.setFeatureLabels("Alternative Crafting", "Ender Eye");
            case "enableRawIronSmeltingRecipe" -> option.setFeatureLabels("Raw Ore Smelting/Blasting", "Smelting", "Raw Iron");
            case "enableRawGoldSmeltingRecipe" -> option.setFeatureLabels("Raw Ore Smelting/Blasting", "Smelting", "Raw Gold");
            case "enableRawCopperSmeltingRecipe" -> option.setFeatureLabels("Raw Ore Smelting/Blasting", "Smelting", "Raw Copper");
            case "enableRawIronBlastingRecipe" -> option.setFeatureLabels("Raw Ore Smelting/Blasting", "Blasting", "Raw Iron");
            case "enableRawGoldBlastingRecipe" -> option.setFeatureLabels("Raw Ore Smelting/Blasting", "Blasting", "Raw Gold");
            case "enableRawCopperBlastingRecipe" -> option.setFeatureLabels("Raw Ore Smelting/Blasting", "Blasting", "Raw Copper");
            case "enableStairRecipeOverride" -> option.setFeatureLabels("Stair Recipes", "Override Vanilla Output");
            case "enableCompactStairRecipe" -> option.setFeatureLabels("Stair Recipes", "Compact Recipe");
            default -> {
            }
        }
    }

    /**
     * Only the custom brewing toggle has a fixed label. The potion toggles keep the labels from
     * the earlier passes.
     */
    private static void assignPotionFeatureLabel(Option option) {
        switch (option.sourceKey()) {
            case "enableCustomBrewing" -> option.setFeatureLabels("Custom Brewing", "Enabled");
            default -> {
            }
        }
    }

    /**
     * Known toggles get fixed labels. Any other key is tried against the per-structure potion
     * entry patterns. logMissingIds is relabelled here but then moves to the Debug category.
     */
    private static void assignLootFeatureLabel(Option option) {
        String key = option.sourceKey();
        switch (key) {
            case "enableCustomLootTables" -> option.setFeatureLabels("Custom Loot Tables", "Enabled");
            case "enableDogMusicDisc" -> option.setFeatureLabels("Dog Music Disc", "Enabled");
            case "logMissingIds" -> option.setFeatureLabels("Loot Logging", "Log Missing IDs");
            case "enableMineshaftLoot" -> option.setFeatureLabels("Mineshaft Loot", "Enabled");
            case "enableStrongholdLoot" -> option.setFeatureLabels("Stronghold Loot", "Enabled");
            case "enableAncientCityLoot" -> option.setFeatureLabels("Ancient City Loot", "Enabled");
            case "enableEndCityLoot" -> option.setFeatureLabels("End City Loot", "Loot Injections");
            case "enableSimpleDungeonLoot" -> option.setFeatureLabels("Simple Dungeon Loot", "Enabled");
            case "enableTrialChamberLoot" -> option.setFeatureLabels("Trial Chamber Loot", "Enabled");
            case "enableEndCityAerodynamicBook" -> option.setFeatureLabels("End City Loot", "Enabled", "Aerodynamic Book");
            case "endCityAerodynamicBookChance" -> option.setFeatureLabels("End City Loot", "Appearance Chance", "Aerodynamic Book");
            default -> assignLootEntryFeatureLabel(option, key);
        }
    }

    /**
     * Tries each structure-and-potion pattern in turn. Keys that match no pattern keep their
     * earlier labels.
     */
    private static void assignLootEntryFeatureLabel(Option option, String key) {
        assignLootEntryFeatureLabel(option, key, "mineshaft", "Mineshaft Loot", "Resurfacing Potion", "resurfacing");
        assignLootEntryFeatureLabel(option, key, "mineshaft", "Mineshaft Loot", "Returning Potion", "returning");
        assignLootEntryFeatureLabel(option, key, "mineshaft", "Mineshaft Loot", "Haste Potion", "haste");
        assignLootEntryFeatureLabel(option, key, "mineshaft", "Mineshaft Loot", "Strong Haste Potion", "strongHaste");
        assignLootEntryFeatureLabel(option, key, "stronghold", "Stronghold Loot", "Resurfacing Potion", "resurfacing");
        assignLootEntryFeatureLabel(option, key, "stronghold", "Stronghold Loot", "Returning Potion", "returning");
        assignLootEntryFeatureLabel(option, key, "ancientCity", "Ancient City Loot", "Resurfacing Potion", "resurfacing");
        assignLootEntryFeatureLabel(option, key, "ancientCity", "Ancient City Loot", "Returning Potion", "returning");
        assignLootEntryFeatureLabel(option, key, "endCity", "End City Loot", "Returning Potion", "returning");
        assignLootEntryFeatureLabel(option, key, "simpleDungeon", "Simple Dungeon Loot", "Resurfacing Potion", "resurfacing");
        assignLootEntryFeatureLabel(option, key, "simpleDungeon", "Simple Dungeon Loot", "Returning Potion", "returning");
        assignLootEntryFeatureLabel(option, key, "trialCommon", "Trial Chamber Loot", "Resurfacing Potion", "resurfacing");
        assignLootEntryFeatureLabel(option, key, "trialRare", "Trial Chamber Loot", "Resurfacing Potion", "resurfacing");
        assignLootEntryFeatureLabel(option, key, "trialRare", "Trial Chamber Loot", "Returning Potion", "returning");
        assignLootEntryFeatureLabel(option, key, "trialUnique", "Trial Chamber Loot", "Returning Potion", "returning");
    }

    /**
     * Builds the field prefix from the structure and the entry. For example, "mineshaft" with
     * "strongHaste" gives "mineshaftStrongHaste". The key enableMineshaftStrongHastePotion then
     * becomes Enabled under the sub-feature "Strong Haste Potion", and
     * mineshaftStrongHasteMinCount becomes "Minimum Count".
     */
    private static void assignLootEntryFeatureLabel(Option option, String key, String prefix, String featureName, String subFeatureName, String entryName) {
        String fieldPrefix = prefix + upperFirst(entryName);
        if (key.equals("enable" + upperFirst(fieldPrefix) + "Potion")) {
            option.setFeatureLabels(featureName, "Enabled", subFeatureName);
            return;
        }
        if (!key.startsWith(fieldPrefix)) {
            return;
        }

        // Only the Weight, MinCount and MaxCount suffixes are recognised. Any other suffix leaves
        // the labels unchanged.
        String setting = switch (key.substring(fieldPrefix.length())) {
            case "Weight" -> "Weight";
            case "MinCount" -> "Minimum Count";
            case "MaxCount" -> "Maximum Count";
            default -> "";
        };
        if (!setting.isBlank()) {
            option.setFeatureLabels(featureName, setting, subFeatureName);
        }
    }

    /**
     * Runs before the per-class overrides, and only options owned by the worldgen class are
     * touched. The ore-vein entries share one feature, with the vein type as the sub-feature.
     */
    private static void assignWorldgenFeatureLabels(List<Option> options) {
        for (Option option : options) {
            if (option.owner() != FabricWorldgenConfig.class) {
                continue;
            }
            switch (option.sourceKey()) {
                case "debugVeins" -> option.setFeatureLabels("Ore Veins", "Debug Logging", "Debug");
                case "disableNetherLavaSprings" -> option.setFeatureLabels("Lava Springs", "Disable Nether Lava Springs");
                case "enableAzaleaWoodGeneration" -> option.setFeatureLabels("Azalea Wood", "Generation");
                case "enableAzaleaWoodset" -> option.setFeatureLabels("Azalea Wood", "Woodset");
                case "enableCoalAndesiteVeins" -> option.setFeatureLabels("Ore Veins", "Andesite Veins", "Overworld Coal");
                case "enableCoalTuffVeins" -> option.setFeatureLabels("Ore Veins", "Tuff Veins", "Overworld Coal");
                case "enableNetherGoldVeins" -> option.setFeatureLabels("Ore Veins", "Enabled", "Nether Gold");
                case "enableNetherQuartzVeins" -> option.setFeatureLabels("Ore Veins", "Enabled", "Nether Quartz");
                case "enableOreVariants" -> option.setFeatureLabels("Ore Variants", "Enabled");
                case "enableParallelProcessing" -> option.setFeatureLabels("Ore Variants", "Parallel Processing");
                case "enableRawQuartzBlock" -> option.setFeatureLabels("Ore Veins", "Enabled", "Raw Quartz");
                case "enableRawQuartzBlockInQuartzVeins" -> option.setFeatureLabels("Ore Veins", "Place In Nether Quartz Veins", "Raw Quartz");
                case "keepExposedNetherLavaSprings" -> option.setFeatureLabels("Lava Springs", "Keep Exposed Nether Lava Springs");
                case "parallelProcessingThreadCount" -> option.setFeatureLabels("Ore Variants", "Parallel Thread Count");
                case "disabledKeys" -> option.setFeatureLabels("Worldgen Blacklist", "Keys");
                default -> {
                    // A field named disabled or blacklist has the display name "Disabled" or
                    // "Blacklist". Such a field is folded into the same Worldgen Blacklist heading
                    // as disabledKeys.
                    if (option.name().equals("Disabled") || option.name().equals("Blacklist")) {
                        option.setFeatureLabels("Worldgen Blacklist", "Keys");
                    }
                }
            }
        }
    }

    /**
     * Replaces a literal "Enabled" feature title with a name derived from the option, keeping the
     * setting and sub-feature as they were. If no better name can be found, the title stays as it
     * is.
     */
    private static void normalizeEnabledFeatureTitles(List<Option> options) {
        for (Option option : options) {
            if (!option.featureName().equals("Enabled")) {
                continue;
            }
            String featureName = featureNameFromEnabledOption(option);
            if (!featureName.isBlank() && !featureName.equals("Enabled")) {
                option.setFeatureLabels(featureName, option.settingName(), option.subFeatureName());
            }
        }
    }

    /**
     * A leading "enable" or a trailing "Enabled" is stripped from the key and the remainder
     * humanized. For example, usageTickerEnabled becomes "Usage Ticker". If neither applies, the
     * option's own name is used, unless that name is also "Enabled".
     */
    private static String featureNameFromEnabledOption(Option option) {
        String sourceKey = option.sourceKey();
        if (sourceKey.startsWith("enable") && sourceKey.length() > "enable".length()) {
            return humanize(sourceKey.substring("enable".length()));
        }
        if (sourceKey.endsWith("Enabled") && sourceKey.length() > "Enabled".length()) {
            return humanize(sourceKey.substring(0, sourceKey.length() - "Enabled".length()));
        }
        if (sourceKey.equals("enabled") && !option.group().isBlank()) {
            return option.group();
        }
        if (!option.name().equals("Enabled")) {
            return option.name();
        }
        return "";
    }

    /**
     * Each enableX key proposes the stem x, with its first letter lowercased, and keeps it only if
     * another key starts with that stem. For example, enableChatHeads with chatHeadsShadow gives
     * the stem chatHeads, named "Chat Heads". The alias entries then add fixed names for features
     * whose settings use a different prefix.
     */
    private static Map<String, String> enabledFeatureStems(List<Option> options) {
        Set<String> sourceKeys = new LinkedHashSet<>();
        for (Option option : options) {
            sourceKeys.add(option.sourceKey());
        }

        Map<String, String> stems = new LinkedHashMap<>();
        for (String sourceKey : sourceKeys) {
            if (!sourceKey.startsWith("enable") || sourceKey.length() <= "enable".length()) {
                continue;
            }

            String featureSuffix = sourceKey.substring("enable".length());
            String stem = lowerFirst(featureSuffix);
            boolean hasRelatedSetting = false;
            for (String candidate : sourceKeys) {
                if (candidate.equals(sourceKey)) {
                    continue;
                }
                // The prefix test is on raw strings, so chatHeadSize does not match the stem
                // chatHeads and stays outside that feature until the client override relabels it.
                if (candidate.startsWith(stem)) {
                    hasRelatedSetting = true;
                    break;
                }
            }

            if (hasRelatedSetting) {
                stems.put(stem, humanize(featureSuffix));
            }
        }
        // Aliases are added after the generic stems, so an alias with the same text as a generic
        // stem replaces that stem's feature name. For example, "bottleOfCloud" ends up named
        // "Bottle o' Cloud" instead of "Bottle Of Cloud".
        addAliasFeatureStem(stems, sourceKeys, "enableChatMentions", "Chat Mentions", "chatMentions", "mention");
        addAliasFeatureStem(stems, sourceKeys, "enableBottleOfCloud", "Bottle o' Cloud", "bottleOfCloud");
        addAliasFeatureStem(stems, sourceKeys, "enableDismountEntities", "Dismount Entities", "dismountEntities", "dismount");
        addAliasFeatureStem(stems, sourceKeys, "enablePistonsMoveTileEntities", "Pistons Move Tile Entities", "pistonsMoveTileEntities", "pistonMove");
        addAliasFeatureStem(stems, sourceKeys, "enableVillagersFollowEmeralds", "Villagers Follow Emeralds", "villagersFollowEmeralds", "villagerEmerald");
        return stems;
    }

    /**
     * Does nothing unless the enable key itself exists and at least one other key starts with one
     * of the aliases. When both hold, every alias is mapped to the feature name, including aliases
     * that no key uses.
     */
    private static void addAliasFeatureStem(Map<String, String> stems, Set<String> sourceKeys, String enableKey, String featureName, String... aliases) {
        if (!sourceKeys.contains(enableKey)) {
            return;
        }

        boolean hasRelatedSetting = false;
        for (String alias : aliases) {
            for (String sourceKey : sourceKeys) {
                if (sourceKey.equals(enableKey)) {
                    continue;
                }
                if (sourceKey.startsWith(alias)) {
                    hasRelatedSetting = true;
                    break;
                }
            }
            if (hasRelatedSetting) {
                break;
            }
        }
        if (!hasRelatedSetting) {
            return;
        }

        for (String alias : aliases) {
            stems.put(alias, featureName);
        }
    }

    /**
     * Among the stems that either match the key exactly in the form enable plus stem, or start the
     * key, the longest one wins. For example, with the stems "chatMentions" and "mention", the key
     * mentionHighlightColorHex picks "mention", and enableChatMentions picks "chatMentions". An
     * empty result means no stem applies.
     */
    private static String matchingEnabledFeatureStem(String sourceKey, Map<String, String> stems) {
        String best = "";
        for (String stem : stems.keySet()) {
            String enableKey = "enable" + upperFirst(stem);
            if (sourceKey.equals(enableKey) || sourceKey.startsWith(stem)) {
                if (stem.length() > best.length()) {
                    best = stem;
                }
            }
        }
        return best;
    }

    /**
     * The stem's own enable key is the "Enabled" setting. Any other key uses the humanized rest of
     * its name after the stem. For example, mentionHighlightColorHex with the stem "mention" gives
     * "Highlight Color HEX". An empty rest, or one equal to the feature name, also becomes
     * "Enabled".
     */
    private static String settingNameForFeatureStem(String sourceKey, String stem, String featureName) {
        if (sourceKey.equals("enable" + upperFirst(stem))) {
            return "Enabled";
        }

        String remainder = sourceKey.length() > stem.length()
                ? sourceKey.substring(stem.length())
                : "";
        String setting = humanize(remainder);
        if (setting.isBlank() || setting.equals(featureName)) {
            return "Enabled";
        }
        return setting;
    }

    /**
     * Blank or null input becomes an empty string. Otherwise only the first character changes.
     */
    private static String lowerFirst(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        return Character.toLowerCase(value.charAt(0)) + value.substring(1);
    }

    private static String upperFirst(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    /**
     * Tries the longest prefix first, up to three words and never the whole name, and returns the
     * first one shared by at least two options. An empty string means no shared prefix.
     */
    private static String bestFeaturePrefix(String name, Map<String, Integer> prefixCounts) {
        List<String> words = words(name);
        int maxPrefixLength = Math.min(3, Math.max(0, words.size() - 1));
        for (int length = maxPrefixLength; length >= 1; length--) {
            String prefix = String.join(" ", words.subList(0, length));
            if (prefixCounts.getOrDefault(prefix, 0) >= 2) {
                return prefix;
            }
        }
        return "";
    }

    /**
     * Splits the trimmed name on runs of whitespace. The returned list is immutable, which is fine
     * because callers only take sublists of it.
     */
    private static List<String> words(String name) {
        if (name == null || name.isBlank()) {
            return List.of();
        }
        return List.of(name.trim().split("\\s+"));
    }

    /**
     * Joins with a single space unless the prefix is blank.
     */
    private static String combine(String prefix, String name) {
        return prefix.isBlank() ? name : prefix + " " + name;
    }

    /**
     * Every "Config" in the name is removed before humanizing, so ChatConfig becomes "Chat".
     */
    private static String humanizeTypeName(String value) {
        return humanize(value.replace("Config", ""));
    }

    /**
     * A leading "enable" is dropped only when something follows it. For example, enableChatHeads
     * becomes "Chat Heads", and a bare "enable" is humanized unchanged.
     */
    private static String humanizeFieldName(String value) {
        String name = value;
        if (name.startsWith("enable") && name.length() > "enable".length()) {
            name = name.substring("enable".length());
        }
        return humanize(name);
    }

    /**
     * Turns underscores into spaces and splits camel case, including runs of capitals. For
     * example, "DSEEnabled" becomes "DSE Enabled", and "tippedArrowLingeringCloudsDisabledMobIds"
     * becomes "Tipped Arrow Lingering Clouds Disabled Mob IDs". Each word gets an upper-case first
     * letter, while short all-caps words such as "X" are kept as they are.
     */
    private static String humanize(String value) {
        String spaced = value
                .replace('_', ' ')
                .replaceAll("([a-z0-9])([A-Z])", "$1 $2")
                .replaceAll("([A-Z]+)([A-Z][a-z])", "$1 $2")
                .trim();
        // Input that is empty after spacing and trimming is returned unchanged instead of being
        // split into no words.
        if (spaced.isEmpty()) {
            return value;
        }

        StringBuilder result = new StringBuilder();
        for (String part : spaced.split("\\s+")) {
            // Words of one or two characters that are already all upper case stay unchanged.
            // Longer words only have their first letter raised, so "DSE" keeps its capitals.
            if (part.length() <= 2 && part.equals(part.toUpperCase(Locale.ROOT))) {
                result.append(part);
            } else {
                result.append(Character.toUpperCase(part.charAt(0)));
                if (part.length() > 1) {
                    result.append(part.substring(1));
                }
            }
            result.append(' ');
        }
        return normalizeAcronyms(result.toString().trim());
    }

    /**
     * Each pattern starts with a space, so only words after the first are changed. For example,
     * "Mob Ids" becomes "Mob IDs".
     */
    private static String normalizeAcronyms(String value) {
        return value
                .replace(" Ids", " IDs")
                .replace(" Id", " ID")
                .replace(" Xp", " XP")
                .replace(" Fps", " FPS")
                .replace(" Hex", " HEX");
    }

    /**
     * Reduces a JSON path or name to lowercase words with the filler words removed, so differently
     * spelled keys can be compared. For example, "glowGoo.enabled" becomes "glow goo", and
     * "enableGlowGoo" becomes the same.
     */
    private static String normalizeSearch(String value) {
        String humanized = humanize(value)
                .replace('-', ' ')
                .replace('.', ' ')
                .replace('_', ' ')
                .toLowerCase(Locale.ROOT);
        return humanized
                .replaceAll("\\b(enable|enabled|is|config|fabric)\\b", "")
                .replaceAll("\\s+", " ")
                .trim();
    }

    /**
     * options() returns a new flattened list on each call. Adding to or removing from it leaves
     * the groups unchanged, but the option objects are shared with them.
     */
    public record Category(String name, List<Group> groups) {
        public List<Option> options() {
            List<Option> options = new ArrayList<>();
            for (Group group : groups) {
                options.addAll(group.options());
            }
            return options;
        }
    }

    /**
     * The options list is mutable in practice: addDebugCategory edits it in place after the group
     * is built.
     */
    public record Group(String name, List<Option> options) {
    }

    /**
     * A blank label means the group takes its category's name. The restart flag is copied into
     * every option collected from the owner.
     */
    private record ConfigGroup(String label, Class<?> owner, boolean restartRecommended) {
    }

    /**
     * The path is the dotted location of the description, the key is its last segment, and the
     * parent path is everything before it, which is empty at top level.
     */
    private record DescriptionEntry(String path, String key, String parentPath, String description) {
    }

    /**
     * The type is a short tag such as "weak-setting", "abbreviation", "missing-description" or
     * "near-duplicate-feature". The path comes from auditPath, or is the bucket name for
     * near-duplicate findings.
     */
    public record AuditFinding(String type, String path, String message) {
    }

    /**
     * An option's identity, description and order are fixed at construction. Only the three label
     * fields change, and only through the outer class's labelling passes. Subclasses supply the
     * pending-edit behaviour: a pending value is held separately from the live field until
     * applyPendingValue writes it.
     */
    public static abstract class Option {
        private final Class<?> owner;
        private final String sourceKey;
        private final String name;
        private final String group;
        private final String kind;
        private final String description;
        private final boolean restartRecommended;
        /**
         * Position of the field within its declaring class's field array. It is not used as a sort
         * key by this class.
         */
        private final int order;
        private String featureName;
        private String subFeatureName;
        private String settingName;

        protected Option(Class<?> owner, String sourceKey, String name, String group, String kind, String description, boolean restartRecommended, int order) {
            this.owner = owner;
            this.sourceKey = sourceKey;
            this.name = name;
            this.group = group;
            this.kind = kind;
            this.description = description;
            this.restartRecommended = restartRecommended;
            this.order = order;
            // Labels start as name, empty and name. This equality of feature label and name is
            // what the prefix passes in assignFeatureLabels read as "not yet grouped".
            this.featureName = name;
            this.subFeatureName = "";
            this.settingName = name;
        }

        public final Class<?> owner() {
            return owner;
        }

        public final String name() {
            return name;
        }

        public final String sourceKey() {
            return sourceKey;
        }

        public final String kind() {
            return kind;
        }

        public final String description() {
            return description;
        }

        public final String group() {
            return group;
        }

        public final String featureName() {
            return featureName;
        }

        public final String subFeatureName() {
            return subFeatureName;
        }

        public final String settingName() {
            return settingName;
        }

        /**
         * The two-argument form also clears the sub-feature, so a later relabel never inherits a
         * stale sub-feature heading.
         */
        private void setFeatureLabels(String featureName, String settingName) {
            this.featureName = featureName;
            this.subFeatureName = "";
            this.settingName = settingName;
        }

        private void setFeatureLabels(String featureName, String settingName, String subFeatureName) {
            this.featureName = featureName;
            this.subFeatureName = subFeatureName;
            this.settingName = settingName;
        }

        /**
         * A case-insensitive substring search over the name, the three labels, the description,
         * the group prefix and the owner class's simple name. A null or blank query matches every
         * option.
         */
        public final boolean matches(String query) {
            String normalized = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
            if (normalized.isBlank()) {
                return true;
            }
            return name.toLowerCase(Locale.ROOT).contains(normalized)
                    || featureName.toLowerCase(Locale.ROOT).contains(normalized)
                    || subFeatureName.toLowerCase(Locale.ROOT).contains(normalized)
                    || settingName.toLowerCase(Locale.ROOT).contains(normalized)
                    || description.toLowerCase(Locale.ROOT).contains(normalized)
                    || group.toLowerCase(Locale.ROOT).contains(normalized)
                    || owner.getSimpleName().toLowerCase(Locale.ROOT).contains(normalized);
        }

        public final boolean restartRecommended() {
            return restartRecommended;
        }

        public final int order() {
            return order;
        }

        public abstract boolean isBoolean();

        public abstract boolean booleanValue();

        public abstract void toggleBoolean();

        public abstract String pendingText();

        public abstract void setPendingText(String text);

        public abstract void resetPendingValue();

        public abstract void applyPendingValue() throws IOException;

        public abstract String valueText();

        public abstract boolean hasPendingChange();
    }

    /**
     * Wraps one static field. initialValue is the value when the option was built and stays that
     * way even after an apply, so hasPendingChange and resetPendingValue always compare against
     * it. pendingText is the editable form; for booleans, pendingValue drives the state instead.
     */
    public static final class FieldOption extends Option {
        private final Field field;
        private final Object initialValue;
        private Object pendingValue;
        private String pendingText;

        private FieldOption(Class<?> owner, Field field, String sourceKey, String name, String group, String kind, String description, Object value, boolean restartRecommended, int order) {
            super(owner, sourceKey, name, group, kind, description, restartRecommended, order);
            this.field = field;
            // Lists and sets are copied so that later changes to the field's own collection do not
            // alter the snapshot.
            this.initialValue = immutableCopy(value);
            this.pendingValue = immutableCopy(value);
            this.pendingText = toText(pendingValue);
        }

        @Override
        public boolean isBoolean() {
            Class<?> type = field.getType();
            return type == boolean.class || type == Boolean.class;
        }

        @Override
        public boolean booleanValue() {
            // A null Boolean field reads as false.
            return pendingValue instanceof Boolean value && value;
        }

        @Override
        public void toggleBoolean() {
            if (isBoolean()) {
                // Non-boolean options ignore the toggle. For booleans, the text is kept in step so
                // that valueText and hasPendingChange agree.
                pendingValue = !booleanValue();
                pendingText = toText(pendingValue);
            }
        }

        @Override
        public String pendingText() {
            return pendingText;
        }

        /**
         * No validation happens here. Bad input only shows up as an IOException when
         * applyPendingValue parses it.
         */
        @Override
        public void setPendingText(String text) {
            this.pendingText = text;
        }

        @Override
        public void resetPendingValue() {
            this.pendingValue = immutableCopy(initialValue);
            this.pendingText = toText(pendingValue);
        }

        /**
         * Parses first, so a parse failure leaves the static field untouched. After a successful
         * write, the pending value and text are normalized from the written value. For example,
         * the list text "a,b" becomes "a, b".
         */
        @Override
        public void applyPendingValue() throws IOException {
            Object value = parsePendingValue();
            try {
                field.set(null, value);
                pendingValue = immutableCopy(value);
                pendingText = toText(value);
            } catch (IllegalAccessException e) {
                throw new IOException("Failed to update " + name(), e);
            }
        }

        @Override
        public String valueText() {
            return isBoolean() ? (booleanValue() ? "Enabled" : "Disabled") : pendingText;
        }

        /**
         * Booleans compare values. Every other kind compares the pending text with the snapshot's
         * text form, so retyping the list "a, b" as "a,b" counts as a change even though it parses
         * to the same list.
         */
        @Override
        public boolean hasPendingChange() {
            if (isBoolean()) {
                return !Objects.equals(pendingValue, initialValue);
            }
            return !Objects.equals(pendingText, toText(initialValue));
        }

        /**
         * Numbers are parsed from the trimmed text, so blank text for a numeric field fails
         * instead of writing zero. String fields keep the untrimmed text. Any
         * NumberFormatException, including one from a map value, becomes an IOException that names
         * the option and the text.
         */
        private Object parsePendingValue() throws IOException {
            Class<?> type = field.getType();
            String text = pendingText == null ? "" : pendingText.trim();
            try {
                if (type == boolean.class || type == Boolean.class) {
                    // Booleans ignore the text and use the toggled pending value.
                    return booleanValue();
                }
                if (type == int.class || type == Integer.class) {
                    return Integer.parseInt(text);
                }
                if (type == long.class || type == Long.class) {
                    return Long.parseLong(text);
                }
                if (type == double.class || type == Double.class) {
                    return Double.parseDouble(text);
                }
                if (type == float.class || type == Float.class) {
                    return Float.parseFloat(text);
                }
                if (type == String.class) {
                    return pendingText == null ? "" : pendingText;
                }
                if (List.class.isAssignableFrom(type)) {
                    return parseStringList(pendingText);
                }
                if (Set.class.isAssignableFrom(type)) {
                    // Duplicate set entries are dropped here, keeping the order in which they
                    // first appear.
                    return new LinkedHashSet<>(parseStringList(pendingText));
                }
                if (Map.class.isAssignableFrom(type)) {
                    return parseStringIntegerMap(pendingText);
                }
            } catch (NumberFormatException e) {
                throw new IOException("Invalid value for " + name() + ": " + pendingText, e);
            }
            // Reached only for a type createOption would not have accepted, since every kind it
            // creates returns above.
            throw new IOException("Unsupported option type for " + name());
        }

        /**
         * Lists and sets both become a new ArrayList of strings, and maps become a new
         * LinkedHashMap of ints. Other values are returned as they are.
         */
        private static Object immutableCopy(Object value) {
            if (value instanceof List<?> || value instanceof Set<?>) {
                return new ArrayList<>(copyStringList(value));
            }
            if (value instanceof Map<?, ?>) {
                return copyStringIntegerMap(value);
            }
            return value;
        }

        /**
         * Collections become comma-separated text, and maps become "key=value" pairs. For example,
         * {a=1, b=2} becomes "a=1, b=2", which parseStringIntegerMap reads back to the same map.
         * Null becomes an empty string.
         */
        private static String toText(Object value) {
            if (value instanceof Collection<?> collection) {
                return String.join(", ", collection.stream().map(Objects::toString).toList());
            }
            if (value instanceof Map<?, ?> map) {
                List<String> entries = new ArrayList<>();
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    entries.add(entry.getKey() + "=" + entry.getValue());
                }
                return String.join(", ", entries);
            }
            return Objects.toString(value, "");
        }

        /**
         * Splits on commas, trims each piece and drops empty ones, so "a, ,b," gives [a, b]. A
         * value that itself contains a comma cannot be entered this way.
         */
        private static List<String> parseStringList(String text) {
            List<String> values = new ArrayList<>();
            if (text == null || text.isBlank()) {
                return values;
            }
            for (String value : text.split(",")) {
                String trimmed = value.trim();
                if (!trimmed.isEmpty()) {
                    values.add(trimmed);
                }
            }
            return values;
        }

        /**
         * Empty pieces between commas are skipped. Each remaining piece must contain "=" neither
         * first nor last, otherwise IOException. For example, "=3" and "a=" both fail, while " a =
         * 3 " gives a=3. Only the first "=" splits the entry, and a repeated key keeps its last
         * value.
         */
        private static Map<String, Integer> parseStringIntegerMap(String text) throws IOException {
            Map<String, Integer> values = new LinkedHashMap<>();
            if (text == null || text.isBlank()) {
                return values;
            }
            for (String entry : text.split(",")) {
                String trimmed = entry.trim();
                if (trimmed.isEmpty()) {
                    continue;
                }
                int split = trimmed.indexOf('=');
                if (split <= 0 || split == trimmed.length() - 1) {
                    throw new IOException("Map entries must use key=value: " + trimmed);
                }
                // Integer.parseInt can throw NumberFormatException here, for example for "a=x" or
                // "a==3". That exception is caught in parsePendingValue and reported as an invalid
                // value.
                values.put(trimmed.substring(0, split).trim(), Integer.parseInt(trimmed.substring(split + 1).trim()));
            }
            return values;
        }
    }
}
