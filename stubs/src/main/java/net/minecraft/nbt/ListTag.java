// Stand-in for Minecraft's ListTag: a list of tags inside a compound.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Optional;

public final class ListTag extends ArrayList<Object> {
    public Optional<CompoundTag> getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag tag ? Optional.of(tag) : Optional.empty();
    }
}
