// Stand-in for Minecraft's ChunkSectionLayer: the terrain pass a quad is drawn in.
package net.minecraft.client.renderer.chunk;

public enum ChunkSectionLayer {
    SOLID,
    CUTOUT,
    TRANSLUCENT
}
