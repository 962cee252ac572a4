/*
 * Works out what a stack turns into when washed, and returns null when washing would change
 * nothing. A dyed building block id from DyedPaleOakUtil maps back to its vanilla item at the same
 * count. Any other id must pass PaleOakDyeUtil's tintable check. Wool, carpet, bed and candle ids
 * may become fixed class_1802 items when woolWashesToWhite is set, while other tintable items keep
 * their item and only lose the tint. Every non-null result has had PaleOakItemColor.clear applied.
 */
package org.telsalin.bitsandbalance.common.paleoak;

import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1935;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public final class PaleOakWashUtil {
    private PaleOakWashUtil() {
    }

    /**
     * Callers must read null as "no wash". Null covers a null or method_7960 stack, a dyed id with
     * no vanilla mapping, a mapped id missing from the registry, and stacks with nothing to
     * remove.
     */
    public static class_1799 getWashedResult(class_1799 stack, boolean woolWashesToWhite) {
        if (stack == null || stack.method_7960()) {
            return null;
        }
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        if (DyedPaleOakUtil.isDyedPaleOakBuildingBlockId(itemId)) {
            class_2960 vanillaId = DyedPaleOakUtil.vanillaIdForDyedBuildingId(itemId);
            if (vanillaId == null) {
                return null;
            }
            // The mapping yields only an id, so the item registry is queried again, and an absent
            // entry aborts the wash.
            Optional<class_6880.class_6883<class_1792>> holder = class_7923.field_41178.method_10223(vanillaId);
            if (holder.isEmpty()) {
                return null;
            }
            // Only the vanilla item and the original count go into the new stack.
            class_1799 washed = new class_1799((class_1935) holder.get().comp_349(), stack.method_7947());
            PaleOakItemColor.clear(washed);
            return washed;
        }

        if (!PaleOakDyeUtil.isTintableVanillaDyeTarget(itemId)) {
            return null;
        }

        boolean isWoolOrCarpet = PaleOakDyeUtil.isVanillaWoolOrCarpet(itemId);
        // Beds and candles are recognised by id path alone: any path ending in _bed counts, and
        // candles match the bare candle path or any _candle suffix, so red_candle qualifies.
        boolean isBed = itemId != null && itemId.method_12832() != null && itemId.method_12832().endsWith("_bed");
        boolean isCandle = itemId != null && itemId.method_12832() != null
                && ("candle".equals(itemId.method_12832()) || itemId.method_12832().endsWith("_candle"));
        // -1 is the no-tint value returned by PaleOakItemColor.get.
        boolean hasStoredTint = PaleOakItemColor.get(stack) != -1;

        if (!hasStoredTint && !isWoolOrCarpet && !isBed && !isCandle) {
            return null;
        }

        // Other tintable items just lose their stored tint.
        if (!(isWoolOrCarpet || isBed || isCandle)) {
            class_1799 washed = stack.method_7972();
            PaleOakItemColor.clear(washed);
            return washed;
        }
        // Without washing to white, wool/carpet/beds/candles only lose a stored tint.
        if (!woolWashesToWhite) {
            if (!hasStoredTint) {
                return null;
            }
            class_1799 washed = stack.method_7972();
            PaleOakItemColor.clear(washed);
            return washed;
        }
        // With woolWashesToWhite on, an untinted item already in its base form is left alone:
        // whatever isVanillaWhiteWoolOrCarpet accepts, the white_bed path, or the bare candle
        // path.
        if (!hasStoredTint && isWoolOrCarpet && PaleOakDyeUtil.isVanillaWhiteWoolOrCarpet(itemId)) {
            return null;
        }
        if (!hasStoredTint && isBed && itemId != null && "white_bed".equals(itemId.method_12832())) {
            return null;
        }
        if (!hasStoredTint && isCandle && itemId != null && "candle".equals(itemId.method_12832())) {
            return null;
        }

        // The _carpet suffix picks field_8850 over field_19044, so orange_carpet gets field_8850
        // and orange_wool gets field_19044. Beds and candles are tested first.
        boolean isCarpet = itemId != null && itemId.method_12832().endsWith("_carpet");
        class_1799 washed;
        if (isBed) {
            washed = new class_1799(class_1802.field_8258, stack.method_7947());
        } else if (isCandle) {
            washed = new class_1799(class_1802.field_27024, stack.method_7947());
        } else {
            washed = new class_1799(isCarpet ? class_1802.field_8850 : class_1802.field_19044,
                    stack.method_7947());
        }
        PaleOakItemColor.clear(washed);
        return washed;
    }
}
