// Stand-in for Minecraft's BlockAndTintGetter: what a block colour provider reads.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
