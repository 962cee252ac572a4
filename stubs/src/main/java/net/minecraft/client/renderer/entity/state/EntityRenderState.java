// Stand-in for Minecraft's EntityRenderState: what an entity renderer extracts from an entity to draw it.
package net.minecraft.client.renderer.entity.state;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class EntityRenderState {
    public int lightCoords;
    public int outlineColor;
    public double distanceToCameraSq;
    public boolean isDiscrete;
    public Component nameTag;
    public Vec3 nameTagAttachment;
    public List<LeashState> leashStates;

    /** A lead from the entity to its holder. */
    public static class LeashState {
        public Vec3 start = Vec3.ZERO;
        public Vec3 end = Vec3.ZERO;
    }
}
