/*
 * Translates between vanilla pale-oak building blocks and this mod's dyed variants, and between
 * 24-bit RGB and palette indices. Two colour schemes coexist, so most methods come in placed and
 * registered pairs. Blocks carrying the ModDyedPaleOak.PALETTE property store an index into the
 * placed palette, while per-colour variant blocks are looked up by a registered palette index. Id
 * helpers feed the block and item lookups, which return null when a registry has no entry. The
 * convert methods combine those lookups with copySharedProperties and withPaletteFromRgb.
 */
package org.telsalin.bitsandbalance.common.paleoak;

import java.util.Locale;

import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.color.ModDyeColor;
import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.tint.VanillaDyeBaseSelector;

// The central compatibility hub for dyed pale oak. Maps vanilla building IDs/blocks into the
// mod-owned dyed IDs/blocks, quantizes RGB into registered palettes, and converts between blocks,
// states, properties, and item stacks.
public final class DyedPaleOakUtil {
	private DyedPaleOakUtil() {
	}

	public static boolean isVanillaPaleOakBuildingBlockId(class_2960 id) {
		if (id == null) {
			return false;
		}

		if (!"minecraft".equals(id.method_12836())) {
			return false;
		}

		String path = id.method_12832();
		if (path == null) {
			return false;
		}

		// Only the "minecraft" namespace with one of these eleven exact paths counts as
		// convertible.
		return path.equals("pale_oak_planks")
			|| path.equals("pale_oak_log")
			|| path.equals("pale_oak_wood")
			|| path.equals("stripped_pale_oak_log")
			|| path.equals("stripped_pale_oak_wood")
			|| path.equals("pale_oak_stairs")
			|| path.equals("pale_oak_slab")
			|| path.equals("pale_oak_fence")
			|| path.equals("pale_oak_fence_gate")
			|| path.equals("pale_oak_button")
			|| path.equals("pale_oak_pressure_plate");
	}

	public static boolean isDyedPaleOakBuildingBlockId(class_2960 id) {
		return ModDyedPaleOak.legacyBaseIdForVariantId(id) != null;
	}

	public static class_2960 dyedIdForVanillaBuildingId(class_2960 vanillaId) {
		if (!isVanillaPaleOakBuildingBlockId(vanillaId)) {
			return null;
		}

		// Builds the legacy base id by prefixing the path, e.g. minecraft:pale_oak_stairs becomes
		// bitsandbalance:dyed_pale_oak_stairs; ids not on the list yield null.
		return class_2960.method_60655("bitsandbalance", "dyed_" + vanillaId.method_12832());
	}

	public static class_2960 registeredDyedIdForVanillaBuildingId(class_2960 vanillaId, int paletteIndex) {
		class_2960 legacyBaseId = dyedIdForVanillaBuildingId(vanillaId);
		if (legacyBaseId == null) {
			return null;
		}

		return ModDyedPaleOak.colorVariantId(legacyBaseId, paletteIndex);
	}

	public static class_2960 vanillaIdForDyedBuildingId(class_2960 dyedId) {
		// The reverse mapping goes through the legacy base id, so colour variants resolve through
		// their shared base.
		class_2960 legacyBaseId = ModDyedPaleOak.legacyBaseIdForVariantId(dyedId);
		if (legacyBaseId == null) {
			return null;
		}

		return ModDyedPaleOak.vanillaIdForLegacyBaseId(legacyBaseId);
	}

	public static class_2248 dyedBlockForVanillaBuildingBlock(class_2248 vanillaBlock) {
		if (vanillaBlock == null) {
			return null;
		}

		class_2960 id = class_7923.field_41175.method_10221(vanillaBlock);
		class_2960 dyedId = dyedIdForVanillaBuildingId(id);
		if (dyedId == null) {
			return null;
		}

		// Registry lookup by id; an id with no registered block gives null rather than a default.
		return class_7923.field_41175.method_10223(dyedId).map(class_6880.class_6883::comp_349).orElse(null);
	}

