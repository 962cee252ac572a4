/*
 * Special crafting recipe that reproduces the pale oak woodset grid recipes for grids holding a
 * PaleOakItemColor tint. resultFor tests hard-coded shapes in a fixed order and returns the first
 * vanilla output that matches. assemble then passes that output through
 * PaleOakCraftingColor.applyToCraftingResult, and swaps it for a registered dyed item of the
 * applied colour when one exists. Grid cells accept either the vanilla pale oak item or a dyed
 * building block that DyedPaleOakUtil maps back to it. Both entry points refuse every grid while
 * the woodset feature is disabled. The serializer always yields one shared instance with no stored
 * data.
 */
package org.telsalin.bitsandbalance.common.recipe;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.class_10295;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1852;
import net.minecraft.class_1856;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2960;
import net.minecraft.class_7225;
import net.minecraft.class_7710;
import net.minecraft.class_7923;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.class_9694;
import net.minecraft.class_9695;
import net.minecraft.class_9887;

import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakCraftingColor;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;

public final class DyedPaleOakWoodsetRecipe extends class_1852 {
    public static final class_2960 SERIALIZER_ID = class_2960.method_60655("bitsandbalance", "dyed_pale_oak_woodset");

    public DyedPaleOakWoodsetRecipe(class_7710 category) {
        super(category);
    }

    /**
     * Reports a match only when the shape search produces a non-empty result, so matches and
     * assemble agree on which shape applies.
     */
    public boolean matches(class_9694 input, class_1937 level) {
        if (!BitsAndBalanceCommon.isDyedPaleOakWoodsetEnabled()) {
            return false;
        }
        return !resultFor(input).method_7960();
    }

    public class_1799 assemble(class_9694 input, class_7225.class_7874 registries) {
        if (!BitsAndBalanceCommon.isDyedPaleOakWoodsetEnabled()) {
            return class_1799.field_8037;
        }
        // The shape search runs again here because no state is kept between matches and assemble.
        class_1799 result = resultFor(input);
        if (result.method_7960()) {
            return class_1799.field_8037;
        }
        // The colour must be applied first, because resolveRegisteredDyedOutput reads the tint
        // that this step stores.
        return resolveRegisteredDyedOutput(PaleOakCraftingColor.applyToCraftingResult(result, input));
    }

    @Override
    public class_9887 method_61671() {
        // matches and assemble never consult this ingredient list; they rely on resultFor.
        class_1856 planks = class_1856.method_8101(class_2246.field_54735.method_8389());
        class_1856 log = class_1856.method_8101(class_2246.field_54715.method_8389());
        class_1856 wood = class_1856.method_8101(class_2246.field_54734.method_8389());
        class_1856 strippedLog = class_1856.method_8101(class_2246.field_54716.method_8389());
        class_1856 strippedWood = class_1856.method_8101(class_2246.field_54713.method_8389());
        class_1856 stick = class_1856.method_8101(class_1802.field_8600);
        class_1856 chest = class_1856.method_8101(class_2246.field_10034.method_8389());
        class_1856 boat = class_1856.method_8101(class_1802.field_54620);
        class_1856 chain = class_1856.method_8101(class_2246.field_23985.method_8389());
        return class_9887.method_61686(List.of(
                planks,
                log,
                wood,
                strippedLog,
                strippedWood,
                stick,
                chest,
                boat,
                chain
        ));
    }

    @Override
    public List<class_10295> method_64664() {
        return List.of();
    }

    @Override
    public boolean method_8118() {
        return false;
    }

    @Override
    public net.minecraft.class_1865<? extends class_1852> method_8119() {
        return Serializer.INSTANCE;
    }

