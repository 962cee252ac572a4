// Stand-in for Fabric API's QuadEmitter: where a model emits its quads; the transforms pushed on it apply to each quad emitted.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import net.minecraft.client.resources.model.geometry.BakedQuad;

public interface QuadEmitter extends MutableQuadView {
    /** Takes the quad's positions, face and tint. */
    QuadEmitter fromBakedQuad(BakedQuad quad);

    /** Hands the quad on (through the transforms) and starts the next. */
    QuadEmitter emit();

    void pushTransform(QuadTransform transform);

    void popTransform();
}
