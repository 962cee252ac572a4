// Stand-in for Minecraft's TagValueOutput: a ValueOutput into a CompoundTag.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

/**
 * Writes each value straight into one compound; unlike the game's version it takes no problem
 * reporter.
 */
public final class TagValueOutput implements ValueOutput {
    private final CompoundTag tag;

    private TagValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    public static TagValueOutput createWithoutContext() {
        return new TagValueOutput(new CompoundTag());
    }

    public CompoundTag buildResult() {
        return tag;
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new TagValueOutput(child);
    }

    @Override
    public void putString(String key, String value) {
        tag.putString(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        tag.putInt(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        tag.putBoolean(key, value);
    }

    @Override
    public void store(String key, CompoundTag value) {
        tag.put(key, value);
    }
}
