/*
 * Builds a YetAnotherConfigLib settings screen from the categories that FabricConfigScreenModel
 * supplies, regrouping each category's options into display buckets and choosing a widget for each
 * option. create fetches the category list once. Every widget binds its getter and setter directly
 * to the model's option objects, so edits accumulate in those shared objects until the save
 * callback writes every category through FabricConfigScreenModel.saveAll. featureBuckets decides
 * grouping and order, and createOption picks the control. Non-boolean values travel as text
 * through pendingText and setPendingText, and text that does not parse falls back to 0, 0.0, black
 * or an enum default.
 */
package org.telsalin.bitsandbalance.fabric.config.screen;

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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Static-only helper. The single entry point is create, and everything else supports bucketing,
 * titling and widget selection.
 */
final class FabricYaclConfigScreen {
    /**
     * Never instantiated; all members are static.
     */
    private FabricYaclConfigScreen() {
    }

    /**
     * The same categories list is used to build the widgets and is captured by the save lambda.
     * Saving therefore writes exactly the option objects the widgets edited. Each YACL category is
     * filled with buckets from featureBuckets, not with the model's own groups.
     */
    static Screen create(Screen parent) {
        List<FabricConfigScreenModel.Category> categories = FabricConfigScreenModel.categories();
        // The save callback cannot throw a checked exception, so it goes through the local saveAll
        // wrapper, which rethrows IOException unchecked.
        YetAnotherConfigLib.Builder builder = YetAnotherConfigLib.createBuilder()
                .title(Component.literal("Bits and Balance Config"))
                .save(() -> saveAll(categories));

        for (FabricConfigScreenModel.Category category : categories) {
            ConfigCategory.Builder categoryBuilder = ConfigCategory.createBuilder()
                    .name(Component.literal(category.name()));
            for (FeatureBucket bucket : featureBuckets(category)) {
                addBucket(categoryBuilder, bucket);
            }
            builder.category(categoryBuilder.build());
        }

        // The parent screen is passed to YACL as the screen the generated one belongs to.
        return builder.build().generateScreen(parent);
    }

    /**
     * Turns one bucket into an expanded YACL group. Titles are computed with the bucket as
     * context, so a bucket's master boolean shows up as "Enabled" instead of repeating the bucket
     * name.
     */
    private static void addBucket(ConfigCategory.Builder categoryBuilder, FeatureBucket bucket) {
        OptionGroup.Builder groupBuilder = OptionGroup.createBuilder()
                .name(Component.literal(bucket.displayName()))
                .description(groupDescription(bucket))
                .collapsed(false);

        for (FabricConfigScreenModel.Option option : bucket.options()) {
            groupBuilder.option(createOption(option, optionTitle(bucket, option)));
        }
        categoryBuilder.group(groupBuilder.build());
    }

    /**
     * Merges options from all of the category's model groups into buckets keyed by display name.
     * Options from different groups that share a display name land in one bucket, and the
     * LinkedHashMap keeps first-seen order before sorting. A bucket's sourceGroup is the group of
     * the first option that created it.
     */
    private static List<FeatureBucket> featureBuckets(FabricConfigScreenModel.Category category) {
        Map<String, FeatureBucket> buckets = new LinkedHashMap<>();
        for (FabricConfigScreenModel.Group group : category.groups()) {
            for (FabricConfigScreenModel.Option option : group.options()) {
                String displayName = bucketDisplayName(option);
                String key = displayName;
                // When the bucket already exists, the current group's name is ignored. Only the
                // first group's name is ever kept for the description.
                FeatureBucket bucket = buckets.computeIfAbsent(key, ignored -> new FeatureBucket(displayName, group.name()));
                bucket.options().add(option);
            }
        }
        List<FeatureBucket> ordered = new ArrayList<>(buckets.values());
        // Buckets are sorted case-insensitively by bucketSortKey, with ties broken by source
        // group. For example, "Depth Scaling Enemies - General" sorts as "Depth Scaling Enemies
        // 0", ahead of the Surface tier at "... 1". A plain "Ore Veins" bucket keeps its own name
        // as its key, and because that key is a prefix of "Ore Veins 0" it sorts before all ore
        // sub-buckets.
        ordered.sort(
                Comparator.comparing(FabricYaclConfigScreen::bucketSortKey, String.CASE_INSENSITIVE_ORDER)
                        .thenComparing(FeatureBucket::sourceGroup, String.CASE_INSENSITIVE_ORDER)
        );
        for (FeatureBucket bucket : ordered) {
            // Within a bucket, rank-0 toggles come first, then the fixed DSE key order, then
            // options with no sub-feature (the "\0" key), then title and finally raw name as a
            // stable tiebreaker.
            bucket.options().sort(
                    Comparator.comparingInt((FabricConfigScreenModel.Option option) -> optionSortRank(bucket, option))
                            .thenComparing(option -> dseOptionSortKey(option.sourceKey()), String.CASE_INSENSITIVE_ORDER)
                            .thenComparing(option -> subFeatureSortKey(option), String.CASE_INSENSITIVE_ORDER)
                            .thenComparing(option -> optionTitle(bucket, option), String.CASE_INSENSITIVE_ORDER)
                            .thenComparing(FabricConfigScreenModel.Option::name, String.CASE_INSENSITIVE_ORDER)
            );
        }
        return ordered;
    }

