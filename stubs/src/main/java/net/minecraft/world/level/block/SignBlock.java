// Stand-in for Minecraft's SignBlock: a sign of a wood type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

public abstract class SignBlock extends Block {
    private final WoodType type;

    protected SignBlock(WoodType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
    }

    public WoodType type() {
        return type;
    }

    /** Which way the sign's face turns (the stand-in's signs all face south). */
    public float getYRotationDegrees(BlockState state) {
        return 0.0F;
    }

    /** The wood of a sign block; oak for any other block. */
    public static WoodType getWoodType(Block block) {
        return block instanceof SignBlock sign ? sign.type() : WoodType.OAK;
    }
}
