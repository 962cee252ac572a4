/*
 * Defines a full-grid crafting recipe: the centre slot holds a dye, and the eight outer slots hold
 * base items, glow ink sacs or ink sacs. matches() checks the grid layout only. assemble() calls
 * assembleCore(), which averages the colors of the base slots and the dye, applies the ink
 * contrast steps, and stamps the result with PaleOakItemColor. For pale oak building blocks,
 * assemble() then swaps the output for a registered dyed variant. The recipe keeps three immutable
 * fields, and matching reads global toggles from BitsAndBalanceCommon. The nested Serializer
 * rebuilds the recipe from base, optional dye and category.
 */
package org.telsalin.bitsandbalance.common.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_10295;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3955;
import net.minecraft.class_3956;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7710;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.class_9694;
import net.minecraft.class_9695;
import net.minecraft.class_9887;

import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyeUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.telsalin.bitsandbalance.common.tint.VanillaDyeBaseSelector;
import org.telsalin.bitsandbalance.common.tint.VanillaTintTargets;

/**
 * Dyeing recipe for a full 3x3 crafting grid.
 *
 * Grid rules (crafting table):
 *  - 8 base items around the center (glow ink sacs / ink sacs may take base slots)
 *  - 1 dye in the center
 *
 * Result is stamped with PaleOakItemColor.
 */
public final class PaleOakDye8Recipe implements class_3955 {
	public static final class_2960 SERIALIZER_ID = class_2960.method_60655("bitsandbalance", "pale_oak_dye_8");

	/**
	 * Item that the outer slots must hold. Its registry id selects the mode: flexible wool/carpet,
	 * pale oak building block, or exact item match.
	 */
	private final class_1792 base;
	/**
	 * When null, any stack that PaleOakDyeUtil.isDye accepts may fill the centre; when set, only
	 * this item may.
	 */
	@org.jetbrains.annotations.Nullable
	private final class_1792 dye;
	/**
	 * Returned by method_45441. The codec writes it, and falls back to class_7710.field_40251 when
	 * it is absent.
	 */
	private final class_7710 category;

	/**
	 * True when the base id is either a vanilla pale oak building block id or one of its dyed ids,
	 * as judged by DyedPaleOakUtil. It gates the output remapping in assemble() and the wider
	 * placement ingredient.
	 */
	private boolean isDyedPaleOakBuildingRecipe() {
		final class_2960 baseId = class_7923.field_41178.method_10221(base);
		return DyedPaleOakUtil.isVanillaPaleOakBuildingBlockId(baseId) || DyedPaleOakUtil.isDyedPaleOakBuildingBlockId(baseId);
	}

	/**
	 * Normalises the base to its vanilla id: a dyed building id maps back to its vanilla id, and
	 * any other id passes through unchanged. Returns null only when the base has no registry id.
	 */
	private class_2960 paleOakBuildingVanillaBaseId() {
		final class_2960 baseId = class_7923.field_41178.method_10221(base);
		if (baseId == null) return null;
		return DyedPaleOakUtil.isDyedPaleOakBuildingBlockId(baseId) ? DyedPaleOakUtil.vanillaIdForDyedBuildingId(baseId) : baseId;
	}

	/**
	 * Callers pass an already quantized color, so the lookup can land on a registered variant.
	 * Returns null when the base has no vanilla id or DyedPaleOakUtil has no variant for it.
	 */
	private class_1792 dyedPaleOakBuildingOutputItem(int rgb24) {
		final class_2960 vanillaBaseId = paleOakBuildingVanillaBaseId();
		if (vanillaBaseId == null) return null;
		return DyedPaleOakUtil.dyedItemForVanillaBuildingIdAndRgb(vanillaBaseId, rgb24);
	}

	/**
	 * Lets already dyed variants of the same block be re-dyed alongside the plain block. A stack
	 * matches if it is the base item itself, or if its id maps back to the same vanilla id as the
	 * recipe base.
	 */
	private boolean matchesDyedPaleOakBuildingBase(class_1799 stack) {
		if (stack == null || stack.method_7960()) return false;
		if (!isDyedPaleOakBuildingRecipe()) return false;
		if (stack.method_31574(base)) {
			return true;
		}
		final class_2960 vanillaBaseId = paleOakBuildingVanillaBaseId();
		final class_2960 stackId = class_7923.field_41178.method_10221(stack.method_7909());
		if (vanillaBaseId == null || stackId == null) return false;
		final class_2960 stackVanillaBaseId = DyedPaleOakUtil.vanillaIdForDyedBuildingId(stackId);
		return vanillaBaseId.equals(stackVanillaBaseId);
	}

