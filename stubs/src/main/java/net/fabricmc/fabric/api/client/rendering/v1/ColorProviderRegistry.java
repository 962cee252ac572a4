// Stand-in for Fabric API's ColorProviderRegistry: the colour provider registered for each block.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.world.level.block.Block;

public final class ColorProviderRegistry<T, Provider> {
    public static final ColorProviderRegistry<Block, BlockColor> BLOCK = new ColorProviderRegistry<>();

    private final Map<T, Provider> providers = new IdentityHashMap<>();

    private ColorProviderRegistry() {
    }

    @SafeVarargs
    public final void register(Provider provider, T... objects) {
        for (T object : objects) {
            providers.put(object, provider);
        }
    }

    /** The provider registered for the object, or null. */
    public Provider get(T object) {
        return providers.get(object);
    }
}
