/*
 * Describes a JEI recipe category that previews a base stack next to its pale oak tint results,
 * using a blank fixed-size background, an icon drawn from a supplied class_1799 and a title built
 * from a key. setRecipe lays out each PaleOakTintPreviewRecipe as one input slot holding the base
 * and one output slot holding every entry of its outputs list.
 */
package org.telsalin.bitsandbalance.fabric.compat.jei;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.class_1799;

public final class PaleOakTintPreviewCategory implements IRecipeCategory<PaleOakTintPreviewRecipe> {
        /**
         * Shared id in the bitsandbalance namespace; recipes added under this type are the ones
         * JEI hands to this category.
         */
        public static final RecipeType<PaleOakTintPreviewRecipe> TYPE = RecipeType.create("bitsandbalance", "pale_oak_tint_preview", PaleOakTintPreviewRecipe.class);

        private final IDrawable background;
        private final IDrawable icon;

        public PaleOakTintPreviewCategory(IGuiHelper guiHelper, class_1799 iconStack) {
                // Fixed body size for the preview.
                int width = 124 + 8;
                int height = 36;

                this.background = guiHelper.createBlankDrawable(width, height);
                this.icon = guiHelper.createDrawableItemStack(iconStack);
        }

        @Override
        public RecipeType<PaleOakTintPreviewRecipe> getRecipeType() {
                return TYPE;
        }

        @Override
        public net.minecraft.class_2561 getTitle() {
                return net.minecraft.class_2561.method_43471("jei.bitsandbalance.pale_oak_tint_preview.title");
        }

        @Override
        public IDrawable getBackground() {
                return background;
        }

        @Override
        public IDrawable getIcon() {
                return icon;
        }

        public int getWidth() {
                return background.getWidth();
        }

        public int getHeight() {
                return background.getHeight();
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, PaleOakTintPreviewRecipe recipe, IFocusGroup focuses) {
                // Base item on the left; all tinted variants cycle in a single output slot on the right.
                int x0 = 4;
                int y0 = 10;
                // Input sits at (4, 10) and output at (86, 10), the same row, both inside the 132
                // by 36 background.
                builder.addSlot(RecipeIngredientRole.INPUT, x0, y0).addItemStack(recipe.base());

                List<class_1799> outputs = recipe.outputs();
                int outX = 86;
                int outY = 10;
                builder.addSlot(RecipeIngredientRole.OUTPUT, outX, outY).addItemStacks(outputs);
        }
}