	public static class_2248 dyedBlockForVanillaBuildingBlock(class_2248 vanillaBlock, int paletteIndex) {
		if (vanillaBlock == null) {
			return null;
		}

		class_2960 vanillaId = class_7923.field_41175.method_10221(vanillaBlock);
		class_2960 dyedId = registeredDyedIdForVanillaBuildingId(vanillaId, paletteIndex);
		if (dyedId == null) {
			return null;
		}

		return class_7923.field_41175.method_10223(dyedId).map(class_6880.class_6883::comp_349).orElse(null);
	}

	public static class_2248 vanillaBlockForDyedBuildingBlock(class_2248 dyedBlock) {
		if (dyedBlock == null) {
			return null;
		}

		class_2960 id = class_7923.field_41175.method_10221(dyedBlock);
		class_2960 vanillaId = vanillaIdForDyedBuildingId(id);
		if (vanillaId == null) {
			return null;
		}

		return class_7923.field_41175.method_10223(vanillaId).map(class_6880.class_6883::comp_349).orElse(null);
	}

	public static boolean isDyedPaleOakBuildingBlock(class_2248 block) {
		if (block == null) {
			return false;
		}

		class_2960 id = class_7923.field_41175.method_10221(block);
		return isDyedPaleOakBuildingBlockId(id);
	}

	public static boolean isVanillaPaleOakBuildingBlock(class_2248 block) {
		if (block == null) {
			return false;
		}

		class_2960 id = class_7923.field_41175.method_10221(block);
		return isVanillaPaleOakBuildingBlockId(id);
	}

	public static class_1767 nearestVanillaDyeColor(int rgb24) {
		// Picks the nearest vanilla dye by name from the Oklab selector and parses that name, with
		// field_7952 as the default. A blank name, an unknown name or any exception all produce
		// that same default.
		String name = VanillaDyeBaseSelector.closestVanillaColorNameOklab(rgb24 & 0xFFFFFF);
		if (name == null || name.isBlank()) {
			return class_1767.field_7952;
		}

		String key = name.trim().toLowerCase(Locale.ROOT);
		try {
			return class_1767.method_7793(key, class_1767.field_7952);
		} catch (Throwable ignored) {
			return class_1767.field_7952;
		}
	}

	/**
	 * The placed size is capped at 256 but not floored, so a configured size of 0 makes
	 * paletteColorForIndex clamp every index to 0. The registered size is also floored at 1.
	 */
	public static int placedPaletteSize() {
		return Math.min(BitsAndBalanceCommon.getPaletteSize(), 256);
	}

	public static int registeredPaletteSize() {
		return Math.max(1, Math.min(BitsAndBalanceCommon.getPaletteSize(), 256));
	}

	public static ModDyeColor placedPaletteColorForIndex(int paletteIndex) {
		return paletteColorForIndex(paletteIndex, placedPaletteSize(), ModDyedPaleOak.DEFAULT_PALETTE_INDEX);
	}

	public static ModDyeColor registeredPaletteColorForIndex(int paletteIndex) {
		return paletteColorForIndex(paletteIndex, registeredPaletteSize(), 0);
	}

	/**
	 * Clamps the index into 0..paletteSize-1. Indices below 16 come from the fixed ModDyeColor
	 * table and the rest from customValues. With size 20, index 25 clamps to 19 and reads
	 * custom[3]; fallbackIndex is used only if that array is shorter.
	 */
	private static ModDyeColor paletteColorForIndex(int paletteIndex, int paletteSize, int fallbackIndex) {
		int clamped = Math.max(0, Math.min(paletteIndex, paletteSize - 1));
		if (clamped < 16) {
			return ModDyeColor.byIndex(clamped);
		}

		ModDyeColor[] custom = ModDyeColor.customValues(Math.max(0, paletteSize - 16));
		int customIndex = clamped - 16;
		if (customIndex >= 0 && customIndex < custom.length) {
			return custom[customIndex];
		}

		return ModDyeColor.byIndex(fallbackIndex);
	}

	public static int paletteIndexForRgb(int rgb24) {
		return paletteIndexForRgb(rgb24, placedPaletteSize(), ModDyedPaleOak.DEFAULT_PALETTE_INDEX);
	}

	public static int registeredPaletteIndexForRgb(int rgb24) {
		return paletteIndexForRgb(rgb24, registeredPaletteSize(), 0);
	}

