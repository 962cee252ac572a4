// Stand-in for Minecraft's SignRenderState: a sign's render state (its text is not kept here).
package net.minecraft.client.renderer.blockentity.state;

public class SignRenderState extends BlockEntityRenderState {
}
