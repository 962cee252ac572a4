// Stand-in for Minecraft's BlockStateModel: a block state's model, made of parts; Fabric API's FabricBlockStateModel is part of it, as on Fabric.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.fabricmc.fabric.api.client.renderer.v1.model.FabricBlockStateModel;
import net.minecraft.util.RandomSource;

public interface BlockStateModel extends FabricBlockStateModel {
    void collectParts(RandomSource random, List<BlockStateModelPart> parts);

    /** A model as its blockstate file names it, before it is baked. */
    interface UnbakedRoot {
    }
}
