/*
 * Gates data-pack resources on this mod's potion settings, and the condition is written in JSON as
 * a single "feature" string. register() adds the condition type to Fabric's registry. That has to
 * happen before resources load, or entries using the "bitsandbalance:custom_brewing_enabled" id
 * cannot be decoded. When Fabric evaluates a resource, test() reads static FabricPotionConfig
 * flags. It does not use the registry lookup it is given.
 */
package org.telsalin.bitsandbalance.fabric.potions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.fabricmc.fabric.api.resource.conditions.v1.ResourceCondition;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditionType;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;

import org.telsalin.bitsandbalance.fabric.config.FabricPotionConfig;

public record FabricCustomBrewingResourceCondition(String feature) implements ResourceCondition {
    /**
     * Maps the JSON field "feature" directly to the record component and back, so a condition
     * carries nothing but that string.
     */
    private static final MapCodec<FabricCustomBrewingResourceCondition> CODEC =
            Codec.STRING.fieldOf("feature").xmap(
                    FabricCustomBrewingResourceCondition::new,
                    FabricCustomBrewingResourceCondition::feature
            );

    private static final ResourceConditionType<FabricCustomBrewingResourceCondition> TYPE =
            ResourceConditionType.create(
                    Identifier.fromNamespaceAndPath("bitsandbalance", "custom_brewing_enabled"),
                    CODEC
            );

    public static void register() {
        ResourceConditions.register(TYPE);
    }

    @Override
    public ResourceConditionType<?> getType() {
        return TYPE;
    }

    @Override
    public boolean test(RegistryOps.RegistryInfoLookup registryInfoLookup) {
        // The global custom-brewing switch overrides every per-feature flag, so turning it off
        // rejects all features.
        if (!FabricPotionConfig.enableCustomBrewing) {
            return false;
        }

        return switch (feature) {
            case "withering" -> FabricPotionConfig.enableWitheringPotion;
            case "levitation" -> FabricPotionConfig.enableLevitationPotion;
            case "haste" -> FabricPotionConfig.enableHastePotion;
            case "glowing" -> FabricPotionConfig.enableGlowingPotion;
            // Bioluminescence is tied to the glowing flag and returning to the displacement flag,
            // so each needs both switches on.
            case "bioluminescence" -> FabricPotionConfig.enableGlowingPotion && FabricPotionConfig.enableBioluminescencePotion;
            case "displacement" -> FabricPotionConfig.enableDisplacementPotion;
            case "returning" -> FabricPotionConfig.enableDisplacementPotion && FabricPotionConfig.enableReturningPotion;
            // Unrecognised or misspelled feature names evaluate to false, so the guarded resource
            // is not loaded.
            default -> false;
        };
    }
}
