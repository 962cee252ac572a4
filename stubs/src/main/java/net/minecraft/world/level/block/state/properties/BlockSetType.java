// Stand-in for Minecraft's BlockSetType: the sounds and rules a set of wooden or metal blocks shares.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name) {
    public static final BlockSetType OAK = new BlockSetType("oak");
}
