// Stand-in for Minecraft's ItemRenderer: writes an item's quads, coloured by the item colours, into its render type's buffer.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private static final Identifier ITEM_ATLAS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");

    /** Draws the stack: a block item as its block's model, any other item as one untinted quad. */
    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int light, int overlay, PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
        if (stack.isEmpty()) {
            return;
        }
        List<BakedQuad> quads = new ArrayList<>();
        if (stack.getItem() instanceof BlockItem blockItem) {
            BakedModel model = Minecraft.getInstance().getBlockRenderer().getBlockModel(blockItem.getBlock().defaultBlockState());
            for (Direction direction : Direction.values()) {
                quads.addAll(model.getQuads(blockItem.getBlock().defaultBlockState(), direction, RandomSource.create(seed)));
            }
        } else {
            quads.add(new BakedQuad(-1, Direction.SOUTH));
        }
        renderQuadList(poseStack, bufferSource.getBuffer(RenderType.itemEntityTranslucentCull(ITEM_ATLAS)), quads, stack, light, overlay);
    }

    public void renderQuadList(PoseStack poseStack, VertexConsumer consumer, List<BakedQuad> quads, ItemStack stack, int light, int overlay) {
        PoseStack.Pose pose = poseStack.last();
        for (BakedQuad quad : quads) {
            int color = quad.isTinted() ? Minecraft.getInstance().getItemColors().getColor(stack, quad.getTintIndex()) : -1;
            consumer.putBulkData(pose, quad, (color >> 16 & 0xFF) / 255.0F, (color >> 8 & 0xFF) / 255.0F, (color & 0xFF) / 255.0F,
                    (color >>> 24) / 255.0F, light, overlay);
        }
    }
}
