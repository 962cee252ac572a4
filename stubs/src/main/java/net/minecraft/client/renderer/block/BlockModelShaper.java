// Stand-in for Minecraft's BlockModelShaper: names each block state's model by its block id and properties.
package net.minecraft.client.renderer.block;

import java.util.Comparator;
import java.util.stream.Collectors;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelShaper {
    public static ModelResourceLocation stateToModelLocation(BlockState state) {
        // Values are written with String.valueOf and lowercased here, not through each property's
        // own name for the value as in the game.
        String variant = state.getValues().entrySet().stream()
                .sorted(Comparator.comparing(entry -> entry.getKey().getName()))
                .map(entry -> entry.getKey().getName() + "=" + String.valueOf(entry.getValue()).toLowerCase(java.util.Locale.ROOT))
                .collect(Collectors.joining(","));
        return new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), variant);
    }
}