	/**
	 * Builds the ingredient shown when the recipe is placed. It holds the base plus the dyed
	 * variant for each color index from 0 up to activeRegisteredColorCount(), skipping null
	 * results and entries equal to class_1802.field_8162.
	 */
	private class_1856 dyedPaleOakBuildingPlacementIngredient() {
		final class_2960 vanillaBaseId = paleOakBuildingVanillaBaseId();
		if (vanillaBaseId == null) return class_1856.method_8101(base);
		final List<class_1792> accepted = new ArrayList<>();
		accepted.add(base);
		for (int i = 0; i < ModDyedPaleOak.activeRegisteredColorCount(); i++) {
			final class_1792 item = DyedPaleOakUtil.dyedItemForVanillaBuildingId(vanillaBaseId, i);
			if (item != null && item != class_1802.field_8162) {
				accepted.add(item);
			}
		}
		return class_1856.method_8091(accepted.toArray(class_1792[]::new));
	}

	/**
	 * Applies only to "minecraft" ids that VanillaTintTargets counts as wool or carpet. The path
	 * suffix then picks which config toggle decides: "_wool" reads the wool toggle and "_carpet"
	 * reads the carpet toggle.
	 */
	private static boolean allowDyeingAllForVanillaBase(class_2960 baseId) {
		if (baseId == null) return false;
		if (!"minecraft".equals(baseId.method_12836())) return false;
		if (!VanillaTintTargets.isVanillaWoolOrCarpet(baseId)) return false;
		final String path = baseId.method_12832();
		if (path == null) return false;
		if (path.endsWith("_wool")) return BitsAndBalanceCommon.isAllowDyeingAllVanillaWool();
		if (path.endsWith("_carpet")) return BitsAndBalanceCommon.isAllowDyeingAllVanillaCarpet();
		return false;
	}

	private static boolean disableVanillaWoolRecolorExceptFromWhite() {
		return BitsAndBalanceCommon.isDisableVanillaWoolRecolorExceptFromWhite();
	}

	/**
	 * Builds the vanilla dyed id from the dye id by swapping the suffix. For example,
	 * "minecraft:red_dye" with the wool base becomes "minecraft:red_wool". Returns null for other
	 * bases, for dyes outside the "minecraft:*_dye" pattern, for missing registry entries and for
	 * class_1802.field_8162.
	 */
	private static @org.jetbrains.annotations.Nullable class_1792 vanillaDyedVariantIfWhiteBase(class_1792 baseItem, class_1792 dyeItem) {
		final String suffix;
		if (baseItem == class_1802.field_19044) {
			suffix = "_wool";
		} else if (baseItem == class_1802.field_8850) {
			suffix = "_carpet";
		} else {
			return null;
		}
		final class_2960 dyeId = class_7923.field_41178.method_10221(dyeItem);
		if (dyeId == null || !"minecraft".equals(dyeId.method_12836())) return null;
		final String dyePath = dyeId.method_12832();
		if (dyePath == null || !dyePath.endsWith("_dye")) return null;
		final String colorPath = dyePath.substring(0, dyePath.length() - "_dye".length());
		final class_2960 outId = class_2960.method_60655("minecraft", colorPath + suffix);
		final Optional<class_6880.class_6883<class_1792>> holderOpt = class_7923.field_41178.method_10223(outId);
		if (holderOpt.isEmpty()) return null;
		final class_1792 out = holderOpt.get().comp_349();
		return out == class_1802.field_8162 ? null : out;
	}

