// Stand-in for Fabric API's ResourceConditionType: the id a data file names a condition by, and the codec of its fields.
package net.fabricmc.fabric.api.resource.conditions.v1;

import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;

public interface ResourceConditionType<T extends ResourceCondition> {
    Identifier id();

    MapCodec<T> codec();

    static <T extends ResourceCondition> ResourceConditionType<T> create(Identifier id, MapCodec<T> codec) {
        return new ResourceConditionType<>() {
            @Override
            public Identifier id() {
                return id;
            }

            @Override
            public MapCodec<T> codec() {
                return codec;
            }
        };
    }
}
