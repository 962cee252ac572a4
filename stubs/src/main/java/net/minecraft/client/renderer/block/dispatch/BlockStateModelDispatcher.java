// Stand-in for Minecraft's BlockStateModelDispatcher: a blockstate file; here its multipart form without conditions, each part's model applying to every state.
package net.minecraft.client.renderer.block.dispatch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public final class BlockStateModelDispatcher {
    /**
     * Encoding always throws here, and only a multipart file whose parts lack a "when" decodes;
     * the game's codec also writes files and reads variants and conditions.
     */
    public static final Codec<BlockStateModelDispatcher> CODEC = Codec.of(dispatcher -> {
        throw new UnsupportedOperationException("blockstate files are only read here");
    }, tree -> {
        List<Identifier> models = new ArrayList<>();
        for (Object part : (List<?>) ((Map<?, ?>) tree).get("multipart")) {
            Map<?, ?> partMap = (Map<?, ?>) part;
            if (partMap.containsKey("when")) {
                throw new IllegalArgumentException("multipart conditions are not read here");
            }
            models.add(Identifier.parse((String) ((Map<?, ?>) partMap.get("apply")).get("model")));
        }
        return new BlockStateModelDispatcher(models);
    });

    private final List<Identifier> models;

    private BlockStateModelDispatcher(List<Identifier> models) {
        this.models = List.copyOf(models);
    }

    /** The unbaked model of every state of the definition. */
    public Map<BlockState, BlockStateModel.UnbakedRoot> instantiate(StateDefinition<Block, BlockState> stateDefinition, Supplier<String> name) {
        Map<BlockState, BlockStateModel.UnbakedRoot> result = new LinkedHashMap<>();
        for (BlockState state : stateDefinition.getPossibleStates()) {
            result.put(state, new Multipart(models));
        }
        return result;
    }

    private record Multipart(List<Identifier> models) implements BlockStateModel.UnbakedRoot {
    }
}