	/**
	 * Same lookup, keyed by a color name instead of a dye. The name is trimmed and lowercased with
	 * Locale.ROOT, so " Light_Blue " with the carpet base becomes "minecraft:light_blue_carpet". A
	 * null or blank name yields null.
	 */
	private static @org.jetbrains.annotations.Nullable class_1792 vanillaVariantForColorName(class_1792 baseItem, String colorName) {
		final String suffix;
		if (baseItem == class_1802.field_19044) {
			suffix = "_wool";
		} else if (baseItem == class_1802.field_8850) {
			suffix = "_carpet";
		} else {
			return null;
		}
		if (colorName == null || colorName.isBlank()) return null;
		final String key = colorName.trim().toLowerCase(Locale.ROOT);
		final class_2960 outId = class_2960.method_60655("minecraft", key + suffix);
		final Optional<class_6880.class_6883<class_1792>> holderOpt = class_7923.field_41178.method_10223(outId);
		if (holderOpt.isEmpty()) return null;
		final class_1792 out = holderOpt.get().comp_349();
		return out == class_1802.field_8162 ? null : out;
	}

	private static boolean isModColoredWool(class_2960 id) { return false; }
	private static boolean isModColoredCarpet(class_2960 id) { return false; }

	private static @org.jetbrains.annotations.Nullable class_1792 coloredWoolForTargetRgb(int targetRgb) { return null; }
	private static @org.jetbrains.annotations.Nullable class_1792 coloredCarpetForTargetRgb(int targetRgb) { return null; }

	private static @org.jetbrains.annotations.Nullable class_1792 coloredItemForBase(class_1799 baseStack, String suffix) { return null; }

	/**
	 * Returns 0xRRGGBB for a base wool/carpet input, or -1 if we can't determine a reliable base color.
	 *
	 * IMPORTANT:
	 * - Do not treat "has PaleOak color" as "is vanilla base". Once we color wool/carpet via this mod,
	 *   that wool also carries PaleOak color metadata, and we must still treat those new colors as base
	 *   colors when dyeing again.
	 */
	private static int baseRgbForStack(class_1799 stack, String suffix) {
		// -1 means "no usable color"; callers skip the slot when they get it.
		if (stack == null || stack.method_7960()) return -1;

		// Prefer stored base color if present (mod-owned wool/carpet, or explicitly tinted base).
		final int stored = PaleOakItemColor.get(stack);
		// Masking drops any bits above 24, so a stored value always comes back as plain 0xRRGGBB.
		if (stored != -1) return stored & 0xFFFFFF;

		// Fall back to vanilla wool/carpet base tint.
		final class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
		if (id == null) return -1;
		if (VanillaTintTargets.isVanillaWoolOrCarpet(id)) {
			return VanillaTintTargets.vanillaWoolOrCarpetBaseRgb(id) & 0xFFFFFF;
		}

		return -1;
	}

	/**
	 * Flexible mode applies only to the two base items that the rest of the class pairs with the
	 * "_wool" and "_carpet" suffixes.
	 */
	private boolean isFlexibleWoolOrCarpetBase() {
		return base == class_1802.field_19044 || base == class_1802.field_8850;
	}

	private boolean isFlexibleRgbBaseStack(class_1799 stack) {
		return false;
	}

	/**
	 * Decides whether a slot stack may stand in for a flexible base. The checks run in order, and
	 * the first true return wins. A non-"minecraft" id, or a path whose suffix does not match the
	 * recipe's base kind, is rejected before any of the toggles are consulted.
	 */
	private boolean isFlexibleWoolOrCarpetBaseStack(class_1799 stack) {
		if (stack == null) return false;
		if (!isFlexibleWoolOrCarpetBase()) return false;
		if (isFlexibleRgbBaseStack(stack)) return true;

		final class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
		if (id == null) return false;
		if (base == class_1802.field_19044 && isModColoredWool(id)) return true;
		if (base == class_1802.field_8850 && isModColoredCarpet(id)) return true;
		if (!"minecraft".equals(id.method_12836())) return false;
		if (!VanillaTintTargets.isVanillaWoolOrCarpet(id)) return false;

		final String path = id.method_12832();
		// Tying the suffix to the base keeps carpet out of wool recipes, and wool out of carpet
		// recipes.
		final boolean isWool = base == class_1802.field_19044 && path.endsWith("_wool");
		final boolean isCarpet = base == class_1802.field_8850 && path.endsWith("_carpet");
		if (!isWool && !isCarpet) return false;

		// The white base item itself is always accepted.
		if (stack.method_31574(base)) return true;
		// With the white-only recolor setting enabled, any vanilla wool is accepted.
		if (disableVanillaWoolRecolorExceptFromWhite() && base == class_1802.field_19044 && path.endsWith("_wool")) return true;
		// Optional: allow dyeing-all mode, independent of white-base mode.
		if (allowDyeingAllForVanillaBase(id)) return true;
		// Otherwise only stacks carrying a stored color are eligible.
		return PaleOakItemColor.get(stack) != -1;
	}

