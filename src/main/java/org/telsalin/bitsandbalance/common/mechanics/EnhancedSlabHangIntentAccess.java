/*
 * Fetches the level's hang-intent saved data, creating it if absent. It looks up getDataStorage on
 * the level and computeIfAbsent on the storage through reflection, passing
 * EnhancedSlabHangIntentSavedData.TYPE. Every failure path throws IllegalStateException rather
 * than returning null, so callers get a usable instance or an exception.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerLevel;

public final class EnhancedSlabHangIntentAccess {
    private EnhancedSlabHangIntentAccess() {
    }

    public static EnhancedSlabHangIntentSavedData get(ServerLevel level) {
        return getReflectively(level);
    }

    private static EnhancedSlabHangIntentSavedData getReflectively(ServerLevel level) {
        try {
            Method getDataStorage = level.getClass().getMethod("getDataStorage");
            Object storage = getDataStorage.invoke(level);
            if (storage == null) {
                throw new IllegalStateException("ServerLevel data storage is unavailable");
            }

            // getMethod matches parameter types exactly, and here the parameter type is the
            // runtime class of TYPE.
            Method computeIfAbsent = storage.getClass().getMethod("computeIfAbsent", EnhancedSlabHangIntentSavedData.TYPE.getClass());
            Object savedData = computeIfAbsent.invoke(storage, EnhancedSlabHangIntentSavedData.TYPE);
            if (savedData instanceof EnhancedSlabHangIntentSavedData typedSavedData) {
                return typedSavedData;
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to access enhanced slab hang-intent saved data", exception);
        }

        throw new IllegalStateException("Enhanced slab hang-intent saved data lookup returned an unexpected type");
    }
}
