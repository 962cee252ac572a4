package org.telsalin.bitsandbalance.fabric.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

import org.joml.Vector3f;

/**
 * Draws model parts shifted up or down, for blocks resting on or hanging from a half-block
 * surface (EnhancedSlabHelper.getVisualYOffset).
 */
public final class EnhancedSlabTerrainModelOffset {
    private EnhancedSlabTerrainModelOffset() {
    }

    /**
     * Replaces each part of the list by one whose quads are moved yOffset blocks along Y. With
     * forceUnculled every quad is served unculled, since a shifted face no longer lies on the side
     * of the block its neighbour would hide.
     */
    public static void wrapPartsInPlace(List<BlockStateModelPart> parts, float yOffset, boolean forceUnculled) {
        for (int i = 0; i < parts.size(); i++) {
            BlockStateModelPart part = parts.get(i);
            if (part == null) {
                continue;
            }
            parts.set(i, side -> {
                List<BakedQuad> quads = new ArrayList<>();
                if (forceUnculled && side != null) {
                    return quads;
                }
                List<BakedQuad> source = new ArrayList<>(part.getQuads(side));
                if (forceUnculled) {
                    for (Direction direction : Direction.values()) {
                        source.addAll(part.getQuads(direction));
                    }
                }
                for (BakedQuad quad : source) {
                    quads.add(shifted(quad, yOffset));
                }
                return quads;
            });
        }
    }

    private static BakedQuad shifted(BakedQuad quad, float yOffset) {
        return new BakedQuad(shifted(quad.position0(), yOffset), shifted(quad.position1(), yOffset), shifted(quad.position2(), yOffset),
                shifted(quad.position3(), yOffset), quad.packedUV0(), quad.packedUV1(), quad.packedUV2(), quad.packedUV3(),
                quad.direction(), quad.materialInfo());
    }

    private static Vector3f shifted(org.joml.Vector3fc position, float yOffset) {
        return new Vector3f(position.x(), position.y() + yOffset, position.z());
    }
}