	/**
	 * Inverse of paletteColorForIndex: a vanilla nearest colour keeps its own index. A custom one
	 * is found by matching index() in customValues and mapped to 16 plus its array position, so
	 * position 2 gives 18. If nothing matches, fallbackIndex is returned.
	 */
	private static int paletteIndexForRgb(int rgb24, int paletteSize, int fallbackIndex) {
		ModDyeColor nearest = ModDyeColor.byNearestInPalette(rgb24 & 0xFFFFFF, paletteSize);
		if (nearest.isVanilla()) {
			return nearest.index();
		}

		ModDyeColor[] custom = ModDyeColor.customValues(Math.max(0, paletteSize - 16));
		for (int i = 0; i < custom.length; i++) {
			if (custom[i].index() == nearest.index()) {
				return 16 + i;
			}
		}

		return fallbackIndex;
	}

	/**
	 * Round-trips RGB through a palette index back to that entry's packed colour, so any shade
	 * becomes its nearest placed-palette colour. The registered version below does the same with
	 * the registered palette.
	 */
	public static int quantizeRgbForState(int rgb24) {
		return placedPaletteColorForIndex(paletteIndexForRgb(rgb24 & 0xFFFFFF)).packedRgb() & 0xFFFFFF;
	}

	public static int quantizeRgbForRegisteredVariant(int rgb24) {
		return registeredPaletteColorForIndex(registeredPaletteIndexForRgb(rgb24 & 0xFFFFFF)).packedRgb() & 0xFFFFFF;
	}

	/**
	 * A PALETTE property value wins; otherwise the index comes from the block's own registration,
	 * or null.
	 */
	public static Integer colorIndexForState(class_2680 state) {
		if (state == null) {
			return null;
		}

		if (state.method_28498(ModDyedPaleOak.PALETTE)) {
			return state.method_11654(ModDyedPaleOak.PALETTE);
		}

		return ModDyedPaleOak.colorIndexForBlock(state.method_26204());
	}

	public static Integer colorIndexForItem(class_1792 item) {
		if (item == null) {
			return null;
		}

		Integer registered = ModDyedPaleOak.colorIndexForItem(item);
		if (registered != null) {
			return registered;
		}

		class_2960 id = class_7923.field_41178.method_10221(item);
		return ModDyedPaleOak.colorIndexForVariantId(id);
	}

	/**
	 * Tries the registered item colour first, then the stack tint quantized on the registered
	 * palette; an untinted (-1) stack gives null.
	 */
	public static Integer colorIndexForItemStack(class_1799 stack) {
		if (stack == null || stack.method_7960()) {
			return null;
		}

		Integer registered = colorIndexForItem(stack.method_7909());
		if (registered != null) {
			return registered;
		}

		int rgb = PaleOakItemColor.get(stack);
		if (rgb == -1) {
			return null;
		}

		return registeredPaletteIndexForRgb(rgb);
	}

	/**
	 * The palette read must match where the index came from: PALETTE values index the placed
	 * palette, per-block indices the registered one. With no index, the default placed colour is
	 * returned.
	 */
	public static int paletteRgbForState(class_2680 state) {
		Integer paletteIndex = colorIndexForState(state);
		if (paletteIndex != null) {
			if (state != null && state.method_28498(ModDyedPaleOak.PALETTE)) {
				return placedPaletteColorForIndex(paletteIndex).packedRgb() & 0xFFFFFF;
			}

			return registeredPaletteColorForIndex(paletteIndex).packedRgb() & 0xFFFFFF;
		}

		return placedPaletteColorForIndex(ModDyedPaleOak.DEFAULT_PALETTE_INDEX).packedRgb() & 0xFFFFFF;
	}

	/**
	 * Property-carrying states get PALETTE set in place. Otherwise the block is swapped for the
	 * per-colour variant of its legacy base, and shared properties are carried over. An unknown
	 * base, or a target that is unresolved or field_10124, leaves the state unchanged.
	 */
	public static class_2680 withPaletteFromRgb(class_2680 state, int rgb24) {
		if (state == null) {
			return null;
		}

		if (state.method_28498(ModDyedPaleOak.PALETTE)) {
			return state.method_11657(ModDyedPaleOak.PALETTE, paletteIndexForRgb(rgb24));
		}

		class_2960 legacyBaseId = ModDyedPaleOak.legacyBaseIdForBlock(state.method_26204());
		if (legacyBaseId == null) {
			return state;
		}

		int paletteIndex = registeredPaletteIndexForRgb(rgb24);
		class_2248 targetBlock = ModDyedPaleOak.coloredBlock(legacyBaseId, paletteIndex);
		if (targetBlock == null || targetBlock == class_2246.field_10124) {
			return state;
		}

		class_2680 targetState = targetBlock.method_9564();
		return copySharedProperties(state, targetState);
	}