    /**
     * matchesPattern compares each shape against the input's own width and height, so a shape only
     * fits a grid of exactly that size. For example, two planks side by side in a 2x1 grid match
     * "PP", which the 1x1 plank check rejects.
     */
    private static class_1799 resultFor(class_9694 input) {
        if (input == null || input.method_59987()) {
            return class_1799.field_8037;
        }
        // Untinted grids get no result from this recipe. One tinted cell anywhere is enough, even
        // a stick, chest or chain.
        if (!hasDyedContributor(input)) {
            return class_1799.field_8037;
        }
        if (matchesSingleWoodSource(input)) {
            // Any single log, wood or stripped variant, vanilla or dyed, in a 1x1 grid yields 4 of
            // field_54601.
            return new class_1799(class_1802.field_54601, 4);
        }
        if (matchesPattern(input, "LL", "LL")) {
            return new class_1799(class_1802.field_54607, 3);
        }
        if (matchesPattern(input, "RR", "RR")) {
            return new class_1799(class_1802.field_54606, 3);
        }
        if (matchesSinglePlank(input)) {
            return new class_1799(class_1802.field_54615, 1);
        }
        if (matchesPattern(input, "PP")) {
            return new class_1799(class_1802.field_54616, 1);
        }
        if (matchesPattern(input, "PPP")) {
            return new class_1799(class_1802.field_54612, 6);
        }
        // Both mirror images of the three-row step shape are accepted.
        if (matchesPattern(input, "P  ", "PP ", "PPP") || matchesPattern(input, "  P", " PP", "PPP")) {
            return new class_1799(class_1802.field_54614, 4);
        }
        if (matchesPattern(input, "PSP", "PSP")) {
            return new class_1799(class_1802.field_54613, 3);
        }
        if (matchesPattern(input, "SPS", "SPS")) {
            return new class_1799(class_1802.field_54618, 1);
        }
        if (matchesPattern(input, "P P", "PPP")) {
            return new class_1799(class_1802.field_54620, 1);
        }
        // This check is shapeless and works by counting, so the chest and boat may sit in any
        // cells. The boat must be exactly field_54620, the item the "P P","PPP" branch produces,
        // so a tinted output of that branch can feed this one.
        if (matchesChestBoatRecipe(input)) {
            return new class_1799(class_1802.field_54621, 1);
        }
        if (matchesPattern(input, "PP", "PP", "PP")) {
            return new class_1799(class_1802.field_54619, 3);
        }
        if (matchesPattern(input, "PPP", "PPP")) {
            return new class_1799(class_1802.field_54617, 2);
        }
        if (matchesPattern(input, "PPP", "PPP", " S ")) {
            return new class_1799(class_1802.field_54622, 3);
        }
        // C cells need field_23985, and R cells take vanilla or dyed stripped logs.
        if (matchesPattern(input, "C C", "RRR", "RRR")) {
            return new class_1799(class_1802.field_54623, 6);
        }
        return class_1799.field_8037;
    }

    private static boolean matchesSingleWoodSource(class_9694 input) {
        // The 1x1 size check guards the single read of cell 0.
        return input.method_59991() == 1
                && input.method_59992() == 1
                && isVanillaOrDyedEquivalent(input.method_59984(0),
                "pale_oak_log",
                "pale_oak_wood",
                "stripped_pale_oak_log",
                "stripped_pale_oak_wood");
    }

    private static boolean matchesSinglePlank(class_9694 input) {
        return input.method_59991() == 1
                && input.method_59992() == 1
                && isVanillaOrDyedEquivalent(input.method_59984(0), "pale_oak_planks");
    }

    private static boolean matchesChestBoatRecipe(class_9694 input) {
        // resultFor already filters these cases; repeating the check lets this helper stand alone.
        if (input == null || input.method_59987()) {
            return false;
        }
        int chestCount = 0;
        int boatCount = 0;
        // Empty cells are skipped and any other item rejects the grid. Chest plus boat plus stick
        // fails here, and two boats with one chest fail the final count.
        for (int i = 0; i < input.method_59983(); i++) {
            class_1799 stack = input.method_59984(i);
            if (stack.method_7960()) {
                continue;
            }
            if (stack.method_31574(class_2246.field_10034.method_8389())) {
                chestCount++;
            } else if (stack.method_31574(class_1802.field_54620)) {
                boatCount++;
            } else {
                return false;
            }
        }
        return chestCount == 1 && boatCount == 1;
    }

