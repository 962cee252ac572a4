/*
 * Gives server chunks a chance to migrate enhanced-slab block entities before they are stored.
 * When the chunk belongs to a ServerLevel and the migration helper reports it handled the block
 * entity, vanilla setBlockEntity is cancelled, so that entity is never added. Client chunks and
 * unhandled entities continue normally.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.telsalin.bitsandbalance.fabric.mechanics.FabricEnhancedSlabLegacyMigration;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelChunk.class)
public abstract class LevelChunkEnhancedSlabLegacyBlockEntityMixin {

    /**
     * The chunk's owning level, checked to tell server chunks from client ones.
     */
    @Shadow
    @Final
    private Level level;

    @Inject(method = "setBlockEntity", at = @At("HEAD"), cancellable = true)
    private void bitsandbalance$migrateRejectedEnhancedSlabBlockEntity(final BlockEntity blockEntity,
            final CallbackInfo ci) {
        if (level instanceof ServerLevel serverLevel &&
                FabricEnhancedSlabLegacyMigration.migrateRejectedBlockEntity(serverLevel, blockEntity)) {
            ci.cancel();
        }
    }
}
