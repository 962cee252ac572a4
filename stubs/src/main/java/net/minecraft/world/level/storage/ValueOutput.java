// Stand-in for Minecraft's ValueOutput: writes saved values by key.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

public interface ValueOutput {
    ValueOutput child(String key);

    void putString(String key, String value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    /** Stores a whole compound under the key. */
    void store(String key, CompoundTag tag);
}
