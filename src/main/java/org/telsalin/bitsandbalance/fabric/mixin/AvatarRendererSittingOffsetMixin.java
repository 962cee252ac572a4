/*
 * Looks up the entity behind each AvatarRenderState by its id and decides whether it is sitting
 * from FabricClientState. For the local player that is the client's own sitting flag; every other
 * player counts only if its UUID is in the synced set. For a sitting player the Y of the
 * renderer's returned offset is shifted down.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.telsalin.bitsandbalance.fabric.client.FabricClientState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps the returned render offset and lowers sitting players that are not riding
 * anything by a fixed seat height.
 */
@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererSittingOffsetMixin {

    /**
     * Added to the Y of the returned offset; for example, an offset of (0, 0, 0) becomes (0,
     * -0.65, 0).
     */
    private static final double SITTING_RENDER_Y_OFFSET = -0.65;

    @Inject(method = "getRenderOffset(Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;)Lnet/minecraft/world/phys/Vec3;", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$applySittingRenderOffset(AvatarRenderState state, CallbackInfoReturnable<Vec3> cir) {
        // Any failure is swallowed, so the renderer keeps its own offset instead of breaking the
        // frame.
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc == null || mc.level == null) {
                return;
            }

            // The render state carries only an id; an id missing from the client level yields
            // null, which fails the Player check below.
            int entityId = state.id;
            Entity entity = mc.level.getEntity(entityId);
            if (!(entity instanceof Player player)) {
                return;
            }

            if (player.isPassenger()) {
                return;
            }

            // The local player is matched by UUID so that the client-side sitting flag applies
            // only to it.
            boolean isLocal = mc.player != null && mc.player.getUUID().equals(player.getUUID());
            boolean sitting = (isLocal && FabricClientState.sitting) || FabricClientState.SYNCED_SITTING_PLAYERS.contains(player.getUUID());
            if (!sitting) {
                return;
            }

            Vec3 original = cir.getReturnValue();
            // A null offset is treated as zero so the seat offset still applies.
            if (original == null) {
                original = Vec3.ZERO;
            }
            cir.setReturnValue(original.add(0.0, SITTING_RENDER_Y_OFFSET, 0.0));
        } catch (Throwable ignored) {
        }
    }
}
