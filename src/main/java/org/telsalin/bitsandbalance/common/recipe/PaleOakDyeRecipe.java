/*
 * Implements a crafting recipe (class_3955) that recolours one base stack with dyes, glow ink and
 * ink sacs, and stores the resulting 24-bit RGB on the output through PaleOakItemColor. matches
 * scans the grid for exactly one base plus dyes and inks, then applies count rules and config
 * flags read from BitsAndBalanceCommon. assemble delegates to assembleCore, which repeats that
 * scan and those checks and then picks an output from an ordered chain: ink-only contrast, a
 * ready-made vanilla dyed item, an exact custom-dye colour, or a per-channel average of base and
 * dye colours. For dyed pale oak building recipes, assemble then swaps the result for a registered
 * variant item at a quantized colour. The restrictions are written out in both matches and
 * assembleCore, so a change to one must be mirrored in the other to keep the preview and the
 * crafted result in agreement.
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
import net.minecraft.class_2561;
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
import net.minecraft.class_9334;
import net.minecraft.class_9694;
import net.minecraft.class_9887;

import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.color.ModDyeColor;
import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyeUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakNamedColors;
import org.telsalin.bitsandbalance.common.tint.VanillaDyeBaseSelector;
import org.telsalin.bitsandbalance.common.tint.VanillaTintTargets;

/**
 * Each instance is bound to one base item, an optional fixed dye and a category. These three final
 * fields are its only state, so one instance can evaluate any number of grids.
 */
public final class PaleOakDyeRecipe implements class_3955 {
  public static final class_2960 SERIALIZER_ID =
      class_2960.method_60655("bitsandbalance", "pale_oak_dye");

  // Ingredient of the sixteen vanilla dyes, used for recipe placement.
  private static final class_1856 DYES =
      class_1856.method_8091(
          class_1802.field_8446,
          class_1802.field_8492,
          class_1802.field_8669,
          class_1802.field_8273,
          class_1802.field_8192,
          class_1802.field_8131,
          class_1802.field_8330,
          class_1802.field_8298,
          class_1802.field_8851,
          class_1802.field_8632,
          class_1802.field_8296,
          class_1802.field_8345,
          class_1802.field_8099,
          class_1802.field_8408,
          class_1802.field_8264,
          class_1802.field_8226);

  /**
   * Returns the shared DYES ingredient, the same one method_61671 uses when the recipe has no
   * fixed dye.
   */
  public static class_1856 dyesIngredientForPlacement() {
    return DYES;
  }

  private static final class_1792[] DISPLAY_DYES = {
      class_1802.field_8446,
      class_1802.field_8492,
      class_1802.field_8669,
      class_1802.field_8273,
      class_1802.field_8192,
      class_1802.field_8131,
      class_1802.field_8330,
      class_1802.field_8298,
      class_1802.field_8851,
      class_1802.field_8632,
      class_1802.field_8296,
      class_1802.field_8345,
      class_1802.field_8099,
      class_1802.field_8408,
      class_1802.field_8264,
      class_1802.field_8226
  };

  private final class_1792 base;
  /**
   * When null, the recipe accepts any dye item and needs either inks or two or more dyes; a lone
   * dye passes only for candle bases. When set, every dye in the grid must be this exact item, and
   * at least one of it must be present.
   */
  private final class_1792 dye;
  private final class_7710 category;

  /**
   * True when the base id is classified by DyedPaleOakUtil as either a vanilla or a dyed pale oak
   * building block. This enables the variant-aware base matching, the widened placement ingredient
   * and the final item swap in assemble.
   */
  private boolean isDyedPaleOakBuildingRecipe() {
    class_2960 baseId = class_7923.field_41178.method_10221(base);
    return DyedPaleOakUtil.isVanillaPaleOakBuildingBlockId(baseId)
        || DyedPaleOakUtil.isDyedPaleOakBuildingBlockId(baseId);
  }

  /**
   * Normalises the base to its vanilla building id. A dyed building id is mapped back through
   * vanillaIdForDyedBuildingId and any other id is returned as is, so a recipe keyed on either
   * form resolves to the same shape. Returns null only when the registry gives no id for the base.
   */
  private class_2960 paleOakBuildingVanillaBaseId() {
    class_2960 baseId = class_7923.field_41178.method_10221(base);
    if (baseId == null) {
      return null;
    }
    return DyedPaleOakUtil.isDyedPaleOakBuildingBlockId(baseId)
        ? DyedPaleOakUtil.vanillaIdForDyedBuildingId(baseId)
        : baseId;
  }

  /**
   * Looks up the dyed building item for the normalised vanilla id at the given RGB. assemble
   * passes an already quantized colour, and a null result makes assemble keep the core result.
   */
  private class_1792 dyedPaleOakBuildingOutputItem(int rgb24) {
    class_2960 vanillaBaseId = paleOakBuildingVanillaBaseId();
    if (vanillaBaseId == null) {
      return null;
    }
    return DyedPaleOakUtil.dyedItemForVanillaBuildingIdAndRgb(vanillaBaseId, rgb24);
  }

  /**
   * Accepts the exact base item first. It then accepts any stack whose id maps to the same vanilla
   * building id, so a block already dyed one colour can be used again as the base of a recipe for
   * the same shape.
   */
  private boolean matchesDyedPaleOakBuildingBase(class_1799 stack) {
    if (stack == null || stack.method_7960() || !isDyedPaleOakBuildingRecipe()) {
      return false;
    }
    if (stack.method_31574(base)) {
      return true;
    }
    class_2960 vanillaBaseId = paleOakBuildingVanillaBaseId();
    class_2960 stackId = class_7923.field_41178.method_10221(stack.method_7909());
    if (vanillaBaseId == null || stackId == null) {
      return false;
    }
    class_2960 stackVanillaBaseId = DyedPaleOakUtil.vanillaIdForDyedBuildingId(stackId);
    return vanillaBaseId.equals(stackVanillaBaseId);
  }

  /**
   * Builds the placement ingredient from the base plus every registered dyed variant of the same
   * vanilla shape. It walks palette indexes from 0 up to activeRegisteredColorCount minus one and
   * skips null results and field_8162. It falls back to the base alone when the vanilla id cannot
   * be resolved.
   */
  private class_1856 dyedPaleOakBuildingPlacementIngredient() {
    class_2960 vanillaBaseId = paleOakBuildingVanillaBaseId();
    if (vanillaBaseId == null) {
      return class_1856.method_8101(base);
    }
    List<class_1792> accepted = new ArrayList<>();
    accepted.add(base);
    for (int paletteIndex = 0; paletteIndex < ModDyedPaleOak.activeRegisteredColorCount(); paletteIndex++) {
      class_1792 item = DyedPaleOakUtil.dyedItemForVanillaBuildingId(vanillaBaseId,
          paletteIndex);
      if (item != null && item != class_1802.field_8162) {
        accepted.add(item);
      }
    }
    return class_1856.method_8091(accepted.toArray(class_1792[]::new));
  }

  /**
   * Maps a vanilla base id to its dye-all config flag: beds and candles by VanillaTintTargets,
   * wool and carpet by path suffix. Ids outside the minecraft namespace, and anything unmatched,
   * give false. Example: minecraft:red_carpet passes isVanillaWoolOrCarpet, ends with _carpet, and
   * returns isAllowDyeingAllVanillaCarpet().
   */
  private static boolean allowDyeingAllForVanillaBase(class_2960 baseId) {
    if (baseId == null || !"minecraft".equals(baseId.method_12836())) {
      return false;
    }
    if (VanillaTintTargets.isVanillaBed(baseId)) {
      return BitsAndBalanceCommon.isAllowDyeingAllVanillaBeds();
    }
    if (VanillaTintTargets.isVanillaCandle(baseId)) {
      return BitsAndBalanceCommon.isAllowDyeingAllVanillaCandles();
    }
    if (!VanillaTintTargets.isVanillaWoolOrCarpet(baseId)) {
      return false;
    }
    String path = baseId.method_12832();
    if (path != null && (path.endsWith("_wool"))) {
      return BitsAndBalanceCommon.isAllowDyeingAllVanillaWool();
    }
    if (path != null && path.endsWith("_carpet")) {
      return BitsAndBalanceCommon.isAllowDyeingAllVanillaCarpet();
    }
    return false;
  }

