// Stand-in for Minecraft's FaceBakery: bakes one face of a box (0..16 units) into a quad: its corners in block units in the game's vertex order, the sprite's atlas UVs, the tint index.
package net.minecraft.client.renderer.block.model;

import org.joml.Vector3f;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.core.Direction;

public class FaceBakery {
    /** Ints per vertex: x, y, z, colour, u, v, light, normal. */
    public static final int VERTEX_STRIDE = 8;

    public BakedQuad bakeQuad(Vector3f from, Vector3f to, BlockElementFace face, TextureAtlasSprite sprite, Direction facing,
                              BlockModelRotation rotation, BlockElementRotation elementRotation, boolean shade) {
        float[][] corners = corners(facing, from.x() / 16.0F, from.y() / 16.0F, from.z() / 16.0F, to.x() / 16.0F, to.y() / 16.0F, to.z() / 16.0F);
        float[] uv = face.uv.uvs;
        // Vertex 0 takes (u0, v0), 1 (u0, v1), 2 (u1, v1), 3 (u1, v0), as the game lays a face out.
        float[][] uvs = {{uv[0], uv[1]}, {uv[0], uv[3]}, {uv[2], uv[3]}, {uv[2], uv[1]}};
        int[] vertices = new int[4 * VERTEX_STRIDE];
        for (int vertex = 0; vertex < 4; vertex++) {
            int offset = vertex * VERTEX_STRIDE;
            vertices[offset] = Float.floatToRawIntBits(corners[vertex][0]);
            vertices[offset + 1] = Float.floatToRawIntBits(corners[vertex][1]);
            vertices[offset + 2] = Float.floatToRawIntBits(corners[vertex][2]);
            vertices[offset + 3] = -1;
            vertices[offset + 4] = Float.floatToRawIntBits(sprite.getU(uvs[vertex][0] / 16.0F));
            vertices[offset + 5] = Float.floatToRawIntBits(sprite.getV(uvs[vertex][1] / 16.0F));
        }
        return new BakedQuad(vertices, face.tintIndex, facing, sprite, shade);
    }

    /** The four corners of the box's face toward facing, wound counter-clockwise seen from outside. */
    public static float[][] corners(Direction facing, float x0, float y0, float z0, float x1, float y1, float z1) {
        return switch (facing) {
            case DOWN -> new float[][] {{x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}};
            case UP -> new float[][] {{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}};
            case NORTH -> new float[][] {{x1, y1, z0}, {x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}};
            case SOUTH -> new float[][] {{x0, y1, z1}, {x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}};
            case WEST -> new float[][] {{x0, y1, z0}, {x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}};
            case EAST -> new float[][] {{x1, y1, z1}, {x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}};
        };
    }
}
