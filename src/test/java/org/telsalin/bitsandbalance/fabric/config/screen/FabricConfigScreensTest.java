/*
 * Opens both config screens after a Fabric launch on a temporary directory and drives them. The
 * Mod Menu entrypoint's screen is worked with simulated clicks and typing: choose the Gameplay
 * tab, search for mending, flip its value and press Done. The YACL screen is worked through its
 * option API instead. Both tests check that the saved value reaches the runtime field and the
 * balance or content file.
 */
package org.telsalin.bitsandbalance.fabric.config.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.gui.YACLScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.MouseButtonEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.config.BalanceFeatureFlags;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;

class FabricConfigScreensTest {
    @TempDir
    Path configDir;

    @BeforeEach
    void start() {
        // Each test launches afresh into its own temporary directory.
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
    }

    @Test
    void modMenuOpensTheFallbackScreenThatSearchesAndSaves() throws Exception {
        // The factory of the first modmenu entrypoint, called with no parent screen.
        Screen screen = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0)
                .getModConfigScreenFactory().create(null);
        assertInstanceOf(FabricModMenuConfigScreen.class, screen);
        Minecraft.getInstance().gui.setScreen(screen);
        // The first four children are expected to be the category tabs, in this order.
        assertEquals(List.of("Client", "Gameplay", "Content", "Worldgen"),
                screen.children().subList(0, 4).stream().map(widget -> widget.getMessage().getString()).toList());

        click(screen, widget(screen, "Gameplay"));
        // Clicks the first edit box so that the characters typed next go into it.
        click(screen, screen.children().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow());
        "mending".chars().forEach(c -> screen.charTyped(new CharacterEvent(c, 0)));
        // The value before the click decides which label to look for: True when on, False when
        // off.
        boolean before = BalanceFeatureFlags.nerfedMendingEnabled();
        // Relies on the search having made the mending option's value button the first child with
        // that label.
        click(screen, widget(screen, before ? "True" : "False"));
        // Done is expected to save and close the screen.
        click(screen, widget(screen, "Done"));

        assertEquals(!before, BalanceFeatureFlags.nerfedMendingEnabled());
        assertEquals(!before, read("bitsandbalance-balance.json").get("enableNerfedMending").getAsBoolean());
        assertNull(Minecraft.getInstance().gui.getScreen());
    }

    @Test
    @SuppressWarnings("unchecked")
    void yaclScreenHoldsTheCategoriesAndItsSaveWritesBack() throws Exception {
        // create with a null parent must give a YACLScreen.
        YACLScreen screen = assertInstanceOf(YACLScreen.class, FabricYaclConfigScreen.create(null));
        List<ConfigCategory> categories = screen.config.categories();
        assertEquals(List.of("Client", "Gameplay", "Content", "Worldgen"),
                categories.stream().map(category -> category.name().getString()).toList());

        // Index 2 is Content, following the order asserted above.
        OptionGroup slabs = categories.get(2).groups().stream()
                .filter(group -> group.name().getString().equals("Enhanced Slabs")).findFirst().orElseThrow();
        // Unchecked cast: the Steps option is taken to hold a Boolean.
        Option<Boolean> steps = (Option<Boolean>) slabs.options().stream()
                .filter(option -> option.name().getString().equals("Steps")).findFirst().orElseThrow();
        // The opposite of the pending value, so saving has to change the stored setting.
        boolean target = !steps.pendingValue();
        steps.requestSet(target);
        // Saves the pending value, which should reach the tweaks config field and the content
        // file's stepsAndVerticalSteps section.
        screen.finishOrSave();

        assertEquals(target, FabricTweaksConfig.enhancedSlabsSteps);
        assertEquals(target, read("bitsandbalance-content.json").getAsJsonObject("stepsAndVerticalSteps").get("enabled").getAsBoolean());
    }

    private JsonObject read(String fileName) throws Exception {
        return JsonParser.parseString(Files.readString(configDir.resolve(fileName))).getAsJsonObject();
    }

    /**
     * Returns the first child whose message text equals the label exactly; throws if there is
     * none.
     */
    private static AbstractWidget widget(Screen screen, String message) {
        return screen.children().stream().filter(widget -> widget.getMessage().getString().equals(message)).findFirst().orElseThrow();
    }

    private static void click(Screen screen, AbstractWidget widget) {
        // A left-button press one pixel inside the widget's top-left corner.
        screen.mouseClicked(new MouseButtonEvent(widget.getX() + 1, widget.getY() + 1, 0), false);
    }
}
