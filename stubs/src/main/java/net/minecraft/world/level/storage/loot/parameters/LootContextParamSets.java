// Stand-in for Minecraft's LootContextParamSets: the kinds of loot rolls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

import net.minecraft.util.context.ContextKeySet;

public final class LootContextParamSets {
    public static final ContextKeySet CHEST = new ContextKeySet(Set.of(LootContextParams.ORIGIN));

    private LootContextParamSets() {
    }
}
