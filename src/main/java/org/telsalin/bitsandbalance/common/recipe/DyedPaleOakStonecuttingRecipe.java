/*
 * Stonecutting recipe whose output follows the input's PaleOakItemColor tint while the dyed pale
 * oak woodset feature is on. The tint is masked to 24 bits and quantized by DyedPaleOakUtil. If
 * the base result id is a dyed building block, the result is swapped for the registered dyed item
 * of that colour. The quantized value is then stored on the output. Matching fails outright while
 * the feature is off. The display result uses a separately set displayRgb rather than any input.
 */
package org.telsalin.bitsandbalance.common.recipe;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3972;
import net.minecraft.class_3975;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_9695;
import net.minecraft.class_9696;

import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;

public final class DyedPaleOakStonecuttingRecipe extends class_3975 {
    public static final class_2960 SERIALIZER_ID = class_2960.method_60655("bitsandbalance", "dyed_pale_oak_stonecutting");

    /**
     * Colour used only for the display result; -1 means show the plain base result. It is volatile
     * so a value written by bitsandbalance$setDisplayRgb on one thread is visible to readers on
     * another.
     */
    private volatile int displayRgb = -1;

    public DyedPaleOakStonecuttingRecipe(String group, class_1856 ingredient, class_1799 baseResult) {
        super(group, ingredient, baseResult);
    }

    public void bitsandbalance$setDisplayRgb(int rgb) {
        this.displayRgb = rgb;
    }

    @Override
    protected class_1799 method_64721() {
        if (!BitsAndBalanceCommon.isDyedPaleOakWoodsetEnabled()) {
            return super.method_64721();
        }
        // Read once into a local, so the -1 check and the lookup see the same value even if the
        // setter runs in between.
        int rgb = displayRgb;
        if (rgb == -1) {
            return super.method_64721();
        }
        return resolvedResultForRgb(rgb, super.method_64721().method_7947());
    }

    @Override
    public class_1799 method_59998(class_9696 input, class_7225.class_7874 registries) {
        if (!BitsAndBalanceCommon.isDyedPaleOakWoodsetEnabled()) {
            return super.method_64721().method_7972();
        }
        // The tint is read from comp_2676 of the input. An untinted input falls back to the base
        // result through method_7972.
        int rgb = PaleOakItemColor.get(input.comp_2676());
        if (rgb == -1) {
            return super.method_64721().method_7972();
        }
        return resolvedResultForRgb(rgb, super.method_64721().method_7947());
    }

    @Override
    public boolean method_64719(class_9696 input, class_1937 level) {
        return BitsAndBalanceCommon.isDyedPaleOakWoodsetEnabled() && super.method_64719(input, level);
    }

    private class_1799 resolvedResultForRgb(int rgb24, int count) {
        // Alpha bits are dropped before quantizing, so 0xFF123456 becomes 0x123456.
        int quantizedRgb = DyedPaleOakUtil.quantizeRgbForRegisteredVariant(rgb24 & 0x00FFFFFF);
        class_1799 base = super.method_64721().method_7972();
        // The count argument replaces the base count and is reused if the item is swapped below.
        base.method_7939(count);
        class_2960 resultId = class_7923.field_41178.method_10221(base.method_7909());
        if (DyedPaleOakUtil.isDyedPaleOakBuildingBlockId(resultId)) {
            class_1792 resolvedItem = DyedPaleOakUtil.dyedItemForDyedBuildingIdAndRgb(resultId, quantizedRgb);
            // With no registered dyed item for this colour, the base item is kept and only the
            // stored tint marks it.
            if (resolvedItem != null) {
                base = new class_1799(resolvedItem, count);
            }
        }
        PaleOakItemColor.set(base, quantizedRgb);
        return base;
    }

    @Override
    public class_1865 method_8119() {
        return Serializer.INSTANCE;
    }

    public static final class Serializer extends class_3972.class_3973<DyedPaleOakStonecuttingRecipe> {
        public static final Serializer INSTANCE = new Serializer();

        private Serializer() {
            super(DyedPaleOakStonecuttingRecipe::new);
        }
    }
}
