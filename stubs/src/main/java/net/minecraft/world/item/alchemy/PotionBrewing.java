// Stand-in for Minecraft's PotionBrewing: the brewing stand's recipes, built at server start with each loader's hook into the builder.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.registry.FabricBrewingRecipeRegistryBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;

/**
 * Holds the brewing stand's containers and potion mixes, built once by bootstrap through the
 * Builder. Unlike Minecraft, which registers splash and lingering bottles, container mixes such as
 * gunpowder and every vanilla recipe, this stub registers only the potion bottle and two water
 * mixes, and mix and hasMix look at potion mixes alone.
 */
public class PotionBrewing {
    public static final PotionBrewing EMPTY = new PotionBrewing(List.of(), List.of());

    private final List<Item> containers;
    private final List<Mix> potionMixes;

    PotionBrewing(List<Item> containers, List<Mix> potionMixes) {
        this.containers = List.copyOf(containers);
        this.potionMixes = List.copyOf(potionMixes);
    }

    /** The vanilla recipes the mod's chains start from, then Fabric API's build event and NeoForge's registration event. */
    public static PotionBrewing bootstrap(RegistryAccess registryAccess) {
        Builder builder = new Builder();
        builder.addContainer(Items.POTION);
        builder.addMix(Potions.WATER, Items.NETHER_WART, Potions.AWKWARD);
        builder.addMix(Potions.WATER, Items.REDSTONE, Potions.MUNDANE);
        FabricBrewingRecipeRegistryBuilder.BUILD.invoker().build(builder);
        NeoForge.EVENT_BUS.post(new RegisterBrewingRecipesEvent(builder, registryAccess));
        return builder.build();
    }

    public boolean isIngredient(ItemStack stack) {
        return potionMixes.stream().anyMatch(mix -> stack.is(mix.ingredient()));
    }

    public boolean isContainer(ItemStack stack) {
        return containers.stream().anyMatch(stack::is);
    }

    /** Whether the reagent turns the potion into another. */
    public boolean hasMix(ItemStack potion, ItemStack reagent) {
        return isContainer(potion) && findMix(potion, reagent).isPresent();
    }

    /** The potion the reagent turns it into, or the potion unchanged. */
    public ItemStack mix(ItemStack reagent, ItemStack potion) {
        if (potion.isEmpty() || !isContainer(potion)) {
            return potion;
        }
        return findMix(potion, reagent).map(mix -> {
            ItemStack result = potion.copy();
            result.set(DataComponents.POTION_CONTENTS, potion.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).withPotion(mix.to()));
            return result;
        }).orElse(potion);
    }

    private Optional<Mix> findMix(ItemStack potion, ItemStack reagent) {
        PotionContents contents = potion.get(DataComponents.POTION_CONTENTS);
        if (contents == null) {
            return Optional.empty();
        }
        return potionMixes.stream().filter(mix -> contents.is(mix.from()) && reagent.is(mix.ingredient())).findFirst();
    }

    record Mix(Holder<Potion> from, Item ingredient, Holder<Potion> to) {
    }

    public static class Builder {
        private final List<Item> containers = new ArrayList<>();
        private final List<Mix> potionMixes = new ArrayList<>();

        public void addContainer(Item container) {
            containers.add(container);
        }

        public void addMix(Holder<Potion> input, Item reagent, Holder<Potion> output) {
            potionMixes.add(new Mix(input, reagent, output));
        }

        public PotionBrewing build() {
            return new PotionBrewing(containers, potionMixes);
        }
    }
}
