// Stand-in for Minecraft's CeilingHangingSignBlock: a sign hanging from the block above.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class CeilingHangingSignBlock extends Block {
    public CeilingHangingSignBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