  private static boolean disableVanillaWoolRecolorExceptFromWhite() {
    return BitsAndBalanceCommon.isDisableVanillaWoolRecolorExceptFromWhite();
  }

  private static boolean disableVanillaCandleRecolorExceptFromCandle() {
    return BitsAndBalanceCommon.isDisableVanillaCandleRecolorExceptFromCandle();
  }

  /**
   * Only vanilla banners are renamed. PaleOakNamedColors supplies a name for the 24-bit colour,
   * and a literal text of that name plus " Banner", styled with method_10978(false), is stored
   * under field_49631. A null or blank name leaves the stack unnamed. Any Throwable raised while
   * naming is swallowed, so crafting still returns the tinted stack.
   */
  private static void maybeSetCustomBannerName(class_1799 out, int rgb24) {
    if (out == null || out.method_7960()) {
      return;
    }
    class_2960 outId = class_7923.field_41178.method_10221(out.method_7909());
    if (outId == null || !"minecraft".equals(outId.method_12836())) {
      return;
    }
    if (!VanillaTintTargets.isVanillaBanner(outId)) {
      return;
    }

    try {
      String colorName = PaleOakNamedColors.nameForRgb(rgb24 & 0x00FFFFFF);
      if (colorName == null || colorName.isBlank()) {
        return;
      }
      out.method_57379(class_9334.field_49631,
          class_2561.method_43470(colorName + " Banner")
              .method_27694(s -> s.method_10978(false)));
    } catch (Throwable ignored) {
    }
  }

  /**
   * Turns one of the six listed base items plus a minecraft *_dye into the matching vanilla
   * coloured item by joining the dye path, minus _dye, with the base's suffix. Example: base
   * field_19044 with minecraft:red_dye gives red plus _wool, looked up as minecraft:red_wool. Any
   * other base, a dye outside the minecraft namespace, a path without _dye, a missing id, or a
   * lookup that resolves to field_8162 gives null. Items are compared by identity, so only these
   * exact base items qualify.
   */
  private static class_1792 vanillaDyedVariantIfWhiteBase(class_1792 baseItem,
      class_1792 dyeItem) {
    String suffix;
    if (baseItem == class_1802.field_19044) {
      suffix = "_wool";
    } else if (baseItem == class_1802.field_8850) {
      suffix = "_carpet";
    } else if (baseItem == class_1802.field_8258) {
      suffix = "_bed";
    } else if (baseItem == class_1802.field_27024) {
      suffix = "_candle";
    } else if (baseItem == class_1802.field_27025) {
      suffix = "_candle";
    } else if (baseItem == class_1802.field_8539) {
      suffix = "_banner";
    } else {
      return null;
    }

    class_2960 dyeId = class_7923.field_41178.method_10221(dyeItem);
    if (dyeId == null || !"minecraft".equals(dyeId.method_12836())) {
      return null;
    }
    String dyePath = dyeId.method_12832();
    if (dyePath == null || !dyePath.endsWith("_dye")) {
      return null;
    }

    // Strips the four-character _dye suffix, so light_gray_dye becomes light_gray.
    String colorPath = dyePath.substring(0, dyePath.length() - "_dye".length());
    class_2960 outId = class_2960.method_60655("minecraft", colorPath + suffix);
    Optional<class_6880.class_6883<class_1792>> holderOpt =
        class_7923.field_41178.method_10223(outId);
    if (holderOpt.isEmpty()) {
      return null;
    }
    class_1792 out = holderOpt.get().comp_349();
    return out == class_1802.field_8162 ? null : out;
  }

  /**
   * Works like vanillaDyedVariantIfWhiteBase but is keyed by a colour name. The name is trimmed
   * and lowercased with Locale.ROOT, so " Red " with the carpet base looks up
   * minecraft:red_carpet. A blank name, an unlisted base or an unregistered id gives null, and
   * callers then fall back to the recipe base.
   */
  private static class_1792 vanillaVariantForColorName(class_1792 baseItem,
      String colorName) {
    String suffix;
    if (baseItem == class_1802.field_19044) {
      suffix = "_wool";
    } else if (baseItem == class_1802.field_8850) {
      suffix = "_carpet";
    } else if (baseItem == class_1802.field_8258) {
      suffix = "_bed";
    } else if (baseItem == class_1802.field_27024
        || baseItem == class_1802.field_27025) {
      suffix = "_candle";
    } else if (baseItem == class_1802.field_8539) {
      suffix = "_banner";
    } else {
      return null;
    }
    if (colorName == null || colorName.isBlank()) {
      return null;
    }
    String key = colorName.trim().toLowerCase(Locale.ROOT);
    class_2960 outId = class_2960.method_60655("minecraft", key + suffix);
    Optional<class_6880.class_6883<class_1792>> holderOpt =
        class_7923.field_41178.method_10223(outId);
    if (holderOpt.isEmpty()) {
      return null;
    }
    class_1792 out = holderOpt.get().comp_349();
    return out == class_1802.field_8162 ? null : out;
  }

  private static boolean isModColoredWool(class_2960 id) {
    return false;
  }

  private static boolean isModColoredCarpet(class_2960 id) {
    return false;
  }

  private static boolean isModColoredBed(class_2960 id) {
    return false;
  }

  private static boolean isModColoredCandle(class_2960 id) {
    return false;
  }

  private static class_1792 coloredWoolForTargetRgb(int targetRgb) {
    return null;
  }

  private static class_1792 coloredCarpetForTargetRgb(int targetRgb) {
    return null;
  }

  private static class_1792 coloredBedForTargetRgb(int targetRgb) {
    return null;
  }

  private static class_1792 coloredCandleForTargetRgb(int targetRgb) {
    return null;
  }

  @SuppressWarnings("unused")
  private static class_1792 coloredItemForBase(class_1799 baseStack, String suffix) {
    return null;
  }

  /**
   * Reads the built-in RGB of a vanilla wool, carpet, bed or candle, masked to 24 bits. The
   * suffix, given without an underscore, selects which kind is accepted. A kind mismatch, an empty
   * stack or an unknown suffix returns -1, the same no-colour marker the code compares
   * PaleOakItemColor.get against.
   */
  private static int baseRgbForStack(class_1799 baseStack, String suffix) {
    if (baseStack == null || baseStack.method_7960()) {
      return -1;
    }
    class_2960 id = class_7923.field_41178.method_10221(baseStack.method_7909());
    if ("wool".equals(suffix) || "carpet".equals(suffix)) {
      if (VanillaTintTargets.isVanillaWoolOrCarpet(id)) {
        return VanillaTintTargets.vanillaWoolOrCarpetBaseRgb(id) & 0x00FFFFFF;
      }
    } else if ("bed".equals(suffix)) {
      if (VanillaTintTargets.isVanillaBed(id)) {
        return VanillaTintTargets.vanillaBedBaseRgb(id) & 0x00FFFFFF;
      }
    } else if ("candle".equals(suffix)) {
      if (VanillaTintTargets.isVanillaCandle(id)) {
        return VanillaTintTargets.vanillaCandleBaseRgb(id) & 0x00FFFFFF;
      }
    }
    return -1;
  }

