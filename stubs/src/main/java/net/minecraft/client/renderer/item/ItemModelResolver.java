// Stand-in for Minecraft's ItemModelResolver: fills a render state from a stack with the quads of the model the item renderer draws it with (a block item: its block's model, as the mods may change it).
package net.minecraft.client.renderer.item;

import java.util.List;

import org.joml.Vector3f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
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
        BakedModel model = Minecraft.getInstance().getItemRenderer().getModel(stack, level, owner, seed);
        RandomSource random = RandomSource.create(seed);
        for (int side = -1; side < Direction.values().length; side++) {
            for (net.minecraft.client.renderer.block.model.BakedQuad quad : model.getQuads(null, side < 0 ? null : Direction.values()[side], random)) {
                quads.add(convert(quad));
            }
        }
    }

    /** The older quad (vertices of 8 ints: position, colour, UV...) as an item quad. */
    private static BakedQuad convert(net.minecraft.client.renderer.block.model.BakedQuad quad) {
        int[] vertices = quad.getVertices();
        int stride = vertices.length / 4;
        Vector3f[] positions = new Vector3f[4];
        long[] uvs = new long[4];
        for (int vertex = 0; vertex < 4; vertex++) {
            int offset = vertex * stride;
            positions[vertex] = new Vector3f(Float.intBitsToFloat(vertices[offset]), Float.intBitsToFloat(vertices[offset + 1]), Float.intBitsToFloat(vertices[offset + 2]));
            uvs[vertex] = (long) vertices[offset + 4] << 32 | vertices[offset + 5] & 0xFFFFFFFFL;
        }
        return new BakedQuad(positions[0], positions[1], positions[2], positions[3], uvs[0], uvs[1], uvs[2], uvs[3], quad.getDirection(),
                new BakedQuad.MaterialInfo(quad.getSprite(), ChunkSectionLayer.CUTOUT, null, null, null, quad.getTintIndex(), null, 0));
    }
}