	/**
	 * No validation happens here: dye may be null, and base is checked only when matching or
	 * assembling.
	 */
	public PaleOakDye8Recipe(class_1792 base, @org.jetbrains.annotations.Nullable class_1792 dye, class_7710 category) {
		this.base = base;
		this.dye = dye;
		this.category = category;
	}

	/**
	 * Mirrors the checks in assembleCore() without computing a color. The grid must have exactly 9
	 * slots, and base must not be class_1802.field_8260. For non-flexible bases,
	 * base.method_7854().method_7914() must also be at least 8.
	 */
	public boolean matches(class_9694 input, class_1937 level) {
		if (input == null) return false;
		if (input.method_59983() != 9) return false;
		if (base == class_1802.field_8260) return false;
		if (!isFlexibleWoolOrCarpetBase() && base.method_7854().method_7914() < 8) return false;

		// In a row-major 3x3 grid, index 4 is row 1, column 1 (1*3+1), which is the centre.
		final class_1799 dye = input.method_59984(4);
		if (dye == null || dye.method_7960() || !PaleOakDyeUtil.isDye(dye)) return false;
		if (this.dye != null && !dye.method_31574(this.dye)) return false;

		// Validate the 8 surrounding slots.
		// If the base is wool/carpet, all base stacks must be the same item.
		@org.jetbrains.annotations.Nullable class_1792 chosenBaseItem = null;
		int baseUnits = 0;
		int glowInkUnits = 0;
		int inkSacUnits = 0;
		// Every outer slot must be filled. Ink slots are counted and skip the base checks, so they
		// take base positions without having to match the base item.
		for (int i = 0; i < input.method_59983(); i++) {
			if (i == 4) continue;
			class_1799 stack = input.method_59984(i);
			if (stack == null || stack.method_7960()) return false;

			// Optional contrast modifiers.
			if (PaleOakDyeUtil.isGlowInk(stack)) {
				glowInkUnits++;
				continue;
			}
			if (PaleOakDyeUtil.isInkSac(stack)) {
				inkSacUnits++;
				continue;
			}

			// Base tokens
			if (this.isFlexibleWoolOrCarpetBase()) {
				if (!this.isFlexibleWoolOrCarpetBaseStack(stack)) {
					return false;
				}
				// The first base slot fixes chosenBaseItem, so mixing, for example, two different
				// vanilla wool colors in one grid fails.
				if (chosenBaseItem == null) chosenBaseItem = stack.method_7909();
				else if (stack.method_7909() != chosenBaseItem) return false;
			} else {
				if (!stack.method_31574(base)) {
					if (!this.matchesDyedPaleOakBuildingBase(stack)) return false;
				}
			}
			baseUnits++;
		}

		// At least one real base is required; eight ink sacs around a dye are rejected.
		if (baseUnits <= 0) return false;
		if (this.isFlexibleWoolOrCarpetBase()) {
			// For example, 5 wool and 3 glow ink sacs need chosenBaseItem's method_7914() limit to
			// be at least 5.
			return chosenBaseItem != null && chosenBaseItem.method_7854().method_7914() >= baseUnits;
		}
		return true;
	}

	/**
	 * Returns the core result unchanged when it is empty or the recipe is not a pale oak building
	 * recipe. Otherwise it replaces the item with the matching registered dyed variant and keeps
	 * the count.
	 */
	public class_1799 assemble(class_9694 input, class_7225.class_7874 registries) {
		class_1799 result = assembleCore(input, registries);
		if (result == class_1799.field_8037 || result.method_7960() || !this.isDyedPaleOakBuildingRecipe()) {
			return result;
		}

		int rgb = PaleOakItemColor.get(result);
		// A result without a stored color is treated as white, 0xFFFFFF, before quantizing.
		if (rgb == -1) rgb = 0xFFFFFF;
		// Both the output item and the stamped color use q, so the stored color matches the
		// variant that was chosen.
		final int q = DyedPaleOakUtil.quantizeRgbForRegisteredVariant(rgb & 0xFFFFFF);
		final class_1792 outItem = this.dyedPaleOakBuildingOutputItem(q);
		// With no registered variant for q, the core result, still holding the unquantized color,
		// is returned.
		if (outItem == null) return result;

		class_1799 out = new class_1799(outItem, result.method_7947());
		PaleOakItemColor.set(out, q);
		return out;
	}

