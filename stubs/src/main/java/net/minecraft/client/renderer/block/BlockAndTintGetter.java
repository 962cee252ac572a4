// Stand-in for Minecraft's client-side BlockAndTintGetter (the level a block model is meshed from): the world's block and tint getter as the renderer sees it, with the light it reads.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;

public interface BlockAndTintGetter extends net.minecraft.world.level.BlockAndTintGetter {
    int getBrightness(LightLayer layer, BlockPos pos);
}
