// Stand-in for Minecraft's BlockFaceUV: a face's UV rectangle in 0..16 sprite units (u0, v0, u1, v1) and its rotation.
package net.minecraft.client.renderer.block.model;

public class BlockFaceUV {
    public float[] uvs;
    public final int rotation;

    public BlockFaceUV(float[] uvs, int rotation) {
        this.uvs = uvs;
        this.rotation = rotation;
    }
}
