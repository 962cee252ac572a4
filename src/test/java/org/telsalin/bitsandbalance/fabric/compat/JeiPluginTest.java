/*
 * Starts Fabric with a colours config in a temporary directory, builds a one-player test game,
 * then starts JEI and reads back what it registered. The first test checks the plugin list, the
 * kiln category with its clay-to-brick recipe, its catalyst and furnace transfer handler, and the
 * pale oak tint previews with their palette colours. The second turns the dyed pale oak woodset
 * off and expects only the tint preview to disappear. Each test builds its own game, which the
 * shared teardown stops.
 */
package org.telsalin.bitsandbalance.fabric.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mezz.jei.library.startup.JeiStarter;
import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;
import org.telsalin.bitsandbalance.common.compat.jei.JeiKilnRecipe;
import org.telsalin.bitsandbalance.common.compat.jei.JeiKilnSupport;
import org.telsalin.bitsandbalance.common.content.ModKiln;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakTest;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.telsalin.bitsandbalance.fabric.compat.jei.BitsAndBalanceJeiPlugin;
import org.telsalin.bitsandbalance.fabric.compat.jei.PaleOakTintPreviewCategory;
import org.telsalin.bitsandbalance.fabric.compat.jei.PaleOakTintPreviewRecipe;

/** JEI, loading once the client joins, finds the mod's plugin and gets the kiln and tint preview categories with their recipes. */
public class JeiPluginTest {
    /**
     * JUnit gives each test a fresh empty directory, and the colours file has to be in it before
     * the Fabric start reads it.
     */
    @TempDir
    Path configDir;

    /**
     * Set by each test right after the Fabric start, and read by teardown to stop that game's
     * server.
     */
    private TestGame game;

    @AfterEach
    void leave() {
        // Stops the server, then drops the client's connection, so no game outlives its test.
        game.server.stopServer();
        Minecraft.getInstance().disconnect();
    }

    @Test
    void thePluginGivesTheKilnAndTintPreviewCategoriesWithTheirRecipes() throws Exception {
        // Written before the start, which reads it; the first test's previews depend on this
        // content.
        Files.writeString(configDir.resolve("bitsandbalance-colors.json"), DyedPaleOakTest.COLORS);
        TestGame.startFabric(configDir);
        game = new TestGame(1);
        JeiStarter jei = JeiStarter.start();

        // Exactly one plugin is expected, compared by class, so any extra plugin would fail this.
        assertEquals(List.of(BitsAndBalanceJeiPlugin.class), jei.plugins().stream().map(Object::getClass).toList());
        // The title string is expected to equal the translation key itself.
        assertEquals("jei.bitsandbalance.kiln", jei.category(JeiKilnSupport.RECIPE_TYPE).getTitle().getString());
        List<JeiKilnRecipe> kiln = jei.recipes(JeiKilnSupport.RECIPE_TYPE);
        // At least one recipe must turn a clay ball into a brick in 100 ticks; other kiln recipes
        // may sit beside it.
        assertTrue(kiln.stream().anyMatch(recipe -> recipe.input().test(new ItemStack(Items.CLAY_BALL)) && recipe.output().is(Items.BRICK) && recipe.cookTime() == 100));
        assertEquals(ModKiln.kiln().asItem(), jei.catalysts(JeiKilnSupport.RECIPE_TYPE).get(0).getItem());
        // The first transfer handler is expected to serve the furnace menu.
        assertEquals(FurnaceMenu.class, jei.transferHandlers().get(0).containerClass());

        List<PaleOakTintPreviewRecipe> previews = jei.recipes(PaleOakTintPreviewCategory.TYPE);
        assertEquals(11, previews.size(), "one per dyed pale oak shape");
        assertEquals(132, jei.category(PaleOakTintPreviewCategory.TYPE).getWidth());
        // The first preview is expected to be the planks shape.
        PaleOakTintPreviewRecipe planks = previews.get(0);
        assertEquals(Items.PALE_OAK_PLANKS, planks.base().getItem());
        assertEquals(DyedPaleOakUtil.placedPaletteSize(), planks.outputs().size());
        // Output 20 must carry palette colour 20; the mask keeps only the low 24 RGB bits, so a
        // packed 0xFF3366CC compares as 0x3366CC.
        assertEquals(DyedPaleOakUtil.placedPaletteColorForIndex(20).packedRgb() & 0xFFFFFF, PaleOakItemColor.get(planks.outputs().get(20)));
    }

    @Test
    void withoutTheDyedWoodsetThereIsNoTintPreview() throws Exception {
        // dyeSystem stays on and only dyedPaleOakWoodset is off, so only the woodset's preview
        // should go.
        Files.writeString(configDir.resolve("bitsandbalance-colors.json"), "{\"dyeSystem\": {\"enabled\": true, \"dyedPaleOakWoodset\": {\"enabled\": false}}}");
        TestGame.startFabric(configDir);
        game = new TestGame(1);
        JeiStarter jei = JeiStarter.start();
        // No category is registered at all, not merely an empty one.
        assertNull(jei.category(PaleOakTintPreviewCategory.TYPE));
        assertTrue(jei.recipes(PaleOakTintPreviewCategory.TYPE).isEmpty());
        assertEquals(1, jei.catalysts(JeiKilnSupport.RECIPE_TYPE).size(), "the kiln is there all the same");
    }
}