  /**
   * Decides whether a vanilla wool or carpet stack may act as the base of the wool (field_19044)
   * or carpet (field_8850) recipe. The stack must be the same kind as the base. It is accepted if
   * it is the base item itself, if the wool-from-white flag is on and it is wool, if its kind's
   * dye-all flag is on, or if it already carries a stored colour. Example: minecraft:red_carpet
   * with no stored colour and the carpet dye-all flag off is rejected, so matches treats it as an
   * unknown item and fails.
   */
  private boolean isFlexibleWoolOrCarpetBase(class_1799 stack) {
    if (stack == null) {
      return false;
    }
    if (base != class_1802.field_19044 && base != class_1802.field_8850) {
      return false;
    }
    class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
    if (id == null) {
      return false;
    }

    if (base == class_1802.field_19044 && isModColoredWool(id)) {
      return true;
    }
    if (base == class_1802.field_8850 && isModColoredCarpet(id)) {
      return true;
    }

    if (!"minecraft".equals(id.method_12836())) {
      return false;
    }
    if (!VanillaTintTargets.isVanillaWoolOrCarpet(id)) {
      return false;
    }

    String path = id.method_12832();
    boolean isWool = base == class_1802.field_19044 && path.endsWith("_wool");
    boolean isCarpet = base == class_1802.field_8850 && path.endsWith("_carpet");
    if (!isWool && !isCarpet) {
      return false;
    }

    if (stack.method_31574(base)) {
      return true;
    }

    // With the wool flag on, any vanilla wool is accepted as the base of the wool recipe. matches
    // still decides afterwards whether the number of dyes is allowed.
    if (disableVanillaWoolRecolorExceptFromWhite()
        && base == class_1802.field_19044
        && path != null
        && path.endsWith("_wool")) {
      return true;
    }

    if (allowDyeingAllForVanillaBase(id)) {
      return true;
    }

    return PaleOakItemColor.get(stack) != -1;
  }

  /**
   * Bed counterpart for base field_8258. A vanilla bed qualifies when it is the base item, when
   * the bed dye-all flag is on, or when it already carries a stored colour. Unlike wool and
   * candles, no single-recolour flag widens the accepted set here.
   */
  private boolean isFlexibleBedBase(class_1799 stack) {
    if (stack == null) {
      return false;
    }
    if (base != class_1802.field_8258) {
      return false;
    }
    class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
    if (id == null) {
      return false;
    }

    if (isModColoredBed(id)) {
      return true;
    }

    if (!"minecraft".equals(id.method_12836())) {
      return false;
    }
    if (!VanillaTintTargets.isVanillaBed(id)) {
      return false;
    }

    if (stack.method_31574(base)) {
      return true;
    }

    if (BitsAndBalanceCommon.isAllowDyeingAllVanillaBeds()) {
      return true;
    }

    return PaleOakItemColor.get(stack) != -1;
  }

  /**
   * Candle counterpart for bases field_27025 and field_27024. After the exact-base check, with the
   * candle-recolour flag on and base field_27024, every vanilla candle except white_candle is
   * accepted and white_candle is refused outright. That branch returns before the dye-all flag or
   * the stored colour is consulted.
   */
  private boolean isFlexibleCandleBase(class_1799 stack) {
    if (stack == null) {
      return false;
    }
    if (base != class_1802.field_27025 && base != class_1802.field_27024) {
      return false;
    }
    class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
    if (id == null) {
      return false;
    }

    if (isModColoredCandle(id)) {
      return true;
    }

    if (!"minecraft".equals(id.method_12836())) {
      return false;
    }
    if (!VanillaTintTargets.isVanillaCandle(id)) {
      return false;
    }

    if (stack.method_31574(base)) {
      return true;
    }

    if (disableVanillaCandleRecolorExceptFromCandle() && base == class_1802.field_27024) {
      String path = id.method_12832();
      if (path != null && path.equals("white_candle")) {
        return false;
      }
      return true;
    }

    if (allowDyeingAllForVanillaBase(id)) {
      return true;
    }

    return PaleOakItemColor.get(stack) != -1;
  }

  /**
   * Banner counterpart. For base field_8539, any minecraft id that
   * VanillaTintTargets.isVanillaBanner accepts counts as the base, whether or not it carries a
   * colour.
   */
  private boolean isFlexibleBannerBase(class_1799 stack) {
    if (stack == null) {
      return false;
    }
    if (base != class_1802.field_8539) {
      return false;
    }
    class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
    if (id == null || !"minecraft".equals(id.method_12836())) {
      return false;
    }
    if (!VanillaTintTargets.isVanillaBanner(id)) {
      return false;
    }

    if (stack.method_31574(base)) {
      return true;
    }
    return true;
  }

  /**
   * Decides whether a free-dye recipe may take a single dye, and only vanilla candle bases
   * qualify. A candle with a stored colour takes any dye, and the plain items field_27024 or
   * field_27025 take any minecraft *_dye. Any other vanilla candle needs the candle-recolour flag
   * and a minecraft *_dye. Example: an uncoloured minecraft:blue_candle with minecraft:red_dye
   * passes only when that flag is on.
   */
  private boolean allowSingleVanillaDyeForCandleBase(class_1799 baseStack, class_1799 dyeStack, boolean hasAnyAdjust) {
    if (baseStack == null || baseStack.method_7960()) {
      return false;
    }
    if (dyeStack == null || dyeStack.method_7960()) {
      return false;
    }
    class_2960 baseId = class_7923.field_41178.method_10221(baseStack.method_7909());
    if (baseId == null || !"minecraft".equals(baseId.method_12836())) {
      return false;
    }
    if (!VanillaTintTargets.isVanillaCandle(baseId)) {
      return false;
    }

    if (PaleOakItemColor.get(baseStack) != -1) {
      return true;
    }

    if (baseStack.method_31574(class_1802.field_27024)
        || baseStack.method_31574(class_1802.field_27025)) {
      class_2960 dyeId = class_7923.field_41178.method_10221(dyeStack.method_7909());
      if (dyeId == null || !"minecraft".equals(dyeId.method_12836())) {
        return false;
      }
      String dyePath = dyeId.method_12832();
      return dyePath != null && dyePath.endsWith("_dye");
    }

    if (!disableVanillaCandleRecolorExceptFromCandle()) {
      return false;
    }
    class_2960 dyeId = class_7923.field_41178.method_10221(dyeStack.method_7909());
    if (dyeId == null || !"minecraft".equals(dyeId.method_12836())) {
      return false;
    }
    String dyePath = dyeId.method_12832();
    return dyePath != null && dyePath.endsWith("_dye");
  }

  @SuppressWarnings("unused")
  private boolean isFlexibleRgbBase(class_1799 stack) {
    return false;
  }

  /**
   * A stack counts as the base if it is the exact base item or passes a flexible check. Each wool,
   * bed, candle, banner and building check returns false unless the recipe base is of its own
   * kind, so only the rules for this recipe's kind can accept a stack.
   */
  private boolean isBaseMatch(class_1799 stack) {
    return stack != null && (
        stack.method_31574(base)
            || (isDyedPaleOakBuildingRecipe() && matchesDyedPaleOakBuildingBase(stack))
            || isFlexibleWoolOrCarpetBase(stack)
            || isFlexibleBedBase(stack)
            || isFlexibleCandleBase(stack)
            || isFlexibleBannerBase(stack)
            || isFlexibleRgbBase(stack)
    );
  }

  /**
   * Takes the values as given with no validation. dye may be null.
   */
  public PaleOakDyeRecipe(class_1792 base, class_1792 dye, class_7710 category) {
    this.base = base;
    this.dye = dye;
    this.category = category;
  }