	private String suffixForBase() {
		if (base == class_1802.field_19044) return "wool";
		if (base == class_1802.field_8850) return "carpet";
		return null;
	}

	/**
	 * Repeats the checks from matches() and returns class_1799.field_8037 on any failure. It then
	 * gathers one color per base slot into mix, adds the dye, and blends.
	 */
	private class_1799 assembleCore(class_9694 input, class_7225.class_7874 registries) {
		if (input == null) return class_1799.field_8037;
		if (input.method_59983() != 9) return class_1799.field_8037;
		if (base == class_1802.field_8260) return class_1799.field_8037;
		if (!this.isFlexibleWoolOrCarpetBase() && base.method_7854().method_7914() < 8) return class_1799.field_8037;

		final class_1799 dye = input.method_59984(4);
		if (dye == null || dye.method_7960() || !PaleOakDyeUtil.isDye(dye)) return class_1799.field_8037;
		if (this.dye != null && !dye.method_31574(this.dye)) return class_1799.field_8037;

			// Sized for up to eight base colors plus the centre dye.
			final List<Integer> mix = new ArrayList<>(9);
			@org.jetbrains.annotations.Nullable class_1792 chosenBaseItem = null;
			// Starts true only in flexible mode. It is cleared by any ink slot, by any base stack
			// carrying a stored color, and by any base stack that is not the base item itself.
			boolean allPlainWhiteBase = this.isFlexibleWoolOrCarpetBase();
			// Cleared only by a stored color on a base stack; ink slots leave it unchanged.
			boolean allPlainUntintedBase = true;
			int baseUnits = 0;
			int glowInkUnits = 0;
			int inkSacUnits = 0;
		for (int i = 0; i < input.method_59983(); i++) {
			if (i == 4) continue;
			class_1799 stack = input.method_59984(i);
			if (stack == null || stack.method_7960()) return class_1799.field_8037;

			// Optional contrast modifiers.
			if (PaleOakDyeUtil.isGlowInk(stack)) {
				glowInkUnits++;
				allPlainWhiteBase = false;
				continue;
			}
			if (PaleOakDyeUtil.isInkSac(stack)) {
				inkSacUnits++;
				allPlainWhiteBase = false;
				continue;
			}

			// Base tokens
				if (this.isFlexibleWoolOrCarpetBase()) {
					if (!this.isFlexibleWoolOrCarpetBaseStack(stack)) return class_1799.field_8037;
					if (chosenBaseItem == null) chosenBaseItem = stack.method_7909();
					else if (stack.method_7909() != chosenBaseItem) return class_1799.field_8037;
				} else {
					if (!stack.method_31574(base)) {
						if (!this.matchesDyedPaleOakBuildingBase(stack)) return class_1799.field_8037;
					}
				}
				baseUnits++;

			final int existing = PaleOakItemColor.get(stack);
			if (existing != -1) allPlainUntintedBase = false;
			if (allPlainWhiteBase && (existing != -1 || stack.method_7909() != base)) {
				allPlainWhiteBase = false;
			}

			// Prefer existing PaleOak color as source of truth (lets you mix previously dyed items).
			int rgb = -1;
			// A stored color wins over the item's own tint, so previously dyed stacks re-enter the
			// blend with their dyed color.
			if (existing != -1) rgb = existing & 0xFFFFFF;
				else {
					final class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
					// Untinted vanilla wool/carpet contributes its own base color.
						if (VanillaTintTargets.isVanillaWoolOrCarpet(id)) rgb = VanillaTintTargets.vanillaWoolOrCarpetBaseRgb(id) & 0xFFFFFF;
						else {
						// This branch only runs for stacks with no stored color that are not
						// vanilla wool or carpet, so it yields -1. Such slots, for example
						// untinted pale oak building blocks, add nothing, and the average then
						// rests on the dye alone.
						int baseRgb = baseRgbForStack(stack, "wool");
						if (baseRgb == -1) baseRgb = baseRgbForStack(stack, "carpet");
						if (baseRgb != -1) rgb = baseRgb & 0xFFFFFF;
					}
				}

			if (rgb != -1) mix.add(rgb & 0xFFFFFF);
		}

		// Reached when every outer slot held ink.
		if (baseUnits <= 0) return class_1799.field_8037;
		// Unlike matches(), which compares the limit against baseUnits, this requires a limit of
		// at least 8 regardless of how many base slots were filled.
		if (this.isFlexibleWoolOrCarpetBase() && (chosenBaseItem == null || chosenBaseItem.method_7854().method_7914() < 8)) {
			return class_1799.field_8037;
		}

		// Center dye participates in the mix.
		final class_1799 dyeStack = input.method_59984(4);
		if (dyeStack == null || dyeStack.method_7960()) return class_1799.field_8037;
		// Masked to 24 bits so the channel extraction below sees only the RGB bytes.
		final int dyeRgb = PaleOakDyeUtil.dyeRgb(dyeStack) & 0xFFFFFF;
		mix.add(dyeRgb & 0xFFFFFF);

		if (mix.isEmpty()) return class_1799.field_8037;

			// With untinted bases, no ink and a custom (non-vanilla) dye,
			// output the exact custom dye color (no averaging).
			final int blended;
			// For example, eight untinted bases and a custom dye of 0x123456 yield exactly
			// 0x123456. This happens even when the bases are vanilla wool whose tint sits in mix.
			if (glowInkUnits == 0 && inkSacUnits == 0 && allPlainUntintedBase && PaleOakDyeUtil.isCustomDye(dye)) {
				blended = dyeRgb & 0xFFFFFF;
			} else {
				// Takes the per-channel integer mean, truncated. For example, eight 0xFFFFFF bases
				// and a 0x000000 dye give 2040/9 = 226 per channel, which is 0xE2E2E2.
				long rSum = 0, gSum = 0, bSum = 0;
				for (int rgb : mix) {
					rSum += (rgb >>> 16) & 0xFF;
					gSum += (rgb >>> 8) & 0xFF;
					bSum += rgb & 0xFF;
				}

			final int n = mix.size();
			final int r = (int) (rSum / n);
			final int g = (int) (gSum / n);
			final int b = (int) (bSum / n);
				blended = ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
			}

			// Optional contrast steps from glow ink sacs and ink sacs in the base slots.
			final int blendedAfterGlow = PaleOakDyeUtil.applyGlowInkContrast(blended, glowInkUnits);
			final int blendedContrasted = PaleOakDyeUtil.applyInkSacContrast(blendedAfterGlow, inkSacUnits);

			// Mod-colored wool/carpet output; these lookups currently always return null.
			final class_1792 coloredWoolFallback = base == class_1802.field_19044 && chosenBaseItem != null
				? coloredItemForBase(new class_1799(chosenBaseItem), "wool")
				: null;
			final class_1792 coloredCarpetFallback = base == class_1802.field_8850 && chosenBaseItem != null
				? coloredItemForBase(new class_1799(chosenBaseItem), "carpet")
				: null;
			final boolean useColoredWoolOutput = coloredWoolFallback != null;
			final boolean useColoredCarpetOutput = coloredCarpetFallback != null;
			final boolean useColoredPaletteOutput = useColoredWoolOutput || useColoredCarpetOutput;

			// If all 8 bases are untinted base material and the dye is a vanilla dye,
			// emit vanilla dyed wool/carpet directly (8 items) instead of mod-colored output.
			if (!useColoredPaletteOutput && glowInkUnits == 0 && inkSacUnits == 0 && allPlainWhiteBase) {
				final class_1792 vanillaOut = vanillaDyedVariantIfWhiteBase(base, dyeStack.method_7909());
				if (vanillaOut != null) {
					return new class_1799(vanillaOut, 8);
				}
			}

			// Pick the output item; unless manual base selection is on, wool/carpet uses the closest vanilla color.
				class_1792 outBase = base;
				final int finalRgb = blendedContrasted & 0xFFFFFF;
				if (useColoredWoolOutput) {
					class_1792 v = coloredWoolForTargetRgb(finalRgb);
					outBase = v != null ? v : coloredWoolFallback;
				} else if (useColoredCarpetOutput) {
					class_1792 v = coloredCarpetForTargetRgb(finalRgb);
					outBase = v != null ? v : coloredCarpetFallback;
				} else if (base == class_1802.field_19044 || base == class_1802.field_8850) {
					// Picks the vanilla variant whose color is closest in Oklab. finalRgb is still
					// stamped, so the item carries the exact blend while its base item is the
					// nearest named color.
					if (!BitsAndBalanceCommon.isManualBaseSelection()) {
						String baseName = VanillaDyeBaseSelector.closestVanillaColorNameOklab(finalRgb);
						class_1792 picked = vanillaVariantForColorName(base, baseName);
						if (picked != null) outBase = picked;
					}
				}

			// The count equals the number of base slots, so ink slots are consumed without adding
			// output; six bases and two ink sacs give six items.
			class_1799 out = new class_1799(outBase, baseUnits);
			PaleOakItemColor.set(out, finalRgb);
			return out;
	}

