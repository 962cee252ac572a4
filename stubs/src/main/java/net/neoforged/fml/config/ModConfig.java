// Stand-in for FML's ModConfig: a registered config spec and its TOML file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfig {
    /** Client configs are meant for the client alone; the stand-in start is a client and loads both kinds. */
    public enum Type {
        CLIENT,
        COMMON
    }

    private final ModConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(ModConfigSpec spec, ModContainer container, String fileName) {
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public ModContainer getModContainer() {
        return container;
    }

    /**
     * Reads the file (an absent one counts as empty), puts the defaults and comments of the spec
     * where values are missing or invalid and writes the file if it did, then posts the loading
     * event to the mod's bus.
     */
    public void load(Path configDir) {
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create the config directory " + configDir, e);
        }
        CommentedFileConfig file = CommentedFileConfig.builder(configDir.resolve(fileName), TomlFormat.instance())
                .sync()
                .preserveInsertionOrder()
                .build();
        file.load();
        if (spec.correct(file)) {
            file.save();
        }
        spec.acceptConfig(this, file);
        container.getEventBus().post(new ModConfigEvent.Loading(this));
    }
}
