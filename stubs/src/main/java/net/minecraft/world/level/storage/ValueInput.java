// Stand-in for Minecraft's ValueInput: reads saved values by key.
package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
    Optional<ValueInput> child(String key);

    ValueInput childOrEmpty(String key);

    Optional<String> getString(String key);

    String getStringOr(String key, String fallback);

    int getIntOr(String key, int fallback);

    boolean getBooleanOr(String key, boolean fallback);
}