	@Override
	public List<class_10295> method_64664() {
		return List.of();
	}

	@Override
	public class_7710 method_45441() {
		return category;
	}

	@Override
	public class_1865<? extends class_3955> method_8119() {
		return Serializer.INSTANCE;
	}

	@Override
	public class_3956<class_3955> method_17716() {
		return class_3956.field_17545;
	}

	/**
	 * Lays out eight copies of the base ingredient around the dye ingredient. A null dye shows the
	 * shared set from PaleOakDyeRecipe.dyesIngredientForPlacement().
	 */
	public class_9887 method_61671() {
		final class_1856 baseIngredient = this.isDyedPaleOakBuildingRecipe()
			? this.dyedPaleOakBuildingPlacementIngredient()
			: class_1856.method_8101(base);
		final class_1856 dyeIngredient = dye != null ? class_1856.method_8101(dye) : PaleOakDyeRecipe.dyesIngredientForPlacement();
		// 8 base + 1 dye in center.
		return class_9887.method_61686(List.of(
			baseIngredient, baseIngredient, baseIngredient,
			baseIngredient, dyeIngredient, baseIngredient,
			baseIngredient, baseIngredient, baseIngredient
		));
	}

	@Override
	public boolean method_8118() {
		return false;
	}

	@Override
	public String method_8112() {
		return "pale_oak_dyeing/" + class_7923.field_41178.method_10221(base);
	}

