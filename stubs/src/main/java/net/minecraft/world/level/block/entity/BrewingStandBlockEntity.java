// Stand-in for Minecraft's BrewingStandBlockEntity: three bottles, a reagent and blaze powder; a brew takes 400 ticks and turns each bottle by the level's brewing recipes.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BrewingStandBlockEntity extends BlockEntity {
    public static final int INGREDIENT_SLOT = 3;
    public static final int FUEL_SLOT = 4;
    private static final int BREW_TIME = 400;

    /**
     * Never saved, since saveAdditional and loadAdditional are not overridden, unlike Minecraft's
     * stand, which stores slots, brew time and fuel.
     */
    private final List<ItemStack> items = new ArrayList<>(List.of(ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY));
    private int brewTime;
    private int fuel;
    private Item ingredient;

    public BrewingStandBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BREWING_STAND, pos, state);
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, BrewingStandBlockEntity stand) {
        ItemStack fuelStack = stand.items.get(FUEL_SLOT);
        if (stand.fuel <= 0 && fuelStack.is(Items.BLAZE_POWDER)) {
            stand.fuel = 20;
            fuelStack.shrink(1);
        }
        boolean brewable = isBrewable(level.potionBrewing(), stand.items);
        ItemStack ingredientStack = stand.items.get(INGREDIENT_SLOT);
        if (stand.brewTime > 0) {
            stand.brewTime--;
            if (stand.brewTime == 0 && brewable) {
                doBrew(level.potionBrewing(), stand.items);
            } else if (!brewable || !ingredientStack.is(stand.ingredient)) {
                stand.brewTime = 0;
            }
        } else if (brewable && stand.fuel > 0) {
            stand.fuel--;
            stand.brewTime = BREW_TIME;
            stand.ingredient = ingredientStack.getItem();
        }
    }

    private static boolean isBrewable(PotionBrewing brewing, List<ItemStack> items) {
        ItemStack ingredient = items.get(INGREDIENT_SLOT);
        if (ingredient.isEmpty() || !brewing.isIngredient(ingredient)) {
            return false;
        }
        for (int slot = 0; slot < 3; slot++) {
            if (!items.get(slot).isEmpty() && brewing.hasMix(items.get(slot), ingredient)) {
                return true;
            }
        }
        return false;
    }

    private static void doBrew(PotionBrewing brewing, List<ItemStack> items) {
        ItemStack ingredient = items.get(INGREDIENT_SLOT);
        for (int slot = 0; slot < 3; slot++) {
            items.set(slot, brewing.mix(ingredient, items.get(slot)));
        }
        // No crafting remainder is kept or dropped and no brew sound plays, both of which
        // Minecraft's stand does here.
        ingredient.shrink(1);
    }
}
