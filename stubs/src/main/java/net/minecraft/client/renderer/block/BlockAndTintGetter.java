// Stand-in for Minecraft's client-side BlockAndTintGetter (the level a block model is meshed from): the world's block and tint getter as the renderer sees it.
package net.minecraft.client.renderer.block;

public interface BlockAndTintGetter extends net.minecraft.world.level.BlockAndTintGetter {
}
