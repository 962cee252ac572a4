// Stand-in for Minecraft's PistonHeadRenderState: a moving piston's block, the piston base it may leave, and how far it has moved.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.block.MovingBlockRenderState;

public class PistonHeadRenderState extends BlockEntityRenderState {
    public MovingBlockRenderState block;
    public MovingBlockRenderState base;
    public float xOffset;
    public float yOffset;
    public float zOffset;
}
