// Stand-in for Minecraft's EntityRenderState: what an entity renderer extracts from an entity to draw it.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public int lightCoords;
}
