/*
 * A unique boolean on each entity holds the flag, exposed through SoulFireBurnAccess. A hook at
 * the end of every server-side tick recomputes it from the block at the entity's position and
 * passes it to FabricSoulFireBurnSync only when it differs from the stored value.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.entity.SoulFireBurnAccess;
import org.telsalin.bitsandbalance.fabric.network.FabricSoulFireBurnSync;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the soul-fire flag of every entity: burning that starts in soul fire stays soul fire until
 * it goes out or the entity walks into plain fire. Each change reaches the clients.
 */
@Mixin(Entity.class)
public abstract class SoulFireBurnEntityMixin implements SoulFireBurnAccess {
    @Unique
    private boolean bitsandbalance$soulFireBurn;

    @Override
    public boolean bitsandbalance$isSoulFireBurn() {
        return bitsandbalance$soulFireBurn;
    }

    @Override
    public void bitsandbalance$setSoulFireBurn(boolean value) {
        bitsandbalance$soulFireBurn = value;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void bitsandbalance$trackSoulFireBurn(CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        // Only the server computes the flag; client-side entities skip the recomputation.
        if (self.level().isClientSide()) {
            return;
        }
        BlockState inside = self.level().getBlockState(self.blockPosition());
        // Worked cases for a burning entity: standing in soul fire gives true, already
        // soul-burning in any block but plain fire keeps true, and standing in plain fire gives
        // false. An entity not on fire always gives false.
        boolean soulFireBurn = self.isOnFire()
                && (inside.is(Blocks.SOUL_FIRE) || (bitsandbalance$soulFireBurn && !inside.is(Blocks.FIRE)));
        if (soulFireBurn != bitsandbalance$soulFireBurn) {
            bitsandbalance$soulFireBurn = soulFireBurn;
            FabricSoulFireBurnSync.syncIfServer(self, soulFireBurn);
        }
    }
}
