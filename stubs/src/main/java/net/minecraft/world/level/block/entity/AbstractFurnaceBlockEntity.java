// Stand-in for Minecraft's AbstractFurnaceBlockEntity: input, fuel and result slots; burns fuel and cooks the input by its recipe, a tick at a time.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractFurnaceBlockEntity extends BlockEntity {
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_FUEL = 1;
    public static final int SLOT_RESULT = 2;
    private static final int DEFAULT_COOK_TIME = 200;

    /**
     * These slots and the timers below are never saved, since saveAdditional and loadAdditional
     * are not overridden, unlike Minecraft's furnace.
     */
    private final List<ItemStack> items = new ArrayList<>(List.of(ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY));
    private final RecipeType<? extends AbstractCookingRecipe> recipeType;
    private int litTimeRemaining;
    private int litTotalTime;
    private int cookingTimer;
    private int cookingTotalTime;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, RecipeType<? extends AbstractCookingRecipe> recipeType) {
        super(type, pos, state);
        this.recipeType = recipeType;
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    /** A new input restarts the cooking, timed by its recipe. */
    public void setItem(int slot, ItemStack stack) {
        ItemStack old = items.get(slot);
        items.set(slot, stack);
        if (slot == SLOT_INPUT && !(!stack.isEmpty() && ItemStack.isSameItemSameComponents(old, stack)) && level instanceof ServerLevel serverLevel) {
            cookingTotalTime = getTotalCookTime(serverLevel, this);
            cookingTimer = 0;
            setChanged();
        }
    }

    public boolean isLit() {
        return litTimeRemaining > 0;
    }

    private Optional<RecipeHolder<AbstractCookingRecipe>> recipeFor(ServerLevel level) {
        @SuppressWarnings("unchecked")
        RecipeType<AbstractCookingRecipe> type = (RecipeType<AbstractCookingRecipe>) recipeType;
        return level.getServer().getRecipeManager().getRecipeFor(type, new SingleRecipeInput(items.get(SLOT_INPUT)), level);
    }

    private static int getTotalCookTime(ServerLevel level, AbstractFurnaceBlockEntity furnace) {
        return furnace.recipeFor(level).map(holder -> holder.value().cookingTime()).orElse(DEFAULT_COOK_TIME);
    }

    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        boolean wasLit = furnace.isLit();
        if (furnace.isLit()) {
            furnace.litTimeRemaining--;
        }
        ItemStack fuel = furnace.items.get(SLOT_FUEL);
        ItemStack input = furnace.items.get(SLOT_INPUT);
        if (furnace.isLit() || !fuel.isEmpty() && !input.isEmpty()) {
            ItemStack result = input.isEmpty() ? ItemStack.EMPTY : furnace.recipeFor(level)
                    .map(holder -> holder.value().assemble(new SingleRecipeInput(input), level.registryAccess())).orElse(ItemStack.EMPTY);
            boolean canBurn = canBurn(result, furnace.items.get(SLOT_RESULT));
            if (!furnace.isLit() && canBurn) {
                furnace.litTimeRemaining = level.fuelValues().burnDuration(fuel);
                furnace.litTotalTime = furnace.litTimeRemaining;
                if (furnace.isLit()) {
                    // Only shrinks the fuel, while Minecraft's furnace puts the item's crafting
                    // remainder, such as the empty bucket after lava, into a fuel slot left empty.
                    fuel.shrink(1);
                }
            }
            if (furnace.isLit() && canBurn) {
                furnace.cookingTimer++;
                if (furnace.cookingTimer == furnace.cookingTotalTime) {
                    furnace.cookingTimer = 0;
                    furnace.cookingTotalTime = getTotalCookTime(level, furnace);
                    ItemStack output = furnace.items.get(SLOT_RESULT);
                    if (output.isEmpty()) {
                        furnace.items.set(SLOT_RESULT, result.copy());
                    } else {
                        output.grow(result.getCount());
                    }
                    // No recipe use is recorded for experience and the wet sponge does not fill a
                    // bucket in the fuel slot, both of which Minecraft's furnace does here.
                    input.shrink(1);
                }
            } else {
                furnace.cookingTimer = 0;
            }
        } else if (furnace.cookingTimer > 0) {
            furnace.cookingTimer = Math.max(0, furnace.cookingTimer - 2);
        }
        if (wasLit != furnace.isLit()) {
            level.setBlock(pos, state.setValue(AbstractFurnaceBlock.LIT, furnace.isLit()), 3);
        }
    }

    private static boolean canBurn(ItemStack result, ItemStack output) {
        return !result.isEmpty() && (output.isEmpty() || ItemStack.isSameItemSameComponents(output, result) && output.getCount() + result.getCount() <= output.getMaxStackSize());
    }
}