    /**
     * Depth Scaling Enemies options are split into four tiers by source-key prefix, and Ore Veins
     * options by exact key. Every other feature uses its canonical name. A Depth Scaling Enemies
     * key starting "dseDeep" lands in "Depth Scaling Enemies - Deep Tier".
     */
    private static String bucketDisplayName(FabricConfigScreenModel.Option option) {
        if (option.featureName().equals("Depth Scaling Enemies")) {
            return switch (dseSection(option.sourceKey())) {
                case "surface" -> "Depth Scaling Enemies - Surface Tier";
                case "mid" -> "Depth Scaling Enemies - Mid-Depth Tier";
                case "deep" -> "Depth Scaling Enemies - Deep Tier";
                default -> "Depth Scaling Enemies - General";
            };
        }
        if (option.featureName().equals("Ore Veins")) {
            return oreVeinBucketDisplayName(option.sourceKey());
        }
        return canonicalFeatureName(option.featureName());
    }

    /**
     * Repeatedly strips a trailing " Settings" and trims the remainder, then maps one legacy name.
     * For example, "Biome Item Tinting Settings" becomes "Biome Item Tinting" and then "Biome Item
     * Tint". This lets a "Foo" group and a "Foo Settings" group merge into one bucket.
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
     * Replaces the named sub-bucket titles with numbered keys so the tiers keep a fixed order
     * instead of alphabetical order. Without this, "Deep Tier" would sort before "General".
     * Unlisted buckets sort by their display name.
     */
    private static String bucketSortKey(FeatureBucket bucket) {
        return switch (bucket.displayName()) {
            case "Depth Scaling Enemies - General" -> "Depth Scaling Enemies 0";
            case "Depth Scaling Enemies - Surface Tier" -> "Depth Scaling Enemies 1";
            case "Depth Scaling Enemies - Mid-Depth Tier" -> "Depth Scaling Enemies 2";
            case "Depth Scaling Enemies - Deep Tier" -> "Depth Scaling Enemies 3";
            case "Ore Veins - Nether Gold" -> "Ore Veins 0";
            case "Ore Veins - Nether Quartz" -> "Ore Veins 1";
            case "Ore Veins - Coal Andesite" -> "Ore Veins 3";
            case "Ore Veins - Coal Tuff" -> "Ore Veins 4";
            case "Ore Veins - Debug" -> "Ore Veins 5";
            default -> bucket.displayName();
        };
    }

    /**
     * Used for every bucket, not only the DSE ones. Any key outside these five returns "9", so
     * those options tie here and fall through to the later comparators.
     */
    private static String dseOptionSortKey(String key) {
        return switch (key) {
            case "dseEnabled" -> "0";
            case "dseEnableSurfaceTier" -> "1";
            case "dseEnableMidTier" -> "2";
            case "dseEnableDeepTier" -> "3";
            case "dseOverworldOnly" -> "4";
            default -> "9";
        };
    }

