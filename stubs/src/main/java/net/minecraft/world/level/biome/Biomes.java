// Stand-in for Minecraft's Biomes: the keys of the vanilla biomes the stand-in world has, and the climate vanilla's data gives each.
package net.minecraft.world.level.biome;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> DESERT = key("desert");

    private static final Map<ResourceKey<Biome>, Holder<Biome>> VALUES = Map.of(
            PLAINS, Holder.direct(new Biome(0.8F, 0.4F)),
            DESERT, Holder.direct(new Biome(2.0F, 0.0F)));

    private Biomes() {
    }

    /** The registered biome of a key. */
    public static Holder<Biome> holder(ResourceKey<Biome> key) {
        Holder<Biome> biome = VALUES.get(key);
        if (biome == null) {
            throw new IllegalArgumentException("No biome " + key);
        }
        return biome;
    }

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
    }
}
