// Stand-in for JEI's IRecipeExtrasBuilder: the widgets a category adds to a recipe beside its slots.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.placement.IPlaceable;
import net.minecraft.network.chat.Component;

public interface IRecipeExtrasBuilder {
    IPlaceable<?> addAnimatedRecipeArrow(int ticksPerCycle);

    IPlaceable<?> addAnimatedRecipeFlame(int cookTime);

    ITextWidget addText(Component text, int maxWidth, int maxHeight);
}
