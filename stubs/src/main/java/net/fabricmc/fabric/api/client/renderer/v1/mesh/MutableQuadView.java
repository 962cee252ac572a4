// Stand-in for Fabric API's MutableQuadView: a quad being emitted, its four positions (block units) and cull face, changeable.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import net.minecraft.core.Direction;

public interface MutableQuadView {
    float x(int vertex);

    float y(int vertex);

    float z(int vertex);

    MutableQuadView pos(int vertex, float x, float y, float z);

    /** The face the quad is culled by, or null. */
    Direction cullFace();

    MutableQuadView cullFace(Direction face);
}
