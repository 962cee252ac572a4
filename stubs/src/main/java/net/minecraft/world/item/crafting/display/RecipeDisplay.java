// Stand-in for Minecraft's RecipeDisplay: how a recipe book shows a recipe (no recipe book here).
package net.minecraft.world.item.crafting.display;

public interface RecipeDisplay {
}
