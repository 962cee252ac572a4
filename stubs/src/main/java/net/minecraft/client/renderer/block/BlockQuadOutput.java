// Stand-in for Minecraft's BlockQuadOutput: where the model renderer puts each quad of a block, at the block's offset in its section.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.geometry.BakedQuad;

@FunctionalInterface
public interface BlockQuadOutput {
    void put(float x, float y, float z, BakedQuad quad);
}