    private static boolean hasDyedContributor(class_9694 input) {
        for (int i = 0; i < input.method_59983(); i++) {
            class_1799 stack = input.method_59984(i);
            if (!stack.method_7960() && PaleOakItemColor.get(stack) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * rows[0] sets the width. Cells are read left to right and top to bottom, so (row, col) sits
     * at index col + row*width; row 1, col 2 of a 3-wide grid is index 5. A row of a different
     * length makes the pattern fail rather than throw.
     */
    private static boolean matchesPattern(class_9694 input, String... rows) {
        if (rows.length == 0) {
            return false;
        }
        int width = rows[0].length();
        if (input.method_59991() != width || input.method_59992() != rows.length) {
            return false;
        }

        for (int row = 0; row < rows.length; row++) {
            if (rows[row].length() != width) {
                return false;
            }
            for (int col = 0; col < width; col++) {
                char symbol = rows[row].charAt(col);
                class_1799 stack = input.method_59984(col + row * width);
                if (!matchesSymbol(symbol, stack)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean matchesSymbol(char symbol, class_1799 stack) {
        return switch (symbol) {
            // A space demands an empty cell, so blanks in a pattern are significant.
            case ' ' -> stack.method_7960();
            case 'C' -> !stack.method_7960() && stack.method_31574(class_2246.field_23985.method_8389());
            case 'L' -> isVanillaOrDyedEquivalent(stack, "pale_oak_log");
            case 'P' -> isVanillaOrDyedEquivalent(stack, "pale_oak_planks");
            case 'R' -> isVanillaOrDyedEquivalent(stack, "stripped_pale_oak_log");
            case 'S' -> !stack.method_7960() && stack.method_31574(class_1802.field_8600);
            // Any other character makes the pattern unmatchable.
            default -> false;
        };
    }

    private static boolean isVanillaOrDyedEquivalent(class_1799 stack, String... vanillaPaths) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        if (id == null) {
            return false;
        }
        // A vanilla id matches directly only in the minecraft namespace. Any other id is mapped
        // through DyedPaleOakUtil and the mapped path is compared, so a dyed id that maps to
        // minecraft:pale_oak_planks satisfies 'P'.
        if ("minecraft".equals(id.method_12836())) {
            for (String vanillaPath : vanillaPaths) {
                if (vanillaPath.equals(id.method_12832())) {
                    return true;
                }
            }
        }
        class_2960 vanillaId = DyedPaleOakUtil.vanillaIdForDyedBuildingId(id);
        if (vanillaId == null || !"minecraft".equals(vanillaId.method_12836())) {
            return false;
        }
        for (String vanillaPath : vanillaPaths) {
            if (vanillaPath.equals(vanillaId.method_12832())) {
                return true;
            }
        }
        return false;
    }

    private static class_1799 resolveRegisteredDyedOutput(class_1799 result) {
        if (result.method_7960()) {
            return class_1799.field_8037;
        }
        // Untinted results, unknown ids and colours with no registered dyed item all pass through
        // unchanged.
        int rgb = PaleOakItemColor.get(result);
        if (rgb == -1) {
            return result;
        }
        class_2960 id = class_7923.field_41178.method_10221(result.method_7909());
        if (id == null) {
            return result;
        }
        class_1792 dyedItem = DyedPaleOakUtil.dyedItemForVanillaBuildingIdAndRgb(id, rgb);
        // A new stack is built only when the item actually differs. It starts from item and count
        // alone, so the tint is stored on it again.
        if (dyedItem != null && dyedItem != result.method_7909()) {
            class_1799 converted = new class_1799(dyedItem, result.method_7947());
            PaleOakItemColor.set(converted, rgb);
            return converted;
        }
        return result;
    }

    public static final class Serializer implements net.minecraft.class_1865<DyedPaleOakWoodsetRecipe> {
        public static final Serializer INSTANCE = new Serializer();
        /**
         * One shared instance backs both codecs, so every decoded recipe is that same object and
         * nothing beyond it is serialized. Its category is fixed at field_40248.
         */
        private static final DyedPaleOakWoodsetRecipe TEMPLATE = new DyedPaleOakWoodsetRecipe(class_7710.field_40248);
        private static final com.mojang.serialization.MapCodec<DyedPaleOakWoodsetRecipe> CODEC =
                com.mojang.serialization.MapCodec.unit(TEMPLATE);
        private static final class_9139<class_9129, DyedPaleOakWoodsetRecipe> STREAM_CODEC =
                class_9139.method_56431(TEMPLATE);

        private Serializer() {
        }

        @Override
        public com.mojang.serialization.MapCodec<DyedPaleOakWoodsetRecipe> method_53736() {
            return CODEC;
        }

        @Override
        public class_9139<class_9129, DyedPaleOakWoodsetRecipe> method_56104() {
            return STREAM_CODEC;
        }
    }
}
