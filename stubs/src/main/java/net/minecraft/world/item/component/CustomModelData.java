// Stand-in for Minecraft's CustomModelData: values an item model reads, among them tint colours.
package net.minecraft.world.item.component;

import java.util.List;

public record CustomModelData(List<Float> floats, List<Boolean> flags, List<String> strings, List<Integer> colors) {
    /** The colour at the index, or null. */
    public Integer getColor(int index) {
        return index >= 0 && index < colors.size() ? colors.get(index) : null;
    }
}
