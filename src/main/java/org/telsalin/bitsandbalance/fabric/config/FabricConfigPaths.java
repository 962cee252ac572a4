package org.telsalin.bitsandbalance.fabric.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Where the mod's JSON config files live: directly in the loader's config directory
 * ({@code config/bitsandbalance-*.json}). Older builds kept them in a {@code config/bitsandbalance/}
 * folder; {@link #migrateLegacyIfPresent} moves such a file to its current place.
 */
public final class FabricConfigPaths {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-config");
    private static final String LEGACY_FOLDER = "bitsandbalance";

    private FabricConfigPaths() {
    }

    public static Path resolve(String fileName) {
        return FabricLoader.getInstance().getConfigDir().resolve(fileName);
    }

    /** Moves the legacy copy of the file into place unless the current file already exists. */
    public static void migrateLegacyIfPresent(String fileName) {
        Path current = resolve(fileName);
        Path legacy = FabricLoader.getInstance().getConfigDir().resolve(LEGACY_FOLDER).resolve(fileName);
        if (Files.exists(current) || !Files.isRegularFile(legacy)) {
            return;
        }
        try {
            Files.createDirectories(current.getParent());
            Files.move(legacy, current, StandardCopyOption.ATOMIC_MOVE);
            LOGGER.info("Moved legacy config {} to {}", legacy, current);
        } catch (IOException e) {
            LOGGER.warn("Failed moving legacy config {} to {}", legacy, current, e);
        }
    }
}
