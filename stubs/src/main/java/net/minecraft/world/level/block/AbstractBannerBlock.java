// Stand-in for Minecraft's AbstractBannerBlock: the banners (a plain block here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class AbstractBannerBlock extends Block {
    protected AbstractBannerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
