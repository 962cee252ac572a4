/*
 * Reads, tests, writes and removes a 24-bit RGB tint on a stack. The tint is kept in up to three
 * places: the mod's tint component (only when it is registered), the first color of the custom
 * model data, and an integer under a fixed key in custom data. get first checks whether the item
 * itself is a registered palette item, then tries those three places in that order, and returns -1
 * when none gives a value. set writes all three places and clear removes them; both first strip a
 * "Dyed" lore line and the dyed-bed item model override. Most component access sits in catch-all
 * blocks, so a failing source is skipped or left unchanged instead of aborting the call.
 */
package org.telsalin.bitsandbalance.common.paleoak;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_9279;
import net.minecraft.class_9280;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.telsalin.bitsandbalance.common.color.ModDyeColor;
import org.telsalin.bitsandbalance.common.registry.ModDataComponents;

public final class PaleOakItemColor {

    private PaleOakItemColor() {}


    /**
     * Key inside the custom-data compound: set writes it, clear removes only this key, and
     * hasExplicitTint treats the key's mere presence as a tint.
     */
    private static final String LEGACY_KEY_RGB = "bitsandbalance.pale_oak_rgb";
    /**
     * Compared against each lore line's plain text, exactly and case-sensitively, so lines such as
     * "Dyed red" are kept.
     */
    private static final String DYED_LORE_TEXT = "Dyed";

    /**
     * Only an item model override equal to this exact id is removed; any other override stays on
     * the stack.
     */
    private static final class_2960 LEGACY_DYED_WHITE_BED_ITEM_MODEL =
            class_2960.method_60655("bitsandbalance", "dyed_white_bed");