  /**
   * Scans every slot once, then applies the count rules and the config restrictions. It fails on a
   * second base stack, on a dye other than the fixed dye, or on any item that is neither base,
   * dye, glow ink nor ink sac.
   */
  public boolean matches(class_9694 input, class_1937 world) {
    if (input == null) {
      return false;
    }

    // Recipes whose base is field_8260 never match. assembleCore refuses the same base in the same
    // way.
    if (base == class_1802.field_8260) {
      return false;
    }

    class_1799 baseStack = class_1799.field_8037;
    int dyeCount = 0;
    int glowInkUnits = 0;
    int inkSacUnits = 0;
    // Starts true for free-dye recipes, and is set by the first matching dye for fixed-dye
    // recipes.
    boolean hasRequiredDye = dye == null;
    // Keeps the first dye seen so the single-dye candle rule can inspect it.
    class_1799 singleDyeStack = class_1799.field_8037;

    // Empty slots are skipped, so the layout of the grid and the slot positions do not matter,
    // only the items present.
    for (int i = 0; i < input.method_59983(); i++) {
      class_1799 stack = input.method_59984(i);
      if (stack == null || stack.method_7960()) {
        continue;
      }

      // Base is tested before dye, so a stack that qualifies as both is always taken as the base,
      // and a second such stack fails the match.
      if (isBaseMatch(stack)) {
        if (!baseStack.method_7960()) {
          return false;
        }
        baseStack = stack;
        continue;
      }

      if (PaleOakDyeUtil.isDye(stack)) {
        if (dye != null) {
          if (!stack.method_31574(dye)) {
            return false;
          }
          hasRequiredDye = true;
        } else {
          hasRequiredDye = true;
          if (dyeCount == 0) {
            singleDyeStack = stack;
          }
        }
        dyeCount++;
        continue;
      }

      if (PaleOakDyeUtil.isGlowInk(stack)) {
        glowInkUnits++;
        continue;
      }
      if (PaleOakDyeUtil.isInkSac(stack)) {
        inkSacUnits++;
        continue;
      }
      return false;
    }

    // A grid of only dyes and inks, with no stack accepted as base, never matches.
    if (baseStack.method_7960()) {
      return false;
    }

    // Glow ink and ink sacs are counted one unit per stack, whatever each stack's size.
    boolean hasAnyAdjust = glowInkUnits > 0 || inkSacUnits > 0;
    // Ink-only case. It needs at least one ink and is refused for fixed-dye recipes. An uncoloured
    // base must also be a vanilla wool, carpet, bed, candle or banner, while a base that already
    // carries a colour passes whatever its type, because isBaseMatch has already accepted it.
    if (dyeCount < 1) {
      if (!hasAnyAdjust) {
        return false;
      }
      if (dye != null) {
        return false;
      }
      int existing = PaleOakItemColor.get(baseStack);
      if (existing == -1) {
        class_2960 baseId = class_7923.field_41178.method_10221(baseStack.method_7909());
        boolean vanillaTarget = baseId != null
            && (("minecraft".equals(baseId.method_12836())
            && (VanillaTintTargets.isVanillaWoolOrCarpet(baseId)
                || VanillaTintTargets.isVanillaBed(baseId)
                || VanillaTintTargets.isVanillaCandle(baseId)
                || VanillaTintTargets.isVanillaBanner(baseId)))
              || isModColoredWool(baseId)
              || isModColoredCarpet(baseId)
              || isModColoredBed(baseId)
              || isModColoredCandle(baseId));
        if (!vanillaTarget) {
          return false;
        }
      }
      return true;
    } else if (dye == null && dyeCount < 2) {
      if (!(dyeCount == 1 && allowSingleVanillaDyeForCandleBase(baseStack, singleDyeStack, hasAnyAdjust))) {
        return false;
      }
    }
    if (!hasRequiredDye) {
      return false;
    }

    // These rules cover a colourless, non-white vanilla wool, carpet, bed or candle. With one dye
    // and no inks, a bed needs the bed-recolour flag, wool needs the wool flag, a candle needs the
    // candle-recolour flag, and carpet is always refused. Two or more dyes need that kind's dye-all
    // flag. One dye combined with any ink skips the single-dye rules.
    if (base == class_1802.field_19044
        || base == class_1802.field_8850
        || base == class_1802.field_8258
        || base == class_1802.field_27025
        || base == class_1802.field_27024) {
      // Applies only while the base has no stored colour. An already tinted stack skips all of
      // these restrictions.
      if (PaleOakItemColor.get(baseStack) == -1) {
        class_2960 baseId = class_7923.field_41178.method_10221(baseStack.method_7909());
        if (baseId != null && "minecraft".equals(baseId.method_12836())) {
          boolean isVanillaWoolCarpetBedOrCandle = VanillaTintTargets.isVanillaWoolOrCarpet(baseId)
                  || VanillaTintTargets.isVanillaBed(baseId)
                  || VanillaTintTargets.isVanillaCandle(baseId);
          boolean isWhite = VanillaTintTargets.isVanillaWhiteWoolCarpetBedOrCandle(baseId);
          if (isVanillaWoolCarpetBedOrCandle && !isWhite) {
              String path = baseId.method_12832();
              boolean isWool = path != null && path.endsWith("_wool");
              boolean isBed = path != null && path.endsWith("_bed");
              boolean isCandle = path != null && path.endsWith("_candle");
              // This bed check runs before the shared single-dye check, and the isBed term there
              // then lets beds through, so for beds the bed flag alone decides.
              if (isBed && dyeCount == 1 && !hasAnyAdjust) {
                if (!BitsAndBalanceCommon.isDisableVanillaBedRecolorExceptFromWhite()) {
                  return false;
                }
              }
              if (dyeCount == 1 && !hasAnyAdjust) {
                if (!isBed && !(disableVanillaWoolRecolorExceptFromWhite() && isWool)
                    && !(disableVanillaCandleRecolorExceptFromCandle() && isCandle)) {
                  return false;
                }
              }
              // This rule applies even when inks are present, unlike the single-dye rules above.
              if (dyeCount >= 2) {
                if (!allowDyeingAllForVanillaBase(baseId)) {
                  return false;
                }
              }
          }
        }
      }
    }

    return true;
  }

  /**
   * Post-processes the core result for dyed pale oak building recipes. The stored colour, or
   * 0xFFFFFF when there is none, is quantized to a registered variant, then swapped for that
   * variant's item with the same count and with the quantized colour written back. Other recipes
   * and empty results pass through unchanged. The quantized value both selects the item and is
   * stored on it, so the item and the stored colour agree.
   */
  public class_1799 assemble(
      class_9694 input,
      class_7225.class_7874 wrapperLookup) {
    class_1799 result = assembleCore(input, wrapperLookup);
    if (result.method_7960() || !isDyedPaleOakBuildingRecipe()) {
      return result;
    }
    int rgb = PaleOakItemColor.get(result);
    if (rgb == -1) {
      rgb = 0x00FFFFFF;
    }
    int quantizedRgb = DyedPaleOakUtil.quantizeRgbForRegisteredVariant(rgb & 0x00FFFFFF);
    class_1792 outItem = dyedPaleOakBuildingOutputItem(quantizedRgb);
    // When no registered item exists for the quantized colour, the unswapped core result, with its
    // unquantized colour, is returned.
    if (outItem == null) {
      return result;
    }
    class_1799 out = new class_1799(outItem, result.method_7947());
    PaleOakItemColor.set(out, quantizedRgb);
    return out;
  }

  private String suffixForBase() {
    if (base == class_1802.field_19044) {
      return "wool";
    }
    if (base == class_1802.field_8850) {
      return "carpet";
    }
    return null;
  }

