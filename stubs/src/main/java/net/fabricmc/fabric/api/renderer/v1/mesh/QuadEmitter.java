// Stand-in for Fabric API's QuadEmitter (renderer API v1): where a model emits quads, from vanilla quads.
package net.fabricmc.fabric.api.renderer.v1.mesh;

import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;

public interface QuadEmitter {
    QuadEmitter fromVanilla(BakedQuad quad, RenderMaterial material, Direction cullFace);

    QuadEmitter colorIndex(int colorIndex);

    QuadEmitter color(int c0, int c1, int c2, int c3);

    QuadEmitter emit();
}
