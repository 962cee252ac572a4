// Stand-in for Minecraft's ModelPart: a part of an entity or special item model, drawn as one face in the colour given.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class ModelPart {
    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int color) {
        for (int vertex = 0; vertex < 4; vertex++) {
            consumer.addVertex(vertex & 1, vertex >> 1, 0.0F).setColor(color).setUv(0.0F, 0.0F).setOverlay(overlay).setLight(light).setNormal(0.0F, 0.0F, 1.0F);
        }
    }
}
