// Stand-in for Minecraft's CompoundTag: named values (strings, numbers, booleans, nested compounds).
package net.minecraft.nbt;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class CompoundTag {
    public static final Codec<CompoundTag> CODEC = Codec.of(CompoundTag::copy, tree -> ((CompoundTag) tree).copy());

    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /** The older form: a value of the tag type (1 byte/boolean, 3 int, 4 long, 8 string, 10 compound, 99 any number). */
    public boolean contains(String key, int type) {
        Object value = values.get(key);
        return switch (type) {
            case 1 -> value instanceof Boolean || value instanceof Byte;
            case 3 -> value instanceof Integer;
            case 4 -> value instanceof Long;
            case 8 -> value instanceof String;
            case 10 -> value instanceof CompoundTag;
            case 99 -> value instanceof Number;
            default -> false;
        };
    }

    public int size() {
        return values.size();
    }

    /** The value at the key (in the game a Tag: a nested CompoundTag is one), or null. */
    public Object get(String key) {
        return values.get(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public void remove(String key) {
        values.remove(key);
    }

    /** Any value: a CompoundTag, a String, a Number or a Boolean. */
    public void putValue(String key, Object value) {
        values.put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public void put(String key, CompoundTag tag) {
        values.put(key, tag);
    }

    public void put(String key, ListTag list) {
        values.put(key, list);
    }

    public Optional<ListTag> getList(String key) {
        return values.get(key) instanceof ListTag value ? Optional.of(value) : Optional.empty();
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public Optional<String> getString(String key) {
        return values.get(key) instanceof String value ? Optional.of(value) : Optional.empty();
    }

    public String getStringOr(String key, String fallback) {
        return getString(key).orElse(fallback);
    }

    public Optional<Integer> getInt(String key) {
        return values.get(key) instanceof Number value ? Optional.of(value.intValue()) : Optional.empty();
    }

    public int getIntOr(String key, int fallback) {
        return getInt(key).orElse(fallback);
    }

    public Optional<Long> getLong(String key) {
        return values.get(key) instanceof Number value ? Optional.of(value.longValue()) : Optional.empty();
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        // Only a Boolean value counts here; the game also reads a numeric value as true when its
        // byte is not zero.
        return values.get(key) instanceof Boolean value ? value : fallback;
    }

    public Optional<CompoundTag> getCompound(String key) {
        return values.get(key) instanceof CompoundTag value ? Optional.of(value) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        // Nested compounds are copied, but a ListTag goes into the copy as the same object, while
        // the game's copy duplicates every nested tag, lists included.
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
