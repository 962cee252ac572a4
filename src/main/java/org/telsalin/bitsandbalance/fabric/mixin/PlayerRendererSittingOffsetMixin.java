/*
 * Lowers the vector returned by getRenderOffset by 0.65 on Y for players who are sitting. For the
 * local player the flag comes from FabricClientState.sitting, and for every other player it comes
 * from membership in FabricClientState.SYNCED_SITTING_PLAYERS. The offset is left alone when
 * method_5765 is true for the player.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_1007;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_742;

import org.telsalin.bitsandbalance.fabric.client.FabricClientState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1007.class)
public abstract class PlayerRendererSittingOffsetMixin {

    /**
     * Added to whatever Y offset the original method returned, so a result of (0, 0, 0) becomes
     * (0, -0.65, 0).
     */
    private static final double SITTING_RENDER_Y_OFFSET = -0.65D;

    @Inject(
            method = "getRenderOffset(Lnet/minecraft/client/player/AbstractClientPlayer;F)Lnet/minecraft/world/phys/Vec3;",
            at = @At("RETURN"),
            cancellable = true
    )
    private void bitsandbalance$applySittingRenderOffset(
            class_742 player,
            float partialTick,
            CallbackInfoReturnable<class_243> cir
    ) {
        if (player.method_5765()) {
            return;
        }

        class_310 minecraft = class_310.method_1551();
        // A player is treated as the local one when its method_5667 value equals the client
        // player's, and the null checks make this false when no client player exists.
        boolean isLocalPlayer = minecraft != null
                && minecraft.field_1724 != null
                && minecraft.field_1724.method_5667().equals(player.method_5667());

        // Only the local player uses the local flag; others rely on the synced set, so a remote
        // player missing from it renders at the normal height.
        boolean sitting = isLocalPlayer
                ? FabricClientState.sitting
                : FabricClientState.SYNCED_SITTING_PLAYERS.contains(player.method_5667());
        if (!sitting) {
            return;
        }

        cir.setReturnValue(cir.getReturnValue().method_1031(0.0D, SITTING_RENDER_Y_OFFSET, 0.0D));
    }
}
