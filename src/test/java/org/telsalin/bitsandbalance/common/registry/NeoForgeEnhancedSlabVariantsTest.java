/*
 * Writes a content config that switches vertical slabs off, then runs the NeoForge start. Steps
 * must still exist, while the vertical slab and vertical step ids and the vertical lookup stay
 * empty, and the shared quad step container is still set. The tag lets this test be selected or
 * left out apart from the Fabric tests.
 */
package org.telsalin.bitsandbalance.common.registry;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.NeoForgeLauncher;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** On NeoForge, with the vertical slabs switched off in the content config. */
@Tag("neoforge")
class NeoForgeEnhancedSlabVariantsTest {
    @TempDir
    Path configDir;

    @Test
    void disabledVerticalSlabsLeaveVerticalVariantsOut() throws Exception {
        System.setProperty(NeoForgeLauncher.CONFIG_DIR_PROPERTY, configDir.toString());
        // Written before the launch so the flag is in place when blocks are registered; the TOML
        // sets verticalSlabs.enabled to false.
        Files.writeString(configDir.resolve("bitsandbalance-content.toml"), "[verticalSlabs]\nenabled = false\n");
        NeoForgeLauncher.main(new String[0]);

        assertSame(EnhancedSlabVariantsTest.variant("oak_step"), StepDynamicRegistry.getStepForSlab(Blocks.OAK_SLAB));
        // Null means that nothing is registered under the id at all.
        assertNull(BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("bitsandbalance", "vertical_oak_slab")));
        assertNull(BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("bitsandbalance", "vertical_oak_step")));
        assertNull(VerticalSlabDynamicRegistry.getVerticalForSlab(Blocks.OAK_SLAB));
        assertNotNull(CommonBlocks.QUAD_STEP, "the shared containers are registered whatever the flags");
    }
}