    /**
     * Each recognised key gets its own sub-bucket, and three quartz-related keys share the Nether
     * Quartz bucket. Any other Ore Veins key stays in the plain "Ore Veins" bucket.
     */
    private static String oreVeinBucketDisplayName(String key) {
        return switch (key) {
            case "enableNetherGoldVeins" -> "Ore Veins - Nether Gold";
            case "enableNetherQuartzVeins", "enableRawQuartzBlockInQuartzVeins", "enableRawQuartzBlock" -> "Ore Veins - Nether Quartz";
            case "enableCoalAndesiteVeins" -> "Ore Veins - Coal Andesite";
            case "enableCoalTuffVeins" -> "Ore Veins - Coal Tuff";
            case "debugVeins" -> "Ore Veins - Debug";
            default -> "Ore Veins";
        };
    }

    /**
     * Only the tier-specific prefixes count. "dseEnableSurfaceTier" starts with "dseEnable", not
     * "dseSurface", so the tier toggles all stay in the General bucket.
     */
    private static String dseSection(String key) {
        if (key.startsWith("dseSurface")) {
            return "surface";
        }
        if (key.startsWith("dseMid")) {
            return "mid";
        }
        if (key.startsWith("dseDeep")) {
            return "deep";
        }
        return "general";
    }

    /**
     * A blank sub-feature maps to "\0", which sorts ahead of any printable name, so an option's
     * bare settings precede its sub-features.
     */
    private static String subFeatureSortKey(FabricConfigScreenModel.Option option) {
        return option.subFeatureName().isBlank() ? "\0" : option.subFeatureName();
    }

    /**
     * The text comes from the model using the bucket's display name and the source group of its
     * first option.
     */
    private static OptionDescription groupDescription(FeatureBucket group) {
        return OptionDescription.of(Component.literal(FabricConfigScreenModel.featureDescription(group.displayName(), group.sourceGroup())));
    }

    /**
     * Builds up to three paragraphs: the option's own description, a gray breadcrumb path, and a
     * gold restart notice when the model flags the option.
     */
    private static OptionDescription description(FabricConfigScreenModel.Option option) {
        OptionDescription.Builder builder = OptionDescription.createBuilder()
                .text(Component.literal(option.description()));
        String path = optionPath(option);
        if (!path.isBlank()) {
            builder.text(Component.literal(path).withStyle(ChatFormatting.GRAY));
        }
        if (option.restartRecommended()) {
            builder.text(Component.literal("Restart the game or server, then re-open the world, to fully apply this setting.")
                    .withStyle(ChatFormatting.GOLD));
        }
        return builder.build();
    }

    /**
     * Produces "group / feature", adding " / setting" only when the on-screen title differs from
     * the setting name and there is no sub-feature. For example, an option whose setting is
     * "Enabled" gets the title "Enabled", so its path ends at the feature.
     */
    private static String optionPath(FabricConfigScreenModel.Option option) {
        StringBuilder path = new StringBuilder(option.group()).append(" / ").append(option.featureName());
        if (!option.settingName().equals(optionTitle(option)) && option.subFeatureName().isBlank()) {
            path.append(" / ").append(option.settingName());
        }
        return path.toString();
    }

    /**
     * Order matters here. An "Enabled" option with a sub-feature is titled by the sub-feature
     * alone. Without a sub-feature it is plain "Enabled". Other sub-feature options are prefixed
     * with the sub-feature, such as "Glow Radius" for sub-feature "Glow" with setting "Radius".
     */
    private static String optionTitle(FabricConfigScreenModel.Option option) {
        if (isEnabledOption(option) && !option.subFeatureName().isBlank()) {
            return option.subFeatureName();
        }
        if (isEnabledOption(option)) {
            return "Enabled";
        }
        if (!option.subFeatureName().isBlank()) {
            return option.subFeatureName() + " " + option.settingName();
        }
        return !option.settingName().equals(option.name()) ? option.settingName() : option.name();
    }

    /**
     * Adds bucket context: any boolean that isBucketMasterToggle recognises is retitled "Enabled",
     * even when its own title is something else.
     */
    private static String optionTitle(FeatureBucket bucket, FabricConfigScreenModel.Option option) {
        String title = optionTitle(option);
        if (option.isBoolean() && isBucketMasterToggle(bucket, option, title)) {
            return "Enabled";
        }
        return title;
    }

