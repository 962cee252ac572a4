/*
 * Launches Fabric on a temporary config directory, builds the config screen's model, toggles the
 * enhanced slabs option, saves, then checks both the content file and the runtime flag. Options
 * are found by the config class that owns them together with their source key, so one key under
 * two owners counts as two options.
 */
package org.telsalin.bitsandbalance.fabric.config.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.config.EnhancedSlabFeatureFlags;
import org.telsalin.bitsandbalance.fabric.config.FabricBalanceConfig;
import org.telsalin.bitsandbalance.fabric.config.FabricBuildingConfig;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;
import org.telsalin.bitsandbalance.fabric.config.screen.FabricConfigScreenModel.Category;
import org.telsalin.bitsandbalance.fabric.config.screen.FabricConfigScreenModel.Option;

class FabricConfigScreenModelTest {
    @TempDir
    Path configDir;

    @Test
    void savingAnEnhancedSlabOptionWritesTheContentFileAndReachesTheRuntime() throws Exception {
        // Set before the launch so the files land in the temporary directory.
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);

        List<Category> categories = FabricConfigScreenModel.categories();
        // Every category's options flattened into one list to search.
        List<Option> options = categories.stream().flatMap(category -> category.options().stream()).toList();
        // No enableEnhancedSlabs option may belong to the tweaks config; the one to edit belongs
        // to the building config.
        assertTrue(options.stream().noneMatch(option -> option.owner() == FabricTweaksConfig.class
                && option.sourceKey().equals("enableEnhancedSlabs")));
        // The description comes from the balance file, matched by its key.
        assertEquals("Largest discount villagers may give when nerfed discounts are on.",
                find(options, FabricBalanceConfig.class, "maxVillagerDiscount").description());

        Option slabs = find(options, FabricBuildingConfig.class, "enableEnhancedSlabs");
        // The value expected after one toggle, read before toggling.
        boolean target = !slabs.booleanValue();
        slabs.toggleBoolean();
        // Saving all categories is expected to write the content file and update the runtime flag.
        FabricConfigScreenModel.saveAll(categories);

        String content = Files.readString(configDir.resolve("bitsandbalance-content.json"));
        assertEquals(target, JsonParser.parseString(content).getAsJsonObject()
                .getAsJsonObject("enhancedSlabs").get("enabled").getAsBoolean());
        assertEquals(target, EnhancedSlabFeatureFlags.enabled());
    }

    /**
     * Returns the first option whose owner is that exact class and whose key matches; orElseThrow
     * fails the test if there is none.
     */
    private static Option find(List<Option> options, Class<?> owner, String key) {
        return options.stream().filter(option -> option.owner() == owner && option.sourceKey().equals(key))
                .findFirst().orElseThrow();
    }
}
