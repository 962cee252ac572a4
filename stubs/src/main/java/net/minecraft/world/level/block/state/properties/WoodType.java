// Stand-in for Minecraft's WoodType: a wood's name and its block set.
package net.minecraft.world.level.block.state.properties;

public record WoodType(String name, BlockSetType setType) {
    public static final WoodType PALE_OAK = new WoodType("pale_oak", BlockSetType.PALE_OAK);
}
