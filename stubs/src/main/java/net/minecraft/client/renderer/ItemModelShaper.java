// Stand-in for Minecraft's ItemModelShaper (before item models): an item's model is its block's, or one untinted quad for any other item.
package net.minecraft.client.renderer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

public class ItemModelShaper {
    private static final BakedModel FLAT = (state, side, random) -> side == Direction.SOUTH ? List.of(new BakedQuad(-1, Direction.SOUTH)) : List.of();

    public BakedModel getItemModel(Item item) {
        return item instanceof BlockItem blockItem ? getModelManager().getBlockModel(blockItem.getBlock().defaultBlockState()) : FLAT;
    }

    public ModelManager getModelManager() {
        return Minecraft.getInstance().getModelManager();
    }
}
