package org.telsalin.bitsandbalance.potions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionBrewing;

import org.telsalin.bitsandbalance.common.potions.PotionFeatureFlags;
import org.telsalin.bitsandbalance.common.registry.ContentRegistrar;

/**
 * The mod's potions and their brewing recipes, for the families the potion config names
 * (withering, levitation, haste, glowing, bioluminescence, displacement, returning): each family's
 * base potion from a plain vanilla reagent, its long variant with redstone and its strong one with
 * glowstone, where the effect has a duration or a level to raise.
 */
public final class CustomBrewing {
    private static final List<Rule> RULES = new ArrayList<>();

    private CustomBrewing() {
    }

    /** One brewing step: the reagent turns the input potion into the result, for that family. */
    public record Rule(String family, Identifier inputPotion, Identifier reagentItem, Identifier resultPotion) {
    }

    /** The rules as loaded; empty until loadDefaults runs. */
    public static List<Rule> rules() {
        return Collections.unmodifiableList(RULES);
    }

    /** Replaces the rules with the defaults: one rule a line. */
    public static void loadDefaults() {
        RULES.clear();
        rule("withering", "minecraft:awkward", "minecraft:wither_rose", "bitsandbalance:withering");
        rule("withering", "bitsandbalance:withering", "minecraft:redstone", "bitsandbalance:long_withering");
        rule("withering", "bitsandbalance:withering", "minecraft:glowstone_dust", "bitsandbalance:strong_withering");
        rule("levitation", "minecraft:awkward", "minecraft:shulker_shell", "bitsandbalance:levitation");
        rule("levitation", "bitsandbalance:levitation", "minecraft:redstone", "bitsandbalance:long_levitation");
        rule("levitation", "bitsandbalance:levitation", "minecraft:glowstone_dust", "bitsandbalance:strong_levitation");
        rule("haste", "minecraft:awkward", "minecraft:gold_nugget", "bitsandbalance:haste");
        rule("haste", "bitsandbalance:haste", "minecraft:redstone", "bitsandbalance:long_haste");
        rule("haste", "bitsandbalance:haste", "minecraft:glowstone_dust", "bitsandbalance:strong_haste");
        rule("glowing", "minecraft:awkward", "minecraft:glow_ink_sac", "bitsandbalance:glowing");
        rule("glowing", "bitsandbalance:glowing", "minecraft:redstone", "bitsandbalance:long_glowing");
        rule("bioluminescence", "bitsandbalance:glowing", "minecraft:glow_berries", "bitsandbalance:bioluminescence");
        rule("bioluminescence", "bitsandbalance:bioluminescence", "minecraft:redstone", "bitsandbalance:long_bioluminescence");
        rule("bioluminescence", "bitsandbalance:bioluminescence", "minecraft:glowstone_dust", "bitsandbalance:strong_bioluminescence");
        rule("displacement", "minecraft:awkward", "minecraft:chorus_fruit", "bitsandbalance:displacement");
        rule("displacement", "bitsandbalance:displacement", "minecraft:glowstone_dust", "bitsandbalance:strong_displacement");
        rule("returning", "bitsandbalance:displacement", "minecraft:echo_shard", "bitsandbalance:returning");
    }

    private static void rule(String family, String inputPotion, String reagentItem, String resultPotion) {
        RULES.add(new Rule(family, Identifier.parse(inputPotion), Identifier.parse(reagentItem), Identifier.parse(resultPotion)));
    }

    /**
     * Declares the potions, once per game. Each one's effect is looked up by id when the potion
     * is made, so the effects must be registered first.
     */
    public static void registerPotions(ContentRegistrar registrar) {
        if (BuiltInRegistries.POTION.containsKey(id("withering"))) {
            return;
        }
        potion(registrar, "withering", "minecraft:wither", 400, 0);
        potion(registrar, "long_withering", "minecraft:wither", 800, 0);
        potion(registrar, "strong_withering", "minecraft:wither", 200, 1);
        potion(registrar, "levitation", "minecraft:levitation", 400, 0);
        potion(registrar, "long_levitation", "minecraft:levitation", 1200, 0);
        potion(registrar, "strong_levitation", "minecraft:levitation", 200, 1);
        potion(registrar, "haste", "minecraft:haste", 3600, 0);
        potion(registrar, "long_haste", "minecraft:haste", 9600, 0);
        potion(registrar, "strong_haste", "minecraft:haste", 1800, 1);
        potion(registrar, "glowing", "minecraft:glowing", 3600, 0);
        potion(registrar, "long_glowing", "minecraft:glowing", 9600, 0);
        potion(registrar, "bioluminescence", "bitsandbalance:bioluminescence", 3600, 0);
        potion(registrar, "long_bioluminescence", "bitsandbalance:bioluminescence", 9600, 0);
        potion(registrar, "strong_bioluminescence", "bitsandbalance:bioluminescence", 1800, 1);
        potion(registrar, "displacement", "bitsandbalance:displacement", 1, 0);
        potion(registrar, "strong_displacement", "bitsandbalance:displacement", 1, 1);
        potion(registrar, "returning", "bitsandbalance:returning", 1, 0);
    }

    private static void potion(ContentRegistrar registrar, String path, String effect, int duration, int amplifier) {
        String name = path.replaceFirst("^(long|strong)_", "");
        registrar.registerPotion(id(path), () -> {
            Holder<MobEffect> holder = BuiltInRegistries.MOB_EFFECT.get(Identifier.parse(effect)).orElseThrow();
            return new Potion(name, new MobEffectInstance(holder, duration, amplifier));
        });
    }

    /**
     * Adds the rules of the enabled families to the brewing stand's recipes; a rule naming a potion
     * or item that is not registered is left out.
     */
    public static void addMixes(PotionBrewing.Builder builder, Predicate<String> familyEnabled) {
        if (RULES.isEmpty()) {
            loadDefaults();
        }
        for (Rule rule : RULES) {
            Optional<Holder.Reference<Potion>> input = BuiltInRegistries.POTION.get(rule.inputPotion());
            Optional<Item> reagent = BuiltInRegistries.ITEM.getOptional(rule.reagentItem());
            Optional<Holder.Reference<Potion>> result = BuiltInRegistries.POTION.get(rule.resultPotion());
            if (familyEnabled.test(rule.family()) && input.isPresent() && reagent.isPresent() && result.isPresent()) {
                builder.addMix(input.get(), reagent.get(), result.get());
            }
        }
    }

    /**
     * The potion config's gate, as {@link PotionFeatureFlags} holds it: custom brewing on, and the
     * family on; bioluminescence also needs glowing, returning also needs displacement.
     */
    public static boolean isFamilyEnabled(String family) {
        if (!PotionFeatureFlags.isCustomBrewingEnabled()) {
            return false;
        }
        return switch (family) {
            case "withering" -> PotionFeatureFlags.isWitheringPotionEnabled();
            case "levitation" -> PotionFeatureFlags.isLevitationPotionEnabled();
            case "haste" -> PotionFeatureFlags.isHastePotionEnabled();
            case "glowing" -> PotionFeatureFlags.isGlowingPotionEnabled();
            case "bioluminescence" -> PotionFeatureFlags.isGlowingPotionEnabled() && PotionFeatureFlags.isBioluminescencePotionEnabled();
            case "displacement" -> PotionFeatureFlags.isDisplacementPotionEnabled();
            case "returning" -> PotionFeatureFlags.isDisplacementPotionEnabled() && PotionFeatureFlags.isReturningPotionEnabled();
            default -> false;
        };
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("bitsandbalance", path);
    }
}
