/*
 * Mixin accessor that lets a LevelRenderer, cast to BioluminescenceLevelRendererAccess, mark a
 * section dirty so it is scheduled for rebuilding.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.client.renderer.LevelRenderer;

import org.telsalin.bitsandbalance.common.client.BioluminescenceLevelRendererAccess;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(LevelRenderer.class)
public interface LevelRendererAccessor extends BioluminescenceLevelRendererAccess {
    /**
     * Mixin's Invoker implements this override by calling setSectionDirty directly, passing the
     * coordinates and important flag through unchanged.
     */
    @Override
    @Invoker("setSectionDirty")
    void bitsandbalance$scheduleChunkRebuild(int chunkX, int chunkY, int chunkZ, boolean important);
}