    private static void stripLegacyDyedBedItemModel(class_1799 stack) {
        if (stack == null) return;
        // Remove a legacy bed-specific item_model override so the item uses its normal model.
        try {
            class_2960 existing = stack.method_58694(class_9334.field_54199);
            // A stack with no override gives null here, which never equals the id, so nothing is
            // removed.
            if (LEGACY_DYED_WHITE_BED_ITEM_MODEL.equals(existing)) {
                stack.method_57381(class_9334.field_54199);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * For example, lore ["Dyed", "Oak"] becomes ["Oak"], while lore ["Dyed"] removes the lore
     * component outright instead of leaving an empty list. Any exception is swallowed, so set and
     * clear still go on to write or remove the tint.
     */
    private static void removeDyedLore(class_1799 stack) {
        if (stack == null) return;
        try {
            class_9290 existing = stack.method_58694(class_9334.field_49632);
            if (existing == null) return;

            // The lines are copied first so that removeIf works on a private list rather than on
            // the component's own list.
            List<class_2561> lore = new ArrayList<>(existing.comp_2400());
            lore.removeIf(line -> line != null && DYED_LORE_TEXT.equals(line.getString()));

            if (lore.isEmpty()) {
                stack.method_57381(class_9334.field_49632);
            } else {
                stack.method_57379(class_9334.field_49632, new class_9290(Collections.unmodifiableList(lore)));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns RGB (0xRRGGBB), or -1 if none/unknown.
     */
    public static int get(class_1799 stack) {
        if (stack == null) return -1;

        // Dyed items already encode their color in the item ID. Make sure inventory icons match
        // the placed block / entity color even if the stack also carries legacy tint components.
        Integer registeredPaletteIndex = DyedPaleOakUtil.colorIndexForItem(stack.method_7909());
        if (registeredPaletteIndex != null) {
            ModDyeColor color = DyedPaleOakUtil.registeredPaletteColorForIndex(registeredPaletteIndex);
            // Every return path masks to 24 bits, so a real color always lies in 0..0xFFFFFF and
            // can never be mistaken for the -1 result; for example, 0xFF123456 comes back as
            // 0x123456.
            return color.packedRgb() & 0x00FFFFFF;
        }

        // Prefer real component first (if present)
        if (ModDataComponents.TINT_RGB != null) {
            try {
                Integer rgb = stack.method_58694(ModDataComponents.TINT_RGB);
                if (rgb != null) return rgb & 0x00FFFFFF;
            } catch (Throwable ignored) {}
        }

        // First color entry of the custom model data
        try {
            class_9280 cmd = stack.method_58694(class_9334.field_49637);
            if (cmd != null) {
                // A missing first color entry gives null and falls through to custom data, as does
                // an exception while reading it.
                Integer color = cmd.method_65367(0);
                if (color != null) return color & 0x00FFFFFF;
            }
        } catch (Throwable ignored) {}

            // Fallback: custom data
            class_9279 custom = stack.method_58694(class_9334.field_49628);
            if (custom == null) return -1;

            class_2487 tag;
            try {
                tag = custom.method_57461();
            } catch (Throwable t) {
                return -1;
            }
            if (tag == null) return -1;

            if (tag.method_10545(LEGACY_KEY_RGB)) {
                // A present key whose value does not read as an integer gives an empty result,
                // which maps to -1.
                return tag.method_10550(LEGACY_KEY_RGB).map(rgb -> rgb & 0x00FFFFFF).orElse(-1);
            }

            return -1;
    }

    /**
     * Checks the same three sources as get but not the palette item, so a registered dyed item
     * with no stored tint gives false here while get still returns its palette color. The check is
     * presence-only: a legacy key that get would read as -1 still counts as a tint.
     */
    public static boolean hasExplicitTint(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;

        if (ModDataComponents.TINT_RGB != null) {
            try {
                if (stack.method_58694(ModDataComponents.TINT_RGB) != null) return true;
            } catch (Throwable ignored) {}
        }

        try {
            class_9280 cmd = stack.method_58694(class_9334.field_49637);
            if (cmd != null && cmd.method_65367(0) != null) return true;
        } catch (Throwable ignored) {}

        try {
            class_9279 custom = stack.method_58694(class_9334.field_49628);
            if (custom == null) return false;
            class_2487 tag = custom.method_57461();
            return tag != null && tag.method_10545(LEGACY_KEY_RGB);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * All three places receive the same masked value; for example, set(stack, -1) stores 0xFFFFFF,
     * so a later get returns white rather than -1.
     */
    public static void set(class_1799 stack, int rgb) {
        if (stack == null) return;
        removeDyedLore(stack);
        stripLegacyDyedBedItemModel(stack);

        // Write real component if present
        if (ModDataComponents.TINT_RGB != null) {
            try {
                stack.method_57379(ModDataComponents.TINT_RGB, rgb & 0x00FFFFFF);
            } catch (Throwable ignored) {}
        }

        // Also store the color as the first custom model data color.
        try {
            // The four lists are floats, flags, strings and colors; setting a new component
            // replaces any earlier custom model data with just this float and this color.
            float baseIdx = 0.0F;
            stack.method_57379(
                    class_9334.field_49637,
                    new class_9280(
                            List.of(baseIdx),
                            List.of(),
                            List.of(),
                            List.of(rgb & 0x00FFFFFF)
                    )
            );
        } catch (Throwable ignored) {
        }

        // Also store legacy custom-data RGB for backwards compatibility
        class_2487 tag = new class_2487();
        try {
            // The existing compound is reused so that other custom-data keys survive; a fresh
            // empty compound is used when there is none or reading it fails.
            class_9279 existing = stack.method_58694(class_9334.field_49628);
            if (existing != null) tag = existing.method_57461();
        } catch (Throwable ignored) {}

        tag.method_10569(LEGACY_KEY_RGB, rgb & 0x00FFFFFF);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
    }

    /**
     * Mirrors set, but stops early for stacks where method_7960 is true, whereas set writes to
     * those stacks.
     */
    public static void clear(class_1799 stack) {
        if (stack == null || stack.method_7960()) return;
        removeDyedLore(stack);
        stripLegacyDyedBedItemModel(stack);

        // Remove component tint if present
        if (ModDataComponents.TINT_RGB != null) {
            try {
                stack.method_57381(ModDataComponents.TINT_RGB);
            } catch (Throwable ignored) {}
        }

        // Remove custom model data too
        try {
            // The whole custom model data component is removed, including entries that set did not
            // write.
            stack.method_57381(class_9334.field_49637);
        } catch (Throwable ignored) {}

        // Remove ONLY our key from custom data (avoid nuking vanilla/custom item data)
        class_9279 custom = stack.method_58694(class_9334.field_49628);
        if (custom == null) return;

        class_2487 tag;
        try {
            tag = custom.method_57461();
        } catch (Throwable t) {
            return;
        }

        if (tag == null) return;

        tag.method_10551(LEGACY_KEY_RGB);

        // If tag becomes empty, remove the component to keep stacks clean
        if (tag.method_33133()) {
            try {
                stack.method_57381(class_9334.field_49628);
            } catch (Throwable t) {
                // If remove isn't supported, set an empty tag instead
                stack.method_57379(class_9334.field_49628, class_9279.method_57456(new class_2487()));
            }
        } else {
            // Other keys remain, so the compound is written back without the tint key.
            stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        }
    }
}
