// Stand-in for Minecraft's StonecutterMenu: the recipes offered for the input stack, as the game sets them up when the input changes.
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SelectableRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.Level;

public class StonecutterMenu {
    private final ContainerLevelAccess access;
    private final Level level;
    private SelectableRecipe.SingleInputSet<StonecutterRecipe> recipesForInput = SelectableRecipe.SingleInputSet.empty();
    private ItemStack input = ItemStack.EMPTY;
    public final Container container = new SimpleContainer(1);
    final Slot inputSlot = new Slot(container, 0);

    public StonecutterMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        this.access = access;
        this.level = inventory.player.level();
        ((SimpleContainer) container).setChangeListener(() -> slotsChanged(container));
    }

    public Slot getInputSlot() {
        return inputSlot;
    }

    public SelectableRecipe.SingleInputSet<StonecutterRecipe> getVisibleRecipes() {
        return recipesForInput;
    }

    /** The list is set up again when another item is put in. */
    public void slotsChanged(Container container) {
        ItemStack stack = inputSlot.getItem();
        // The game also clears the chosen recipe and the result slot at this point, but this stub
        // does neither.
        if (!stack.is(input.getItem())) {
            input = stack.copy();
            setupRecipeList(stack);
        }
    }

    private void setupRecipeList(ItemStack stack) {
        // Outside a server level the list stays empty here, while the game also fills it on the
        // client from the recipes that were sent to it.
        recipesForInput = stack.isEmpty() || !(level instanceof ServerLevel serverLevel)
                ? SelectableRecipe.SingleInputSet.empty()
                : serverLevel.getServer().getRecipeManager().stonecutterRecipes().selectByInput(stack);
    }
}
