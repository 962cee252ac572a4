// Stand-in for Minecraft's BakedQuad: a baked face, its four vertices and what it is drawn with (its tint index among them).
package net.minecraft.client.resources.model.geometry;

import org.joml.Vector3fc;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public record BakedQuad(
        Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
        long packedUV0, long packedUV1, long packedUV2, long packedUV3,
        Direction direction,
        MaterialInfo materialInfo) {

    public Vector3fc position(int vertex) {
        return switch (vertex) {
            case 0 -> position0;
            case 1 -> position1;
            case 2 -> position2;
            default -> position3;
        };
    }

    public long packedUV(int vertex) {
        return switch (vertex) {
            case 0 -> packedUV0;
            case 1 -> packedUV1;
            case 2 -> packedUV2;
            default -> packedUV3;
        };
    }

    public record MaterialInfo(
            TextureAtlasSprite sprite,
            ChunkSectionLayer layer,
            RenderType itemRenderType,
            RenderType itemGlintRenderType,
            RenderType itemGlintSpecialRenderType,
            int tintIndex,
            Direction shadeDirectionOverride,
            int lightEmission) {

        public boolean isTinted() {
            return tintIndex != -1;
        }
    }
}
