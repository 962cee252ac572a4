// Stand-in for Minecraft's EntityRenderDispatcher: hands out the renderer of an entity (players only here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.player.Player;

public class EntityRenderDispatcher {
    private final AvatarRenderer playerRenderer = new AvatarRenderer();

    public AvatarRenderer getPlayerRenderer(Player player) {
        return playerRenderer;
    }
}