  /**
   * Repeats the scan from matches, collecting dye stacks in grid order, then tries outputs in a
   * fixed order. The order is: ink-only contrast, the config restrictions, a ready-made vanilla
   * dyed item, an exact custom-dye colour on a white vanilla base, an exact custom-dye colour on a
   * tintable pale oak block, and finally a per-channel average. The first branch that applies
   * returns, so reordering them changes which result a given grid produces. Every output built
   * here has a count of one.
   */
  private class_1799 assembleCore(class_9694 input,
      class_7225.class_7874 wrapperLookup) {
    if (input == null) {
      return class_1799.field_8037;
    }

    if (base == class_1802.field_8260) {
      return class_1799.field_8037;
    }

    class_1799 baseStack = class_1799.field_8037;
    List<class_1799> dyeStacks = new ArrayList<>();
    int dyeUnits = 0;
    int glowInkUnits = 0;
    int inkSacUnits = 0;
    boolean hasRequiredDye = dye == null;

    for (int i = 0; i < input.method_59983(); i++) {
      class_1799 stack = input.method_59984(i);
      if (stack == null || stack.method_7960()) {
        continue;
      }

      // Same scan as in matches. A failure here returns class_1799.field_8037 instead of false.
      if (isBaseMatch(stack)) {
        if (!baseStack.method_7960()) {
          return class_1799.field_8037;
        }
        baseStack = stack;
        continue;
      }

      if (PaleOakDyeUtil.isDye(stack)) {
        if (dye != null) {
          if (!stack.method_31574(dye)) {
            return class_1799.field_8037;
          }
          hasRequiredDye = true;
        } else {
          hasRequiredDye = true;
        }
        dyeUnits++;
        dyeStacks.add(stack);
        continue;
      }

      if (PaleOakDyeUtil.isGlowInk(stack)) {
        glowInkUnits++;
        continue;
      }
      if (PaleOakDyeUtil.isInkSac(stack)) {
        inkSacUnits++;
        continue;
      }
      return class_1799.field_8037;
    }

    if (baseStack.method_7960()) {
      return class_1799.field_8037;
    }

    boolean useColoredWoolOutput = base == class_1802.field_19044
        && (coloredItemForBase(baseStack, "wool") != null);
    boolean useColoredCarpetOutput = base == class_1802.field_8850
        && (coloredItemForBase(baseStack, "carpet") != null);
    boolean useColoredBedOutput = base == class_1802.field_8258
        && (coloredItemForBase(baseStack, "bed") != null);
    boolean useColoredCandleOutput = (base == class_1802.field_27024 || base == class_1802.field_27025)
        && (coloredItemForBase(baseStack, "candle") != null);
    boolean useColoredPaletteOutput = useColoredWoolOutput || useColoredCarpetOutput || useColoredBedOutput || useColoredCandleOutput;

    boolean hasAnyAdjust = glowInkUnits > 0 || inkSacUnits > 0;
    // Ink-only path. The starting colour is the stored colour or, for an uncoloured vanilla wool,
    // carpet, bed, candle or banner, its vanillaDyeTargetBaseRgb. Glow ink contrast is applied
    // before ink sac contrast, each with its unit count.
    if (dyeUnits <= 0) {
      if (!hasAnyAdjust) {
        return class_1799.field_8037;
      }
      if (dye != null) {
        return class_1799.field_8037;
      }

      int existing = PaleOakItemColor.get(baseStack);
      class_2960 baseId = class_7923.field_41178.method_10221(baseStack.method_7909());
      int baseRgb;
      if (existing != -1) {
        baseRgb = existing & 0x00FFFFFF;
      } else if (baseId == null) {
        return class_1799.field_8037;
      } else if (useColoredWoolOutput) {
        baseRgb = baseRgbForStack(baseStack, "wool");
        if (baseRgb == -1) {
          return class_1799.field_8037;
        }
      } else if (useColoredCarpetOutput) {
        baseRgb = baseRgbForStack(baseStack, "carpet");
        if (baseRgb == -1) {
          return class_1799.field_8037;
        }
      } else if (useColoredBedOutput) {
        baseRgb = baseRgbForStack(baseStack, "bed");
        if (baseRgb == -1) {
          return class_1799.field_8037;
        }
      } else if (useColoredCandleOutput) {
        baseRgb = baseRgbForStack(baseStack, "candle");
        if (baseRgb == -1) {
          return class_1799.field_8037;
        }
      } else {
        boolean vanillaTarget = "minecraft".equals(baseId.method_12836())
            && (VanillaTintTargets.isVanillaWoolOrCarpet(baseId)
                || VanillaTintTargets.isVanillaBed(baseId)
                || VanillaTintTargets.isVanillaCandle(baseId)
                || VanillaTintTargets.isVanillaBanner(baseId));
        if (!vanillaTarget) {
          return class_1799.field_8037;
        }
        baseRgb = VanillaTintTargets.vanillaDyeTargetBaseRgb(baseId) & 0x00FFFFFF;
      }

      int adjusted = baseRgb & 0x00FFFFFF;
      adjusted = PaleOakDyeUtil.applyGlowInkContrast(adjusted, glowInkUnits);
      adjusted = PaleOakDyeUtil.applyInkSacContrast(adjusted, inkSacUnits);
      int finalRgb = adjusted & 0x00FFFFFF;

      class_1799 out;
      if (useColoredWoolOutput) {
        class_1792 outBase = coloredWoolForTargetRgb(finalRgb);
        if (outBase == null) {
          outBase = coloredItemForBase(baseStack, "wool");
        }
        if (outBase == null) {
          outBase = baseStack.method_7909();
        }
        out = new class_1799(outBase, 1);
      } else if (useColoredCarpetOutput) {
        class_1792 outBase = coloredCarpetForTargetRgb(finalRgb);
        if (outBase == null) {
          outBase = coloredItemForBase(baseStack, "carpet");
        }
        if (outBase == null) {
          outBase = baseStack.method_7909();
        }
        out = new class_1799(outBase, 1);
      } else if (useColoredBedOutput) {
        class_1792 outBase = coloredBedForTargetRgb(finalRgb);
        if (outBase == null) {
          outBase = coloredItemForBase(baseStack, "bed");
        }
        if (outBase == null) {
          outBase = baseStack.method_7909();
        }
        out = new class_1799(outBase, 1);
      } else if (useColoredCandleOutput) {
        class_1792 outBase = coloredCandleForTargetRgb(finalRgb);
        if (outBase == null) {
          outBase = coloredItemForBase(baseStack, "candle");
        }
        if (outBase == null) {
          outBase = baseStack.method_7909();
        }
        out = new class_1799(outBase, 1);
      } else if (base == class_1802.field_27024
          || base == class_1802.field_27025
          || base == class_1802.field_8258
          || base == class_1802.field_19044
          || base == class_1802.field_8850) {
        // With manual base selection the output keeps the input item. Otherwise the item is picked
        // again as the vanilla variant whose colour name is closest in Oklab to the adjusted
        // colour, falling back to the recipe base when no such item exists. Either way the exact
        // adjusted RGB is stored on it.
        if (BitsAndBalanceCommon.isManualBaseSelection()) {
          out = baseStack.method_46651(1);
        } else {
          String baseName = VanillaDyeBaseSelector.closestVanillaColorNameOklab(adjusted);
          class_1792 outBase = vanillaVariantForColorName(base, baseName);
          if (outBase == null) {
            outBase = base;
          }
          out = new class_1799(outBase, 1);
        }
      } else if (base == class_1802.field_8539) {
        if (BitsAndBalanceCommon.isManualBaseSelection()) {
          out = baseStack.method_46651(1);
        } else {
          String baseName = VanillaDyeBaseSelector.closestVanillaColorNameOklab(adjusted);
          class_1792 outBase = vanillaVariantForColorName(base, baseName);
          if (outBase == null) {
            outBase = base;
          }
          out = new class_1799(outBase, 1);
        }
      } else {
        // Any other base keeps the input item and only gains the stored colour.
        out = baseStack.method_46651(1);
      }

      PaleOakItemColor.set(out, finalRgb);
      maybeSetCustomBannerName(out, finalRgb);
      return out;
    }
    // The same single-dye gate as in matches for free-dye recipes.
    if (dye == null && dyeUnits < 2) {
      boolean allowSingleCustomForDyedVariant = dyeUnits == 1
          && !hasAnyAdjust
          && useColoredPaletteOutput
          && PaleOakDyeUtil.isCustomDye(dyeStacks.getFirst());
      if (!allowSingleCustomForDyedVariant
          && !(dyeUnits == 1 && allowSingleVanillaDyeForCandleBase(baseStack, dyeStacks.getFirst(), hasAnyAdjust))) {
        return class_1799.field_8037;
      }
    }
    if (!hasRequiredDye) {
      return class_1799.field_8037;
    }

    if (useColoredPaletteOutput
        && glowInkUnits == 0
        && inkSacUnits == 0
        && dyeStacks.size() == 1
        && PaleOakItemColor.get(baseStack) == -1) {
      class_2960 baseId0 = class_7923.field_41178.method_10221(baseStack.method_7909());
      boolean isWhiteBase0 = baseId0 != null
          && VanillaTintTargets.isVanillaWhiteWoolCarpetBedOrCandle(baseId0);
      if (!isWhiteBase0 && baseId0 != null) {
        ModDyeColor baseColor = null;
        if (baseColor != null) {
          String nearestVanilla = VanillaDyeBaseSelector.closestVanillaColorNameOklab(baseColor.packedRgb());
          isWhiteBase0 = "white".equals(nearestVanilla);
        }
      }
      class_1799 dyeStack = dyeStacks.getFirst();
      if (isWhiteBase0 && !PaleOakDyeUtil.isCustomDye(dyeStack)) {
        int exact = PaleOakDyeUtil.dyeRgb(dyeStack) & 0x00FFFFFF;
        int finalRgb = exact;
        class_1792 outBase;
        if (useColoredWoolOutput) {
          outBase = coloredWoolForTargetRgb(finalRgb);
          if (outBase == null)
            outBase = coloredItemForBase(baseStack, "wool");
        } else if (useColoredCarpetOutput) {
          outBase = coloredCarpetForTargetRgb(finalRgb);
          if (outBase == null)
            outBase = coloredItemForBase(baseStack, "carpet");
        } else if (useColoredBedOutput) {
          outBase = coloredBedForTargetRgb(finalRgb);
          if (outBase == null)
            outBase = coloredItemForBase(baseStack, "bed");
        } else {
          outBase = coloredCandleForTargetRgb(finalRgb);
          if (outBase == null)
            outBase = coloredItemForBase(baseStack, "candle");
        }
        if (outBase == null) {
          outBase = baseStack.method_7909();
        }
        class_1799 out = new class_1799(outBase, 1);
        PaleOakItemColor.set(out, finalRgb);
        return out;
      }
    }

    // The same restrictions as in matches. A single dye on a non-white vanilla candle passes only
    // when the candle-recolour flag is on.
    if ((base == class_1802.field_19044
        || base == class_1802.field_8850
        || base == class_1802.field_8258
        || base == class_1802.field_27025
        || base == class_1802.field_27024)
        && PaleOakItemColor.get(baseStack) == -1) {
      class_2960 id = class_7923.field_41178.method_10221(baseStack.method_7909());
      if (id != null && "minecraft".equals(id.method_12836())) {
        boolean isVanillaWoolCarpetBedOrCandle = VanillaTintTargets.isVanillaWoolOrCarpet(id)
            || VanillaTintTargets.isVanillaBed(id)
            || VanillaTintTargets.isVanillaCandle(id);
        boolean isWhite = VanillaTintTargets.isVanillaWhiteWoolCarpetBedOrCandle(id);
        if (isVanillaWoolCarpetBedOrCandle && !isWhite) {
        String path = id.method_12832();
        boolean isWool = path != null && path.endsWith("_wool");
        boolean isBed = path != null && path.endsWith("_bed");
        boolean isCandle = path != null && path.endsWith("_candle");
        if (isBed && dyeStacks.size() == 1 && !hasAnyAdjust) {
          if (!BitsAndBalanceCommon.isDisableVanillaBedRecolorExceptFromWhite()) {
            return class_1799.field_8037;
          }
        }
        if (dyeStacks.size() == 1 && !hasAnyAdjust) {
          if (!isBed) {
            if (!(disableVanillaWoolRecolorExceptFromWhite() && isWool)
                && !(disableVanillaCandleRecolorExceptFromCandle() && isCandle)) {
              return class_1799.field_8037;
            }
          }
        }
        if (dyeStacks.size() >= 2) {
          if (!allowDyeingAllForVanillaBase(id)) {
            return class_1799.field_8037;
          }
        }
        }
      }
    }

    // Plain vanilla dyeing. One dye, no inks, and an uncoloured base that is exactly one of the
    // six items vanillaDyedVariantIfWhiteBase knows give the ready-made vanilla item, with no
    // stored colour. A dye whose id is not a minecraft *_dye, or an input that is already a
    // coloured item of the same kind, falls through to the later branches.
    if (!useColoredPaletteOutput
        && glowInkUnits == 0
        && inkSacUnits == 0
        && dyeStacks.size() == 1
        && PaleOakItemColor.get(baseStack) == -1) {
      class_1792 dyeItem = dyeStacks.getFirst().method_7909();
      class_1792 vanillaOut = vanillaDyedVariantIfWhiteBase(baseStack.method_7909(), dyeItem);
      if (vanillaOut != null) {
        return new class_1799(vanillaOut, 1);
      }
    }

    // A custom dye on a white vanilla wool, carpet, bed, candle or banner stores the dye's exact
    // RGB rather than blending it with the base. The output item is chosen as in the ink-only
    // path. Example: a custom dye of 0x3366CC on wool yields the wool variant nearest that colour,
    // carrying 0x3366CC.
    if (glowInkUnits == 0 && inkSacUnits == 0 && dyeStacks.size() == 1 && PaleOakItemColor.get(baseStack) == -1) {
      class_2960 id = class_7923.field_41178.method_10221(baseStack.method_7909());
      boolean isVanillaWhiteBase = id != null
          && (VanillaTintTargets.isVanillaWhiteWoolCarpetBedOrCandle(id)
              || VanillaTintTargets.isVanillaWhiteBanner(id));
      if (isVanillaWhiteBase) {
        class_1799 dyeStack = dyeStacks.getFirst();
        if (PaleOakDyeUtil.isCustomDye(dyeStack)) {
          int exact = PaleOakDyeUtil.dyeRgb(dyeStack) & 0x00FFFFFF;
          int finalRgb = exact;
          class_1799 out;
          if (useColoredWoolOutput) {
            class_1792 outBase = coloredWoolForTargetRgb(finalRgb);
            if (outBase == null)
              outBase = coloredItemForBase(baseStack, "wool");
            if (outBase == null)
              outBase = baseStack.method_7909();
            out = new class_1799(outBase, 1);
          } else if (useColoredCarpetOutput) {
            class_1792 outBase = coloredCarpetForTargetRgb(finalRgb);
            if (outBase == null)
              outBase = coloredItemForBase(baseStack, "carpet");
            if (outBase == null)
              outBase = baseStack.method_7909();
            out = new class_1799(outBase, 1);
          } else if (useColoredBedOutput) {
            class_1792 outBase = coloredBedForTargetRgb(finalRgb);
            if (outBase == null)
              outBase = coloredItemForBase(baseStack, "bed");
            if (outBase == null)
              outBase = baseStack.method_7909();
            out = new class_1799(outBase, 1);
          } else if (useColoredCandleOutput) {
            class_1792 outBase = coloredCandleForTargetRgb(finalRgb);
            if (outBase == null)
              outBase = coloredItemForBase(baseStack, "candle");
            if (outBase == null)
              outBase = baseStack.method_7909();
            out = new class_1799(outBase, 1);
          } else if (base == class_1802.field_19044
              || base == class_1802.field_8850
              || base == class_1802.field_8258
              || base == class_1802.field_27025
              || base == class_1802.field_27024
              || base == class_1802.field_8539) {
            if (BitsAndBalanceCommon.isManualBaseSelection()) {
              out = baseStack.method_46651(1);
            } else {
              String baseName = VanillaDyeBaseSelector.closestVanillaColorNameOklab(exact);
              class_1792 outBase = vanillaVariantForColorName(base, baseName);
              if (outBase == null) {
                outBase = base;
              }
              out = new class_1799(outBase, 1);
            }
          } else {
            out = baseStack.method_46651(1);
          }
          PaleOakItemColor.set(out, finalRgb);
          maybeSetCustomBannerName(out, finalRgb);
          return out;
        }
      }
    }

    if (useColoredPaletteOutput
        && glowInkUnits == 0
        && inkSacUnits == 0
        && dyeStacks.size() == 1) {
      class_1799 dyeStack = dyeStacks.getFirst();
      if (PaleOakDyeUtil.isCustomDye(dyeStack)) {
        int exact = PaleOakDyeUtil.dyeRgb(dyeStack) & 0x00FFFFFF;
        int finalRgb = exact;
        class_1792 outBase;
        if (useColoredWoolOutput) {
          outBase = coloredWoolForTargetRgb(finalRgb);
          if (outBase == null)
            outBase = coloredItemForBase(baseStack, "wool");
        } else if (useColoredCarpetOutput) {
          outBase = coloredCarpetForTargetRgb(finalRgb);
          if (outBase == null)
            outBase = coloredItemForBase(baseStack, "carpet");
        } else if (useColoredBedOutput) {
          outBase = coloredBedForTargetRgb(finalRgb);
          if (outBase == null)
            outBase = coloredItemForBase(baseStack, "bed");
        } else {
          outBase = coloredCandleForTargetRgb(finalRgb);
          if (outBase == null)
            outBase = coloredItemForBase(baseStack, "candle");
        }
        if (outBase == null) {
          outBase = baseStack.method_7909();
        }
        class_1799 out = new class_1799(outBase, 1);
        PaleOakItemColor.set(out, finalRgb);
        return out;
      }
    }

    if (glowInkUnits == 0 && inkSacUnits == 0 && dyeStacks.size() == 1 && PaleOakItemColor.get(baseStack) == -1) {
      class_2960 id = class_7923.field_41178.method_10221(baseStack.method_7909());
      // A custom dye on a tintable vanilla pale oak block keeps the block item and stores the
      // dye's exact RGB.
      if (id != null && VanillaTintTargets.isTintableVanillaPaleOakBlock(id)) {
        class_1799 dyeStack = dyeStacks.getFirst();
        if (PaleOakDyeUtil.isCustomDye(dyeStack)) {
          int exact = PaleOakDyeUtil.dyeRgb(dyeStack) & 0x00FFFFFF;
          class_1799 out = baseStack.method_46651(1);
          PaleOakItemColor.set(out, exact);
          return out;
        }
      }
    }

    // Blend path. The base colour joins the mix unless it is dropped. It comes from the stored
    // colour first, otherwise from the vanilla blend colour for wool, carpet, candle and banner,
    // or from the bed colour for beds. A white base with two or more dyes contributes nothing, so
    // the dyes are averaged on their own.
    class_2960 baseId = class_7923.field_41178.method_10221(baseStack.method_7909());
    List<Integer> mix = new ArrayList<>(1 + dyeStacks.size());
    int existing = PaleOakItemColor.get(baseStack);

    int baseRgb = -1;
    if (existing != -1) {
      baseRgb = existing & 0x00FFFFFF;
    } else if (useColoredWoolOutput) {
      baseRgb = baseRgbForStack(baseStack, "wool");
    } else if (useColoredCarpetOutput) {
      baseRgb = baseRgbForStack(baseStack, "carpet");
    } else if (useColoredBedOutput) {
      baseRgb = baseRgbForStack(baseStack, "bed");
    } else if (useColoredCandleOutput) {
      baseRgb = baseRgbForStack(baseStack, "candle");
    } else if (VanillaTintTargets.isVanillaWoolOrCarpet(baseId)
        || VanillaTintTargets.isVanillaCandle(baseId)
        || VanillaTintTargets.isVanillaBanner(baseId)) {
      boolean isWhiteBase = dyeStacks.size() >= 2 && VanillaTintTargets.isVanillaWhiteWoolCarpetBedOrCandle(baseId);
      if (isWhiteBase) {
        baseRgb = -1;
      } else {
        baseRgb = VanillaTintTargets.vanillaDyeTargetBlendBaseRgb(baseId) & 0x00FFFFFF;
      }
    } else if (VanillaTintTargets.isVanillaBed(baseId)) {
      if (dyeStacks.size() >= 2 && VanillaTintTargets.isVanillaWhiteBed(baseId)) {
        baseRgb = -1;
      } else {
        baseRgb = VanillaTintTargets.vanillaBedBaseRgb(baseId) & 0x00FFFFFF;
      }
    }

    // Repeats the white-base drop for any uncoloured base with two or more dyes, whichever branch
    // above set baseRgb.
    if (existing == -1 && dyeStacks.size() >= 2) {
      boolean isWhiteBase = baseId != null && VanillaTintTargets.isVanillaWhiteWoolCarpetBedOrCandle(baseId);
      if (!isWhiteBase && baseId != null) {
        ModDyeColor baseColor = null;
        if (baseColor != null) {
          String nearestVanilla = VanillaDyeBaseSelector.closestVanillaColorNameOklab(baseColor.packedRgb());
          isWhiteBase = "white".equals(nearestVanilla);
        }
      }
      if (isWhiteBase) {
        baseRgb = -1;
      }
    }

    // -1 means no base colour, so an uncoloured base of an unrecognised kind adds nothing to the
    // mix.
    if (baseRgb != -1) {
      mix.add(baseRgb & 0x00FFFFFF);
    }

    for (class_1799 dyeStack : dyeStacks) {
      mix.add(PaleOakDyeUtil.dyeRgb(dyeStack) & 0x00FFFFFF);
    }

    // Keeps count above zero for the divisions below. Each mix entry weighs the same, so every dye
    // stack counts as much as the base.
    if (mix.isEmpty()) {
      return class_1799.field_8037;
    }

    // Channels are summed in longs and divided with truncation. Example: 0xFF0000 and 0x0000FF
    // give r=127, g=0, b=127, that is 0x7F007F. The three entries 0xFF0000, 0x00FF00 and 0x0000FF
    // give 85 per channel, that is 0x555555.
    long rSum = 0;
    long gSum = 0;
    long bSum = 0;
    for (int rgb : mix) {
      rSum += ((rgb >>> 16) & 0xFF);
      gSum += ((rgb >>> 8) & 0xFF);
      bSum += (rgb & 0xFF);
    }
    int count = mix.size();
    int r = (int) (rSum / count);
    int g = (int) (gSum / count);
    int b = (int) (bSum / count);

    int blended = ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    // Contrast is applied after averaging, glow ink first, so the inks adjust the blended colour
    // rather than any one input.
    blended = PaleOakDyeUtil.applyGlowInkContrast(blended, glowInkUnits);
    blended = PaleOakDyeUtil.applyInkSacContrast(blended, inkSacUnits);

    if (useColoredPaletteOutput) {
      int finalRgb = blended & 0x00FFFFFF;
      class_1792 outBase;
      if (useColoredWoolOutput) {
        outBase = coloredWoolForTargetRgb(finalRgb);
        if (outBase == null)
          outBase = coloredItemForBase(baseStack, "wool");
      } else if (useColoredCarpetOutput) {
        outBase = coloredCarpetForTargetRgb(finalRgb);
        if (outBase == null)
          outBase = coloredItemForBase(baseStack, "carpet");
      } else if (useColoredBedOutput) {
        outBase = coloredBedForTargetRgb(finalRgb);
        if (outBase == null)
          outBase = coloredItemForBase(baseStack, "bed");
      } else {
        outBase = coloredCandleForTargetRgb(finalRgb);
        if (outBase == null)
          outBase = coloredItemForBase(baseStack, "candle");
      }
      if (outBase == null) {
        outBase = baseStack.method_7909();
      }
      class_1799 out = new class_1799(outBase, 1);
      PaleOakItemColor.set(out, finalRgb);
      maybeSetCustomBannerName(out, finalRgb);
      return out;
    }

    class_1799 out;
    if (base == class_1802.field_19044
        || base == class_1802.field_8850
        || base == class_1802.field_27025
        || base == class_1802.field_27024) {
      // With the candle-recolour flag on, an uncoloured vanilla candle other than the two base
      // items keeps its own item and only its stored colour changes. Without that, the variant
      // would be picked again by nearest colour.
      boolean preserveInputCandleVariant = false;
      if (base == class_1802.field_27024 || base == class_1802.field_27025) {
        if (disableVanillaCandleRecolorExceptFromCandle() && PaleOakItemColor.get(baseStack) == -1) {
          class_2960 inId = class_7923.field_41178.method_10221(baseStack.method_7909());
          if (inId != null
              && "minecraft".equals(inId.method_12836())
              && VanillaTintTargets.isVanillaCandle(inId)
              && !baseStack.method_31574(class_1802.field_27024)
              && !baseStack.method_31574(class_1802.field_27025)) {
            preserveInputCandleVariant = true;
          }
        }
      }

      if (preserveInputCandleVariant) {
        out = baseStack.method_46651(1);
      } else {
        if (BitsAndBalanceCommon.isManualBaseSelection()) {
          out = baseStack.method_46651(1);
        } else {
          String baseName = VanillaDyeBaseSelector.closestVanillaColorNameOklab(blended);
          class_1792 outBase = vanillaVariantForColorName(base, baseName);
          if (outBase == null) {
            outBase = base;
          }
          out = new class_1799(outBase, 1);
        }
      }
    } else if (base == class_1802.field_8258) {
      // Beds follow the same choice between manual selection and nearest Oklab colour name, with
      // the bed suffix.
      if (BitsAndBalanceCommon.isManualBaseSelection()) {
        out = baseStack.method_46651(1);
      } else {
        String baseName = VanillaDyeBaseSelector.closestVanillaColorNameOklab(blended);
        class_1792 outBase = vanillaVariantForColorName(base, baseName);
        if (outBase == null) {
          outBase = base;
        }
        out = new class_1799(outBase, 1);
      }
    } else if (base == class_1802.field_8539) {
      if (BitsAndBalanceCommon.isManualBaseSelection()) {
        out = baseStack.method_46651(1);
      } else {
        String baseName = VanillaDyeBaseSelector.closestVanillaColorNameOklab(blended);
        class_1792 outBase = vanillaVariantForColorName(base, baseName);
        if (outBase == null) {
          outBase = base;
        }
        out = new class_1799(outBase, 1);
      }
    } else {
      // Bases outside the wool, carpet, candle, bed and banner kinds keep the input item.
      out = baseStack.method_46651(1);
    }

    PaleOakItemColor.set(out, blended);
    // Banner naming runs last, so it checks the final output item and names it after the final
    // blended colour.
    maybeSetCustomBannerName(out, blended);
    return out;
  }

