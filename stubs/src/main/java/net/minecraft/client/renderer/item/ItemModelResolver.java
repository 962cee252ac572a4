// Stand-in for Minecraft's ItemModelResolver: fills a render state from a stack; a block item draws its block's model, any other item one untinted quad.
package net.minecraft.client.renderer.item;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState renderState, ItemStack stack, ItemDisplayContext displayContext, Level level, LivingEntity owner, int seed) {
        renderState.clear();
        if (stack.isEmpty()) {
            return;
        }
        List<BakedQuad> quads = renderState.newLayer().prepareQuadList();
        if (stack.getItem() instanceof BlockItem blockItem) {
            List<BlockStateModelPart> parts = new ArrayList<>();
            Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(blockItem.getBlock().defaultBlockState())
                    .collectParts(RandomSource.create(seed), parts);
            for (BlockStateModelPart part : parts) {
                quads.addAll(part.getQuads(null));
                for (Direction direction : Direction.values()) {
                    quads.addAll(part.getQuads(direction));
                }
            }
        } else {
            Vector3f corner = new Vector3f();
            quads.add(new BakedQuad(corner, corner, corner, corner, 0L, 0L, 0L, 0L, Direction.SOUTH,
                    new BakedQuad.MaterialInfo(null, ChunkSectionLayer.CUTOUT, null, null, null, -1, null, 0)));
        }
    }
}
