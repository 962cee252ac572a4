/*
 * Recognises the tooltip line that names an item's source mod and swaps it for a styled "Bits and
 * Balance" line. isDyedVanillaItem decides whether a stack qualifies: it must carry a pale-oak
 * tint and belong to the "minecraft" namespace. replaceModNameLineIfPresent and
 * isReplaceableModNameText run the same three-stage text test: exact names, then lowercase compact
 * names, then the suffix patterns. The first applies it to a list of lines and the second to a
 * plain string, so any change to the rules must be made in both.
 */
package org.telsalin.bitsandbalance.common.client;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;

/**
 * Small helpers for the mod-name tooltip line.
 */
public final class ModNameTooltipUtil {
    private ModNameTooltipUtil() {}

    private static final String MOD_NAME_MINECRAFT = "Minecraft";
    private static final String MOD_NAME_BITS_AND_BALANCE = "Bits and Balance";
    /**
     * Both patterns are case-insensitive and allow an optional parenthesised suffix, so "MINECRAFT
     * (Vanilla)" matches. The second needs whitespace between the words, so "bitsandbalance" is
     * caught only by the lowercase check.
     */
    private static final Pattern MOD_NAME_MINECRAFT_PATTERN =
            Pattern.compile("^minecraft(?:\\s*\\(.*\\))?$", Pattern.CASE_INSENSITIVE);
    private static final Pattern MOD_NAME_BITS_AND_BALANCE_PATTERN =
            Pattern.compile("^bits\\s+and\\s+balance(?:\\s*\\(.*\\))?$", Pattern.CASE_INSENSITIVE);

    /**
     * The styled mod-name line used by this mod.
     */
    public static class_2561 bitsAndBalanceStyledModName() {
        return class_2561.method_43470("Bits and Balance")
                .method_27692(class_124.field_1078)
                .method_27692(class_124.field_1056);
    }

    /**
     * True when the stack is a dyed vanilla item which should display our mod-name override.
     */
    public static boolean isDyedVanillaItem(class_1799 stack) {
        if (stack == null) return false;

        // Stacks of this one item constant are rejected before any tint lookup.
        if (stack.method_7909() == class_1802.field_8162) return false;

        int tint = PaleOakItemColor.get(stack);
        // PaleOakItemColor answers -1 when there is no tint, so untinted vanilla items keep their
        // normal tooltip.
        if (tint == -1) return false;

        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        if (id == null) return false;

        // Only apply to vanilla namespace items.
        return "minecraft".equals(id.method_12836());
    }

    /**
     * Replace the "mod name" tooltip line wherever it is, searching from the end of the list.
     */
    public static boolean replaceModNameLineIfPresent(List<class_2561> tooltipLines, class_2561 replacement) {
        // A null or empty list reports false and is left unchanged. Otherwise only the last
        // matching line is replaced, in place, so an earlier line with the same text stays.
        if (tooltipLines == null || tooltipLines.isEmpty()) return false;

        // Replace the *last* matching line.
        for (int i = tooltipLines.size() - 1; i >= 0; i--) {
            class_2561 line = tooltipLines.get(i);
            if (line == null) continue;

            String s = line.getString();
            if (s == null || s.isBlank()) continue;

            // Trimming first lets padded text such as " Minecraft " still pass every check below.
            String trimmed = s.trim();

            // Fast-path exact matches.
            if (MOD_NAME_MINECRAFT.equals(trimmed) || MOD_NAME_BITS_AND_BALANCE.equals(trimmed)) {
                tooltipLines.set(i, replacement);
                return true;
            }

            String lower = trimmed.toLowerCase(Locale.ROOT);
            if ("minecraft".equals(lower) || "bitsandbalance".equals(lower)) {
                tooltipLines.set(i, replacement);
                return true;
            }

            // Match variations like "Minecraft (Vanilla)" or "Bits and Balance (mod)".
            if (MOD_NAME_MINECRAFT_PATTERN.matcher(trimmed).matches()
                    || MOD_NAME_BITS_AND_BALANCE_PATTERN.matcher(trimmed).matches()) {
                tooltipLines.set(i, replacement);
                return true;
            }
        }

        return false;
    }

    /**
     * String form of the same test; it returns true exactly where replaceModNameLineIfPresent
     * would replace the line. Null or blank input is never replaceable.
     */
    public static boolean isReplaceableModNameText(String candidate) {
        if (candidate == null) return false;
        String trimmed = candidate.trim();
        if (trimmed.isEmpty()) return false;

        if (MOD_NAME_MINECRAFT.equals(trimmed) || MOD_NAME_BITS_AND_BALANCE.equals(trimmed)) {
            return true;
        }

        String lower = trimmed.toLowerCase(Locale.ROOT);
        if ("minecraft".equals(lower) || "bitsandbalance".equals(lower)) {
            return true;
        }

        return MOD_NAME_MINECRAFT_PATTERN.matcher(trimmed).matches()
                || MOD_NAME_BITS_AND_BALANCE_PATTERN.matcher(trimmed).matches();
    }
}