    /**
     * A boolean counts as the bucket's master switch when it is the bucket's only option, when its
     * title equals the bucket name, or when its normalised enable-key matches the bucket or
     * feature name. For example, in "Ore Veins - Nether Gold" the key "enableNetherGoldVeins"
     * normalises to "nethergoldveins". The bucket normalises to "oreveinsnethergold", leaving the
     * ore name "nethergold", and "nethergold" plus "veins" matches.
     */
    private static boolean isBucketMasterToggle(
            FeatureBucket bucket,
            FabricConfigScreenModel.Option option,
            String title
    ) {
        // Any option alone in its bucket qualifies. The callers only apply this test to booleans,
        // so non-boolean singletons are unaffected.
        if (bucket.options().size() == 1 || title.equals(bucket.displayName())) {
            return true;
        }
        String sourceName = normalizedToggleSourceName(option.sourceKey());
        if (sourceName.isBlank()) {
            return false;
        }
        String bucketName = normalizedDisplayName(bucket.displayName());
        String featureName = normalizedDisplayName(option.featureName());
        if (sourceName.equals(bucketName) || sourceName.equals(featureName)) {
            return true;
        }
        if (bucketName.startsWith("oreveins")) {
            String oreName = bucketName.substring("oreveins".length());
            return sourceName.equals(oreName) || sourceName.equals(oreName + "veins");
        }
        return false;
    }

