/*
 * Adds the mod's custom potion rules to NeoForge's brewing registration event as plain potion
 * mixes, but only when a Create-family mod is present. Each rule's three identifiers are looked up
 * in the built-in registries. A rule with any unresolved entry is logged and skipped. The
 * remaining rules go to the event's builder, and a count is logged at the end.
 */
package org.telsalin.bitsandbalance.compat;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;

import org.telsalin.bitsandbalance.BitsAndBalance;
import org.telsalin.bitsandbalance.potions.CustomBrewing;

public final class CreateAutomatedBrewingCompat {

    private CreateAutomatedBrewingCompat() {
    }

    public static void onRegisterBrewingRecipes(RegisterBrewingRecipesEvent event) {
        // Without a Create-family mod the method returns before touching the rule list, so no
        // mixes are added.
        if (!CreateCompat.isCreateFamilyLoaded()) {
            return;
        }

        // The rule list may not be populated yet when the event fires, so the defaults are loaded
        // here to make sure there is something to register.
        if (CustomBrewing.rules().isEmpty()) {
            CustomBrewing.loadDefaults();
        }

        int registered = 0;
        for (CustomBrewing.Rule rule : CustomBrewing.rules()) {
            Holder<Potion> inputPotion = potion(rule.inputPotion());
            Item reagent = item(rule.reagentItem());
            Holder<Potion> resultPotion = potion(rule.resultPotion());

            // One unknown identifier is enough to skip the rule. For example, a reagent from a mod
            // that is not installed drops only that rule and logs it at debug level, and the loop
            // moves on.
            if (inputPotion == null || reagent == null || resultPotion == null) {
                BitsAndBalance.LOGGER.debug(
                        "[{}] Skipping Create automated brewing rule with missing registry entry: {}",
                        "bitsandbalance",
                        rule
                );
                continue;
            }

            event.getBuilder().addMix(inputPotion, reagent, resultPotion);
            registered++;
        }

        // The info line appears only when at least one mix was added. When every rule was skipped
        // or the list is empty, the method stays silent.
        if (registered > 0) {
            BitsAndBalance.LOGGER.info(
                    "[{}] Registered {} custom potion mix(es) for Create automated brewing",
                    "bitsandbalance",
                    registered
            );
        }
    }

    /**
     * Gives null for an unregistered id instead of throwing. A found potion is wrapped as a
     * registry holder, because the builder's addMix takes holders.
     */
    private static Holder<Potion> potion(Identifier id) {
        return BuiltInRegistries.POTION.getOptional(id).map(BuiltInRegistries.POTION::wrapAsHolder).orElse(null);
    }

    private static Item item(Identifier id) {
        return BuiltInRegistries.ITEM.getOptional(id).orElse(null);
    }
}
