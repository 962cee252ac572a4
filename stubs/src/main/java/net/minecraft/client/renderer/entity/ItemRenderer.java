// Stand-in for Minecraft's ItemRenderer: writes an item's model quads, coloured by the item colours, into its render type's buffer.
package net.minecraft.client.renderer.entity;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.ItemModelShaper;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private final ItemModelShaper itemModelShaper = new ItemModelShaper();

    /** Draws the stack with its model. */
    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int light, int overlay, PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
        if (stack.isEmpty()) {
            return;
        }
        render(stack, displayContext, false, poseStack, bufferSource, light, overlay, getModel(stack, level, null, seed));
    }

    /** The model the stack is drawn with. */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        // Level, entity and seed are ignored, so item overrides are never resolved as they are in
        // the game.
        return itemModelShaper.getItemModel(stack.getItem());
    }

    public void render(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack, MultiBufferSource bufferSource,
                       int light, int overlay, BakedModel model) {
        // Unlike the game, no transform for displayContext or leftHand is applied before drawing.
        VertexConsumer consumer = bufferSource.getBuffer(ItemBlockRenderTypes.getRenderType(stack, true));
        // Seeded once for all seven getQuads calls, while the game reseeds it with 42 before each.
        RandomSource random = RandomSource.create(42L);
        renderQuadList(poseStack, consumer, model.getQuads(null, null, random), stack, light, overlay);
        for (Direction direction : Direction.values()) {
            renderQuadList(poseStack, consumer, model.getQuads(null, direction, random), stack, light, overlay);
        }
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
