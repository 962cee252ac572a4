// Stand-in for Minecraft's Enchantment: an enchantment as data, its name and its definition (the levels it goes to).
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description, Enchantment.EnchantmentDefinition definition) {
    public int getMaxLevel() {
        return definition.maxLevel();
    }

    public int getMinLevel() {
        return 1;
    }

    public record EnchantmentDefinition(int weight, int maxLevel) {
    }
}
