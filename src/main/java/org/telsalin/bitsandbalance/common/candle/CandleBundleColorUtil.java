/*
 * Maps candle stacks to 24-bit RGB colours, preferring a stored tint over a per-item vanilla base
 * colour, and packs up to four of them into a fixed four-slot array.
 */
package org.telsalin.bitsandbalance.common.candle;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.telsalin.bitsandbalance.common.tint.VanillaTintTargets;

public final class CandleBundleColorUtil {

	private CandleBundleColorUtil() {}

	/** The candle's tint when it has one, else its vanilla dye colour; white for a plain candle or none. */
	public static int effectiveCandleRgb(ItemStack stack) {
		if (stack == null || stack.isEmpty())
			return 0xFFFFFF;
		int tint = PaleOakItemColor.get(stack);
		// A value of -1 means no tint; masking with 0xFFFFFF drops the alpha byte.
		if (tint != -1)
			return tint & 0xFFFFFF;
		return VanillaTintTargets.vanillaCandleBaseRgb(BuiltInRegistries.ITEM.getKey(stack.getItem())) & 0xFFFFFF;
	}

	/**
	 * Always returns four slots. Slots past the list, or all slots for a null or empty list, stay
	 * -1, while null or empty entries among the first four become white; e.g. two candles give
	 * {rgb0, rgb1, -1, -1}.
	 */
	public static int[] computeBundleColors(List<ItemStack> stacks) {
		int[] out = {-1, -1, -1, -1};
		if (stacks == null || stacks.isEmpty())
			return out;
		int max = Math.min(4, stacks.size());
		for (int i = 0; i < max; i++) {
			ItemStack s = stacks.get(i);
			if (s == null || s.isEmpty())
				out[i] = 0xFFFFFF;
			else
				out[i] = effectiveCandleRgb(s);
		}
		return out;
	}
}