	/**
	 * Only PALETTE states write back, and the stack receives the quantized palette colour, not any
	 * exact tint used at placement.
	 */
	public static void copyPaletteToItem(class_1799 stack, class_2680 state) {
		if (stack == null || stack.method_7960() || state == null) {
			return;
		}

		if (!state.method_28498(ModDyedPaleOak.PALETTE)) {
			return;
		}

		int rgb = paletteRgbForState(state);
		PaleOakItemColor.set(stack, rgb);
	}

	/**
	 * Copies each property of from that to also declares; values that to rejects are skipped, so
	 * to keeps its own value there. If either state is null, to is returned as given.
	 */
	public static class_2680 copySharedProperties(class_2680 from, class_2680 to) {
		if (from == null || to == null) {
			return to;
		}

		for (class_2769<?> prop : from.method_28501()) {
			if (prop == null) {
				continue;
			}

			if (!to.method_28498(prop)) {
				continue;
			}

			// Raw type lets the value be copied without knowing the property's value type.
			@SuppressWarnings({"rawtypes", "unchecked"})
			class_2769 rawProp = prop;
			try {
				to = to.method_11657(rawProp, from.method_11654(rawProp));
			} catch (Throwable ignored) {
				// If the value can't be applied, keep the current value.
			}
		}

		return to;
	}

	public static class_2680 convertVanillaToDyed(class_2680 vanillaState, int rgb24) {
		if (vanillaState == null) {
			return null;
		}

		// Tries the per-colour variant first, then the legacy base block. Properties are copied
		// before withPaletteFromRgb so that, if that call swaps to another variant block, the
		// vanilla properties are carried onto it.
		class_2248 dyed = dyedBlockForVanillaBuildingBlock(vanillaState.method_26204(), registeredPaletteIndexForRgb(rgb24));
		if (dyed == null) {
			dyed = dyedBlockForVanillaBuildingBlock(vanillaState.method_26204());
		}
		if (dyed == null) {
			return null;
		}

		class_2680 out = dyed.method_9564();
		out = copySharedProperties(vanillaState, out);
		return withPaletteFromRgb(out, rgb24);
	}

	public static class_1792 dyedItemForVanillaBuildingId(class_2960 vanillaId, int paletteIndex) {
		// Item lookups reuse the block id mapping, so the item must be registered under the same
		// id as its dyed block variant, or null is returned.
		class_2960 dyedId = registeredDyedIdForVanillaBuildingId(vanillaId, paletteIndex);
		if (dyedId == null) {
			return null;
		}

		return class_7923.field_41178.method_10223(dyedId).map(class_6880.class_6883::comp_349).orElse(null);
	}

	public static class_1792 dyedItemForVanillaBuildingIdAndRgb(class_2960 vanillaId, int rgb24) {
		return dyedItemForVanillaBuildingId(vanillaId, registeredPaletteIndexForRgb(rgb24));
	}

	public static class_1792 dyedItemForDyedBuildingIdAndRgb(class_2960 dyedId, int rgb24) {
		class_2960 vanillaId = vanillaIdForDyedBuildingId(dyedId);
		if (vanillaId == null) {
			return null;
		}

		return dyedItemForVanillaBuildingIdAndRgb(vanillaId, rgb24);
	}

	/**
	 * Drops colour: the vanilla default state receives only the properties it declares.
	 */
	public static class_2680 convertDyedToVanilla(class_2680 dyedState) {
		if (dyedState == null) {
			return null;
		}

		class_2248 vanilla = vanillaBlockForDyedBuildingBlock(dyedState.method_26204());
		if (vanilla == null) {
			return null;
		}

		class_2680 out = vanilla.method_9564();
		out = copySharedProperties(dyedState, out);
		return out;
	}
}
