// Stand-in for Minecraft's WoodType: a kind of wood, for signs and hanging signs; the vanilla ones are listed by values().
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public record WoodType(String name, BlockSetType setType) {
    private static final List<WoodType> VALUES = new ArrayList<>();
    public static final WoodType OAK = register(new WoodType("oak", BlockSetType.OAK));
    public static final WoodType SPRUCE = register(new WoodType("spruce", BlockSetType.OAK));
    public static final WoodType BIRCH = register(new WoodType("birch", BlockSetType.OAK));
    public static final WoodType PALE_OAK = register(new WoodType("pale_oak", BlockSetType.PALE_OAK));

    public static WoodType register(WoodType woodType) {
        VALUES.add(woodType);
        return woodType;
    }

    public static Stream<WoodType> values() {
        return List.copyOf(VALUES).stream();
    }
}
