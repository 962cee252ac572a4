/*
 * Checks the config screen path from the mods list. With the YACL library listed, registration
 * attaches a screen factory to the mod container, and that factory builds a YACL screen with four
 * categories in a fixed order. Setting the cave spider replacement chance on the screen and saving
 * must then update both the runtime Config field and the gameplay TOML.
 */
package org.telsalin.bitsandbalance.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.gui.YACLScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.NeoForgeLauncher;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.Config;

@Tag("neoforge")
class NeoForgeYaclConfigScreenTest {
    @TempDir
    Path configDir;

    @Test
    @SuppressWarnings("unchecked")
    void modsListOpensTheYaclScreenAndItsSaveReachesFileAndRuntime() throws Exception {
        System.setProperty(NeoForgeLauncher.CONFIG_DIR_PROPERTY, configDir.toString());
        NeoForgeLauncher.main(new String[0]);
        // YACL is listed before registration, so the registration sees the library present.
        ModList.setMods(Set.of("bitsandbalance", "yet_another_config_lib_v3"));
        ModContainer container = new ModContainer("bitsandbalance", BusBuilder.builder().build());
        NeoForgeYaclConfigRegistration.register(container);

        YACLScreen screen = assertInstanceOf(YACLScreen.class,
                container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null));
        List<ConfigCategory> categories = screen.config.categories();
        assertEquals(List.of("Client", "Gameplay", "Content", "Worldgen"),
                categories.stream().map(category -> category.name().getString()).toList());

        // Index 1 is Gameplay by the order asserted above. The group and option are found by their
        // shown names, and orElseThrow fails the test if either is renamed.
        Option<Double> chance = (Option<Double>) categories.get(1).groups().stream()
                .filter(group -> group.name().getString().equals("Cave Spiders In Caves")).findFirst().orElseThrow()
                .options().stream().filter(option -> option.name().getString().equals("Replacement Chance")).findFirst().orElseThrow();
        // requestSet only stages the value; finishOrSave commits it, which must both save the file
        // and refresh the runtime field.
        chance.requestSet(0.75D);
        screen.finishOrSave();

        assertEquals(0.75D, Config.caveSpiderReplacementChance);
        assertTrue(Files.readString(configDir.resolve("bitsandbalance-gameplay.toml")).contains("replacementChance = 0.75"));
    }
}
