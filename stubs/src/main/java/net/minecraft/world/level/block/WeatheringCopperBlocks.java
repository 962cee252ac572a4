// Stand-in for Minecraft's WeatheringCopperBlocks: a copper block family, here its four weathering stages.
package net.minecraft.world.level.block;

public record WeatheringCopperBlocks(Block unaffected, Block exposed, Block weathered, Block oxidized) {
    /** The family's weathering stages (the shape the newer callers read). */
    public WeatheringCopperBlocks weathering() {
        return this;
    }
}
