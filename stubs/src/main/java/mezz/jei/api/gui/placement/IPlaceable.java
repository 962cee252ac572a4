// Stand-in for JEI's IPlaceable: a widget placed in a recipe's area.
package mezz.jei.api.gui.placement;

public interface IPlaceable<THIS> {
    THIS setPosition(int x, int y);

    THIS setPosition(int x, int y, int availableWidth, int availableHeight, HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment);
}
