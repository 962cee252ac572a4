// Stand-in for Minecraft's BlockSetType: the sounds and rules shared by a material's doors, buttons and plates.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name) {
    public static final BlockSetType PALE_OAK = new BlockSetType("pale_oak");
}
