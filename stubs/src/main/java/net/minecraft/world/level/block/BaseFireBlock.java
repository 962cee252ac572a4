// Stand-in for Minecraft's BaseFireBlock: fire and soul fire; an entity standing in it catches fire (Entity.tick).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BaseFireBlock extends Block {
    public BaseFireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
