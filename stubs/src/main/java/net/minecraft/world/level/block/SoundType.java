// Stand-in for Minecraft's SoundType: the sounds a block makes; sound is a no-op here.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType WOOD = new SoundType();
}
