/*
 * Starts the game through the Fabric and NeoForge launchers and checks that the building-blocks
 * creative tab lists the oak slab, then the mod's vertical slab, step and vertical step, then the
 * oak fence gate, in both its display list and its search list. A second pair of tests registers a
 * tab under the mod's own namespace before the start and checks that it still lists only the oak
 * slab. Before each test, a content config with all three slab features enabled is written to a
 * fresh temp directory, and both loaders are pointed at it.
 */
package org.telsalin.bitsandbalance.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.NeoForgeLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VerticalSlabCreativeTabsTest {
    /**
     * The fence gate closes the expected run: it must come right after the variants, so nothing
     * can be inserted between the slab and them.
     */
    private static final List<String> OAK_FAMILY = List.of("minecraft:oak_slab", "bitsandbalance:vertical_oak_slab",
            "bitsandbalance:oak_step", "bitsandbalance:vertical_oak_step", "minecraft:oak_fence_gate");

    @TempDir
    Path configDir;

    @BeforeEach
    void useConfigDir() throws Exception {
        // System properties are JVM-wide, so each test points both loaders at its own fresh
        // directory again.
        System.setProperty(NeoForgeLauncher.CONFIG_DIR_PROPERTY, configDir.toString());
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        // Fabric's config fields outlive a start in this JVM (another test turns slabs off): the file sets them.
        Files.writeString(configDir.resolve("bitsandbalance-content.json"), "{\"enhancedSlabs\": {\"enabled\": true}, "
                + "\"verticalSlabs\": {\"enabled\": true}, \"stepsAndVerticalSteps\": {\"enabled\": true}}");
    }

    @Test
    void fabricStartListsTheVariantsRightAfterTheirSlab() {
        FabricLauncher.main(new String[0]);
        // Only the Fabric tests rebuild the tab contents before reading them.
        CreativeModeTabs.tryRebuildTabContents(true);

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.BUILDING_BLOCKS.identifier());
        assertEquals(OAK_FAMILY, fromOakSlab(tab.getDisplayItems()));
        // The search list is a separate collection, so it is checked as well.
        assertEquals(OAK_FAMILY, fromOakSlab(tab.getSearchTabDisplayItems()));
    }

    @Test
    void tabsInTheModsNamespaceAreLeftAlone() {
        // The tab is created before the start so that it already exists when the mod places its
        // variants.
        CreativeModeTab tab = modsTab();
        FabricLauncher.main(new String[0]);
        CreativeModeTabs.tryRebuildTabContents(true);
        // The whole list is compared, so any added variant fails the test.
        assertEquals(List.of("minecraft:oak_slab"), ids(tab.getDisplayItems()));
    }

    /** The NeoForge start, in a game of its own with NeoForge's mixins. */
    @Nested
    @Tag("neoforge")
    class NeoForge {
        @Test
        void neoForgeStartListsTheVariantsRightAfterTheirSlab() throws Exception {
            NeoForgeLauncher.main(new String[0]);

            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.BUILDING_BLOCKS.identifier());
            assertEquals(OAK_FAMILY, fromOakSlab(tab.getDisplayItems()));
            assertEquals(OAK_FAMILY, fromOakSlab(tab.getSearchTabDisplayItems()));
        }

        @Test
        void tabsInTheModsNamespaceAreLeftAlone() throws Exception {
            CreativeModeTab tab = modsTab();
            NeoForgeLauncher.main(new String[0]);
            assertEquals(List.of("minecraft:oak_slab"), ids(tab.getDisplayItems()));
        }
    }

    /** A tab of the mod's own namespace listing the oak slab. */
    private static CreativeModeTab modsTab() {
        Identifier id = Identifier.fromNamespaceAndPath("bitsandbalance", "test_slabs");
        // The guard lets a later call in the same JVM reuse the tab instead of registering the id
        // a second time.
        if (!BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(id)) {
            Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, id, CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                    .displayItems((parameters, output) -> output.accept(Items.OAK_SLAB)).build());
        }
        return BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id);
    }

    private static List<String> fromOakSlab(Collection<ItemStack> stacks) {
        List<String> ids = ids(stacks);
        int slab = ids.indexOf("minecraft:oak_slab");
        // If the oak slab is missing, indexOf gives -1 and subList throws; with the slab at index
        // 40, the result is ids 40 to 44.
        return ids.subList(slab, slab + OAK_FAMILY.size());
    }

    private static List<String> ids(Collection<ItemStack> stacks) {
        return stacks.stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).toList();
    }
}