  /**
   * Returns the single shared Serializer instance.
   */
  @Override
  public class_1865<? extends class_3955> method_8119() {
    return Serializer.INSTANCE;
  }

  @Override
  public class_3956<class_3955> method_17716() {
    return class_3956.field_17545;
  }

  @Override
  public List<class_10295> method_64664() {
    return List.of();
  }

  /**
   * Placement pairs the base ingredient, widened to every dyed variant for building recipes, with
   * either the fixed dye or all sixteen DYES. It therefore covers only the base and dye layout and
   * does not include inks.
   */
  @Override
  public class_9887 method_61671() {
    class_1856 baseIngredient = isDyedPaleOakBuildingRecipe()
        ? dyedPaleOakBuildingPlacementIngredient()
        : class_1856.method_8101(base);
    if (dye != null) {
      return class_9887.method_61686(List.of(baseIngredient, class_1856.method_8101(dye)));
    }
    return class_9887.method_61686(List.of(baseIngredient, DYES));
  }

  /**
   * Every recipe with the same base returns the same string whatever its dye, namely
   * pale_oak_dyeing/ followed by the base id.
   */
  @Override
  public String method_8112() {
    return "pale_oak_dyeing/" + String.valueOf(class_7923.field_41178.method_10221(base));
  }

  @Override
  public class_7710 method_45441() {
    return category;
  }

