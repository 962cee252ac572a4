/*
 * Declares a resource key naming the enchantment bitsandbalance:aerodynamic in the enchantment
 * registry. The enchantment itself is defined elsewhere and is resolved through this key.
 */
package org.telsalin.bitsandbalance.enchantments;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ModEnchantments {

    private ModEnchantments() {
    }

    public static final ResourceKey<Enchantment> AERODYNAMIC = ResourceKey.create(
            Registries.ENCHANTMENT,
            Identifier.fromNamespaceAndPath("bitsandbalance", "aerodynamic")
    );
}