	/**
	 * A single shared instance backs every recipe of this class; the private constructor keeps it
	 * that way.
	 */
	public static final class Serializer implements class_1865<PaleOakDye8Recipe> {
		public static final Serializer INSTANCE = new Serializer();

		/**
		 * Reads "base" as a required registry entry, and "dye" as optional, mapping an absent
		 * value to null. "category" defaults to class_7710.field_40251.
		 */
		private static final MapCodec<PaleOakDye8Recipe> CODEC = RecordCodecBuilder.mapCodec(instance ->
			instance.group(
				class_7923.field_41178.method_39673().fieldOf("base").forGetter(r -> r.base),
				class_7923.field_41178.method_39673().optionalFieldOf("dye").forGetter(r -> Optional.ofNullable(r.dye)),
				class_7710.field_40252.optionalFieldOf("category", class_7710.field_40251).forGetter(r -> r.category)
			)
			.apply(instance, (base, dye, category) -> new PaleOakDye8Recipe(base, dye.orElse(null), category))
		);

		/**
		 * Encodes base, then optional dye, then category. Decoding reads the fields in the same
		 * order, so this order must stay fixed for the two sides to agree.
		 */
		private static final class_9139<class_9129, PaleOakDye8Recipe> STREAM_CODEC = class_9139.method_56436(
			class_9135.method_56365(class_7924.field_41197),
			r -> r.base,
			class_9135.method_56382(class_9135.method_56365(class_7924.field_41197)),
			r -> Optional.ofNullable(r.dye),
			class_7710.field_48353,
			r -> r.category,
			(base, dye, category) -> new PaleOakDye8Recipe(base, dye.orElse(null), category)
		);

		private Serializer() {}

		@Override
		public MapCodec<PaleOakDye8Recipe> method_53736() {
			return CODEC;
		}

		@Override
		public class_9139<class_9129, PaleOakDye8Recipe> method_56104() {
			return STREAM_CODEC;
		}
	}
}