  @Override
  public boolean method_8118() {
    return false;
  }

  /**
   * Reads and writes the three recipe fields for both data and network forms. Both forms build
   * instances through the public constructor.
   */
  public static final class Serializer implements class_1865<PaleOakDyeRecipe> {
    public static final Serializer INSTANCE = new Serializer();

    /**
     * base is required, dye is optional and becomes null when absent, and category defaults to
     * class_7710.field_40251. The round trip maps null to an empty Optional and back, so a
     * free-dye recipe stays free-dye.
     */
    private static final MapCodec<PaleOakDyeRecipe> CODEC =
        RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                class_7923.field_41178.method_39673().fieldOf("base").forGetter(r -> r.base),
                class_7923.field_41178.method_39673().optionalFieldOf("dye")
                    .forGetter(r -> Optional.ofNullable(r.dye)),
                class_7710.field_40252.optionalFieldOf(
                    "category",
                    class_7710.field_40251)
                    .forGetter(r -> r.category))
                .apply(instance, (base, dye, category) -> new PaleOakDyeRecipe(
                    base,
                    dye.orElse(null),
                    category)));

    /**
     * Network form of the same three fields. The encode and decode order is base, then optional
     * dye, then category, and both sides must keep that order.
     */
    private static final class_9139<class_9129, PaleOakDyeRecipe> STREAM_CODEC =
        class_9139.method_56436(
            class_9135.method_56365(class_7924.field_41197),
            r -> r.base,
            class_9135.method_56382(class_9135.method_56365(class_7924.field_41197)),
            r -> Optional.ofNullable(r.dye),
            class_7710.field_48353,
            r -> r.category,
            (base, dye, category) -> new PaleOakDyeRecipe(
                base,
                dye.orElse(null),
                category));

    /**
     * Private so that INSTANCE remains the only serializer.
     */
    private Serializer() {
    }

    @Override
    public MapCodec<PaleOakDyeRecipe> method_53736() {
      return CODEC;
    }

    @Override
    public class_9139<class_9129, PaleOakDyeRecipe> method_56104() {
      return STREAM_CODEC;
    }
  }
}
