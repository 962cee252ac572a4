// Stand-in for Minecraft's BakedQuad of the BakedModel era: a face with its tint index.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

public class BakedQuad {
    private final int tintIndex;
    private final Direction direction;

    public BakedQuad(int tintIndex, Direction direction) {
        this.tintIndex = tintIndex;
        this.direction = direction;
    }

    public boolean isTinted() {
        return tintIndex != -1;
    }

    public int getTintIndex() {
        return tintIndex;
    }

    public Direction getDirection() {
        return direction;
    }
}