    /**
     * Accepts only keys shaped "enableX…" with an uppercase letter after "enable", or "…Enabled".
     * For example, "dseEnabled" yields "dse" and "enableCoalTuffVeins" yields "coaltuffveins".
     * Keys such as "enabled" or "enablement" return "" and are never treated as master toggles by
     * this route.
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
     * Drops every non-alphanumeric character and lowercases, so "Mid-Depth Tier" and
     * "MidDepthTier" both become "middepthtier". A null value yields "".
     */
    private static String normalizedDisplayName(String value) {
        return value == null ? "" : value.replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.ROOT);
    }

    /**
     * Matches on either the setting name or the raw name, because either may carry "Enabled"
     * depending on the option.
     */
    private static boolean isEnabledOption(FabricConfigScreenModel.Option option) {
        return option.settingName().equals("Enabled") || option.name().equals("Enabled");
    }

    /**
     * Master toggles and "Enabled" options rank 0 so they sit at the top of their bucket, and
     * everything else ranks 1.
     */
    private static int optionSortRank(FeatureBucket bucket, FabricConfigScreenModel.Option option) {
        String title = optionTitle(bucket, option);
        if (title.equals("Enabled") || isEnabledOption(option)) {
            return 0;
        }
        if (option.isBoolean() && isBucketMasterToggle(bucket, option, optionTitle(option))) {
            return 0;
        }
        return 1;
    }

    /**
     * The branches are tried in a fixed order and the first match wins: boolean, colour (by key),
     * enum (by key), string list (kind plus key), integer slider, decimal slider, then a plain
     * text field. A "Decimal" option whose key contains none of the slider words therefore becomes
     * a text field.
     */
    private static Option<?> createOption(FabricConfigScreenModel.Option option, String title) {
        if (option.isBoolean()) {
            // The first binding argument is the default, taken from the model at build time. The
            // getter reads the live value, and the setter goes through setBoolean because the
            // model only offers toggling.
            Option.Builder<Boolean> builder = Option.<Boolean>createBuilder()
                    .name(Component.literal(title))
                    .description(description(option))
                    .binding(option.booleanValue(), option::booleanValue, value -> setBoolean(option, value))
                    .controller(control -> BooleanControllerBuilder.create(control)
                            .valueFormatter(value -> Component.literal(value ? "True" : "False")
                                    .withStyle(value ? ChatFormatting.GREEN : ChatFormatting.RED))
                            .coloured(true));
            addRestartFlag(builder, option);
            return builder.build();
        }

        if (isColorOption(option)) {
            // Colour values are stored in pendingText as hex without '#'. The getter re-parses
            // that text every time, so the stored string remains the source of truth.
            Option.Builder<Color> builder = Option.<Color>createBuilder(Color.class)
                    .name(Component.literal(title))
                    .description(description(option))
                    .binding(
                            parseColor(option.pendingText()),
                            () -> parseColor(option.pendingText()),
                            value -> option.setPendingText(formatColor(value, colorAllowsAlpha(option)))
                    )
                    .controller(control -> ColorControllerBuilder.create(control).allowAlpha(colorAllowsAlpha(option)));
            addRestartFlag(builder, option);
            return builder.build();
        }

        // Returns null for keys that are not enum-backed, which lets control fall through to the
        // remaining widget types.
        Option<?> enumOption = createEnumOption(option, title);
        if (enumOption != null) {
            return enumOption;
        }

        // Lists and sets are edited as one raw text string, stored exactly as typed.
        if (isStringListOption(option)) {
            Option.Builder<String> builder = Option.<String>createBuilder()
                    .name(Component.literal(title))
                    .description(description(option))
                    .binding(
                            option.pendingText(),
                            option::pendingText,
                            option::setPendingText
                    )
                    .controller(StringControllerBuilder::create);
            addRestartFlag(builder, option);
            return builder.build();
        }

        // The slider range and step come from integerSliderSpec using the same key words that
        // qualified the option.
        if (isIntegerSliderOption(option)) {
            SliderSpec<Integer> spec = integerSliderSpec(option);
            Option.Builder<Integer> builder = Option.<Integer>createBuilder(Integer.class)
                    .name(Component.literal(title))
                    .description(description(option))
                    .binding(parseInteger(option.pendingText()), () -> parseInteger(option.pendingText()), value -> option.setPendingText(Integer.toString(value)))
                    .controller(control -> IntegerSliderControllerBuilder.create(control)
                            .range(spec.min(), spec.max())
                            .step(spec.step()));
            addRestartFlag(builder, option);
            return builder.build();
        }

        if (isDoubleSliderOption(option)) {
            SliderSpec<Double> spec = doubleSliderSpec(option);
            Option.Builder<Double> builder = Option.<Double>createBuilder(Double.class)
                    .name(Component.literal(title))
                    .description(description(option))
                    .binding(parseDouble(option.pendingText()), () -> parseDouble(option.pendingText()), value -> option.setPendingText(trimDouble(value)))
                    .controller(control -> DoubleSliderControllerBuilder.create(control)
                            .range(spec.min(), spec.max())
                            .step(spec.step()));
            addRestartFlag(builder, option);
            return builder.build();
        }

        // Fallback for every kind not matched above: a free text field bound to pendingText.
        Option.Builder<String> builder = Option.<String>createBuilder()
                .name(Component.literal(title))
                .description(description(option))
                .binding(option.pendingText(), option::pendingText, option::setPendingText)
                .controller(StringControllerBuilder::create);
        addRestartFlag(builder, option);
        return builder.build();
    }

    /**
     * Adds YACL's game-restart flag only when the model marks the option as needing a restart,
     * matching the gold notice in the description.
     */
    private static void addRestartFlag(Option.Builder<?> builder, FabricConfigScreenModel.Option option) {
        if (option.restartRecommended()) {
            builder.flag(OptionFlag.GAME_RESTART);
        }
    }

    /**
     * The model exposes only a toggle, so the option is flipped only when it differs from the
     * target. Applying the same value twice therefore leaves it unchanged.
     */
    private static void setBoolean(FabricConfigScreenModel.Option option, boolean value) {
        if (option.booleanValue() != value) {
            option.toggleBoolean();
        }
    }

    /**
     * Wraps IOException in an unchecked exception so it can escape the save Runnable. When the
     * IOException has no message, a fixed text is used instead.
     */
    private static void saveAll(List<FabricConfigScreenModel.Category> categories) {
        try {
            FabricConfigScreenModel.saveAll(categories);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage() == null ? "Failed to save config" : e.getMessage(), e);
        }
    }

    /**
     * Colour pickers are chosen purely by exact source key, regardless of the option's kind.
     */
    private static boolean isColorOption(FabricConfigScreenModel.Option option) {
        return switch (option.sourceKey()) {
            case "leafLitterTintGlobalMinColor", "leafLitterTintGlobalMaxColor", "mentionHighlightColorHex" -> true;
            default -> false;
        };
    }

    /**
     * Only the mention highlight colour carries an alpha channel. The other colours are saved as
     * six-digit RGB.
     */
    private static boolean colorAllowsAlpha(FabricConfigScreenModel.Option option) {
        return option.sourceKey().equals("mentionHighlightColorHex");
    }

    /**
     * Accepts an optional leading '#'. Eight hex digits are read as AARRGGBB and six as opaque
     * RGB; any other length or bad digit gives black. Eight digits are parsed as a long because
     * values such as "FF000000" exceed the int range, and the cast keeps the same 32 bits. For
     * example, "#80FF0000" becomes red at alpha 0x80.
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
        }
        return Color.BLACK;
    }

    /**
     * Writes AARRGGBB only when alpha is allowed and the colour is not fully opaque; otherwise it
     * writes RRGGBB. Red at alpha 128 gives "80FF0000", while opaque red gives "FF0000", and both
     * parse back through parseColor.
     */
    private static String formatColor(Color color, boolean includeAlpha) {
        if (includeAlpha && color.getAlpha() < 255) {
            return "%02X%02X%02X%02X".formatted(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
        }
        return "%02X%02X%02X".formatted(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Maps a source key to its enum type. Each enum's own from method supplies the initial value
     * and its fallback.
     */
    private static Option<?> createEnumOption(FabricConfigScreenModel.Option option, String title) {
        return switch (option.sourceKey()) {
            case "biomeTitlesSlot" -> createEnumOption(option, title, BiomeTitleSlot.class, BiomeTitleSlot.from(option.pendingText()));
            case "leafLitterTintSource" -> createEnumOption(option, title, LeafLitterTintSource.class, LeafLitterTintSource.from(option.pendingText()));
            case "mentionSoundSource" -> createEnumOption(option, title, MentionSoundSource.class, MentionSoundSource.from(option.pendingText()));
            case "waterloggingMode" -> createEnumOption(option, title, WaterloggingMode.class, WaterloggingMode.from(option.pendingText()));
            default -> null;
        };
    }

    /**
     * The value captured at build time serves as both the default and the fallback for unparseable
     * text. The setter stores the constant's configValue rather than its Java name.
     */
    private static <E extends Enum<E> & StringBackedEnum> Option<?> createEnumOption(
            FabricConfigScreenModel.Option option,
            String title,
            Class<E> enumClass,
            E current
    ) {
        Option.Builder<E> builder = Option.<E>createBuilder(enumClass)
                .name(Component.literal(title))
                .description(description(option))
                .binding(
                        current,
                        () -> fromString(enumClass, option.pendingText(), current),
                        value -> option.setPendingText(value.configValue())
                )
                .controller(control -> EnumControllerBuilder.create(control)
                        .enumClass(enumClass)
                        .valueFormatter(value -> Component.literal(value.displayName())));
        addRestartFlag(builder, option);
        return builder.build();
    }

    /**
     * Compares the normalised text against both configValue and the constant name. For example, "
     * players " normalises to "PLAYERS" and matches MentionSoundSource.PLAYERS. No match returns
     * the fallback.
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
     * Trims, turns hyphens into underscores and uppercases, so "sub-title" becomes "SUB_TITLE".
     * Null becomes "".
     */
    private static String normalizeEnumText(String text) {
        return text == null ? "" : text.trim().replace('-', '_').toUpperCase(Locale.ROOT);
    }

    /**
     * Two conditions must both hold. The kind must be "List" or "Set", unless the key is
     * mentionSoundEvent, which passes regardless of kind. The key must also be one of the listed
     * keys.
     */
    private static boolean isStringListOption(FabricConfigScreenModel.Option option) {
        if (!option.kind().equals("List") && !option.kind().equals("Set") && !isSingleStringListOption(option)) {
            return false;
        }
        return switch (option.sourceKey()) {
            case "biomeItemTintAllowedItems",
                 "biomeItemTintDisabledItems",
                 "biomeItemTintFoliageFallbackItems",
                 "biomeItemTintGrassFallbackItems",
                 "biomeTitlesDisabledBiomes",
                 "leafLitterTintBiomeRanges",
                 "mentionSoundEvent",
                 "mentionTriggerModes",
                 "pistonMoveBlacklistBlockIds",
                 "pistonMoveBlacklistNameContains",
                 "snowballNetherEntities",
                 "sourceIFrameBlacklist",
                 "waterloggingBlockIds" -> true;
            default -> false;
        };
    }

    /**
     * The one listed key that gets the string editor even though its kind is not List or Set.
     */
    private static boolean isSingleStringListOption(FabricConfigScreenModel.Option option) {
        return option.sourceKey().equals("mentionSoundEvent");
    }

    /**
     * Returns the first element, or "" for an empty list.
     */
    private static String firstOrBlank(List<String> values) {
        return values.isEmpty() ? "" : values.get(0);
    }

    /**
     * Splits the text into lines, then on commas, trims each part and drops blanks. For example,
     * "a, b\n,c" gives [a, b, c]. Null or blank text gives an empty, mutable list.
     */
    private static List<String> parseStringList(String text) {
        List<String> values = new ArrayList<>();
        if (text == null || text.isBlank()) {
            return values;
        }
        for (String line : text.lines().toList()) {
            for (String part : line.split(",")) {
                String trimmed = part.trim();
                if (!trimmed.isBlank()) {
                    values.add(trimmed);
                }
            }
        }
        return values;
    }

    /**
     * Uses substring matching on the lowercased source key plus setting name. A key such as
     * "spawnRadius" with setting "Radius" becomes "spawnradius radius", which matches "radius".
     */
    private static boolean isIntegerSliderOption(FabricConfigScreenModel.Option option) {
        if (!option.kind().equals("Integer")) {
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

    /**
     * Accepts more words than the integer check, such as speed and multiplier, but not size or
     * count.
     */
    private static boolean isDoubleSliderOption(FabricConfigScreenModel.Option option) {
        if (!option.kind().equals("Decimal")) {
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
     * The first matching word decides the range. Offsets and positions get -256..256, sizes and
     * counts get 0..64, and every other qualifying key gets 0..100, all with step 1.
     */
    private static SliderSpec<Integer> integerSliderSpec(FabricConfigScreenModel.Option option) {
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
     * The checks run from most specific to least, and order matters. Lingering cloud radius keys
     * get 0.5..32 before the generic radius rule (0..128) can apply. A key containing both
     * "volume" and "speed" gets the volume range.
     */
    private static SliderSpec<Double> doubleSliderSpec(FabricConfigScreenModel.Option option) {
        String key = normalizedKey(option);
        if (key.contains("tippedarrowlingeringclouds") && key.contains("radius")) {
            return new SliderSpec<>(0.5, 32.0, 0.5);
        }
        if (key.contains("volume") || key.contains("pitch")) {
            return new SliderSpec<>(0.0, 2.0, 0.05);
        }
        if (key.contains("chance") || key.contains("strength")) {
            return new SliderSpec<>(0.0, 1.0, 0.01);
        }
        if (key.contains("health")) {
            return new SliderSpec<>(0.0, 20.0, 0.5);
        }
        if (key.contains("scale")) {
            return new SliderSpec<>(0.25, 5.0, 0.05);
        }
        if (key.contains("speed") || key.contains("multiplier")) {
            return new SliderSpec<>(0.0, 10.0, 0.05);
        }
        if (key.contains("radius") || key.contains("distance")) {
            return new SliderSpec<>(0.0, 128.0, 0.5);
        }
        // Reached by decimal options that qualified only through "offset" or "position", which end
        // up with 0..100 in steps of 1.
        return new SliderSpec<>(0.0, 100.0, 1.0);
    }

    /**
     * Combining the key with the setting name lets a word in either one select the widget and its
     * range.
     */
    private static String normalizedKey(FabricConfigScreenModel.Option option) {
        return (option.sourceKey() + " " + option.settingName()).toLowerCase(Locale.ROOT);
    }

    /**
     * Null, blank or non-numeric text reads as 0.
     */
    private static int parseInteger(String text) {
        try {
            return Integer.parseInt(text == null ? "0" : text.trim());
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * Null or unparseable text reads as 0.0.
     */
    private static double parseDouble(String text) {
        try {
            return Double.parseDouble(text == null ? "0" : text.trim());
        } catch (NumberFormatException ignored) {
            return 0.0;
        }
    }

    /**
     * Values with no fractional part are written as integers, and others use Double.toString. For
     * example, 2.0 becomes "2" and 0.05 stays "0.05".
     */
    private static String trimDouble(double value) {
        if (Math.rint(value) == value) {
            return Long.toString(Math.round(value));
        }
        return Double.toString(value);
    }

    /**
     * A display bucket. The options list is a mutable ArrayList that featureBuckets fills and then
     * sorts in place.
     */
    private record FeatureBucket(String displayName, String sourceGroup, List<FabricConfigScreenModel.Option> options) {
        FeatureBucket(String displayName, String sourceGroup) {
            this(displayName, sourceGroup, new ArrayList<>());
        }
    }

    /**
     * Connects a stored text value (configValue) to the label the enum controller displays
     * (displayName).
     */
    private interface StringBackedEnum {
        String configValue();

        String displayName();
    }

    private enum LeafLitterTintSource implements StringBackedEnum {
        FOLIAGE("foliage", "Foliage"),
        GRASS("grass", "Grass");

        private final String configValue;
        private final String displayName;

        LeafLitterTintSource(String configValue, String displayName) {
            this.configValue = configValue;
            this.displayName = displayName;
        }

        /**
         * Only "grass", in any case or with surrounding spaces, gives GRASS. Everything else,
         * including null, gives FOLIAGE.
         */
        static LeafLitterTintSource from(String text) {
            return normalizeEnumText(text).equals("GRASS") ? GRASS : FOLIAGE;
        }

        @Override
        public String configValue() {
            return configValue;
        }

        @Override
        public String displayName() {
            return displayName;
        }
    }

    private enum BiomeTitleSlot implements StringBackedEnum {
        TITLE("title", "Title"),
        SUBTITLE("subtitle", "Subtitle");

        private final String configValue;
        private final String displayName;

        BiomeTitleSlot(String configValue, String displayName) {
            this.configValue = configValue;
            this.displayName = displayName;
        }

        /**
         * Only "title" gives TITLE. Any other text, including null or empty, gives SUBTITLE.
         */
        static BiomeTitleSlot from(String text) {
            return normalizeEnumText(text).equals("TITLE") ? TITLE : SUBTITLE;
        }

        @Override
        public String configValue() {
            return configValue;
        }

        @Override
        public String displayName() {
            return displayName;
        }
    }

    /**
     * Each constant's Java name doubles as its stored value. Its label is looked up from the
     * game's "soundCategory.<name>" translation, and from falls back to PLAYERS.
     */
    private enum MentionSoundSource implements StringBackedEnum {
        MASTER,
        MUSIC,
        RECORDS,
        WEATHER,
        BLOCKS,
        HOSTILE,
        NEUTRAL,
        PLAYERS,
        AMBIENT,
        VOICE,
        UI;

        static MentionSoundSource from(String text) {
            return fromString(MentionSoundSource.class, text, PLAYERS);
        }

        @Override
        public String configValue() {
            return name();
        }

        @Override
        public String displayName() {
            // The translation is resolved when the label is built, using the client's current
            // language.
            return Component.translatable("soundCategory." + name().toLowerCase(Locale.ROOT)).getString();
        }
    }

    private enum WaterloggingMode implements StringBackedEnum {
        BLACKLIST("BLACKLIST", "Blacklist"),
        WHITELIST("WHITELIST", "Whitelist");

        private final String configValue;
        private final String displayName;

        WaterloggingMode(String configValue, String displayName) {
            this.configValue = configValue;
            this.displayName = displayName;
        }

        /**
         * Accepts "ALLOWLIST" as well as "WHITELIST". Once this value is set through the screen it
         * is stored as "WHITELIST", and any other text gives BLACKLIST.
         */
        static WaterloggingMode from(String text) {
            String normalized = normalizeEnumText(text);
            return normalized.equals("ALLOWLIST") || normalized.equals("WHITELIST") ? WHITELIST : BLACKLIST;
        }

        @Override
        public String configValue() {
            return configValue;
        }

        @Override
        public String displayName() {
            return displayName;
        }
    }

    /**
     * Carries a slider's minimum, maximum and step. Integer and double sliders each get their own
     * type parameter.
     */
    private record SliderSpec<T extends Number>(T min, T max, T step) {
    }

}
