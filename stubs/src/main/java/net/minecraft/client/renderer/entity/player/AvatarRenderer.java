// Stand-in for Minecraft's AvatarRenderer: the player renderer; a crouching player is drawn 2/16 block lower.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class AvatarRenderer {
    public AvatarRenderState createRenderState(Player player, float partialTick) {
        AvatarRenderState state = new AvatarRenderState();
        state.id = player.getId();
        state.isCrouching = player.isShiftKeyDown();
        return state;
    }

    /** How far from the entity's position the model is drawn. */
    public Vec3 getRenderOffset(AvatarRenderState state) {
        return state.isCrouching ? new Vec3(0.0D, -2.0D / 16.0D, 0.0D) : Vec3.ZERO;
    }
}
