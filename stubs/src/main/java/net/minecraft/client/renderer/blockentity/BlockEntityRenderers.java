// Stand-in for Minecraft's BlockEntityRenderers: the renderer provider of each block entity type.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new ConcurrentHashMap<>();

    private BlockEntityRenderers() {
    }

    public static <T extends BlockEntity, S extends BlockEntityRenderState> void register(BlockEntityType<? extends T> type,
                                                                                           BlockEntityRendererProvider<T, S> provider) {
        // A null type or provider throws NullPointerException here, since ConcurrentHashMap
        // rejects null, while the game's HashMap accepts it.
        PROVIDERS.put(type, provider);
    }

    static BlockEntityRendererProvider<?, ?> provider(BlockEntityType<?> type) {
        return PROVIDERS.get(type);
    }
}
