// Stand-in for Minecraft's Options: the key mappings and the chat scale, saved to and loaded from options.txt in the game directory ("key_<name>:<key>[:<modifier>]", NeoForge's form).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.client.settings.KeyModifier;

public class Options {
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.KEY_E, KeyMapping.Category.INVENTORY);
    /**
     * Only the inventory key is listed here, while the game's Options holds every vanilla and
     * registered key mapping.
     */
    public KeyMapping[] keyMappings = {keyInventory};
    private final OptionInstance<Double> chatScale = new OptionInstance<>(1.0D);
    private final Minecraft minecraft;

    /**
     * The game's constructor loads options.txt itself; this one does not, so load has to be
     * called.
     */
    public Options(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public OptionInstance<Double> chatScale() {
        return chatScale;
    }

    /** What the controls screen does with a new key: binds it and saves. */
    public void setKey(KeyMapping mapping, InputConstants.Key key) {
        mapping.setKey(key);
        save();
    }

    public void load() {
        Path file = optionsFile();
        if (!Files.exists(file)) {
            return;
        }
        Map<String, String> values = new HashMap<>();
        try {
            for (String line : Files.readAllLines(file)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    values.put(line.substring(0, colon), line.substring(colon + 1));
                }
            }
        } catch (IOException e) {
            // A failed read throws here, while the game logs the failure and carries on.
            throw new UncheckedIOException(e);
        }
        if (values.containsKey("chatScale")) {
            chatScale.set(Double.parseDouble(values.get("chatScale")));
        }
        for (KeyMapping mapping : keyMappings) {
            String value = values.get("key_" + mapping.getName());
            if (value != null) {
                readKeyMapping(mapping, value);
            }
        }
    }

    public void save() {
        List<String> lines = new ArrayList<>();
        lines.add("chatScale:" + chatScale.get());
        for (KeyMapping mapping : keyMappings) {
            lines.add("key_" + mapping.getName() + ":" + writeKeyMapping(mapping));
        }
        try {
            Files.write(optionsFile(), lines);
        } catch (IOException e) {
            // A failed write throws here, while the game logs it and carries on.
            throw new UncheckedIOException(e);
        }
    }

    /** "key.keyboard.k" or "key.keyboard.k:CONTROL". */
    private void readKeyMapping(KeyMapping mapping, String value) {
        String[] parts = value.split(":");
        mapping.setKeyModifierAndCode(parts.length > 1 ? KeyModifier.valueFromString(parts[1]) : KeyModifier.NONE, InputConstants.getKey(parts[0]));
    }

    private String writeKeyMapping(KeyMapping mapping) {
        return mapping.saveString() + (mapping.getKeyModifier() == KeyModifier.NONE ? "" : ":" + mapping.getKeyModifier());
    }

    private Path optionsFile() {
        return minecraft.gameDirectory.toPath().resolve("options.txt");
    }
}
