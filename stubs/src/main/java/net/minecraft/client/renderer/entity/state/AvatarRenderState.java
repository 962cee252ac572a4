// Stand-in for Minecraft's AvatarRenderState: what a player's renderer extracts from the player for one frame.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState {
    /** The entity's id. */
    public int id;
    public boolean isCrouching;
}
