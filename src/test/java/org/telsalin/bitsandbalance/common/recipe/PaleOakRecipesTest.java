/*
 * Checks the mod's crafting and stonecutting recipes, and vanilla shapeless recipes, against
 * tinted pale oak items using the recipe manager of a started server. start writes COLORS into a
 * fresh config directory, points Fabric at it and launches before building the server, in the same
 * order as DyedPaleOakTest. The two craft helpers build a crafting input three rows high, padded
 * with empty stacks. They return the assembled output of the recipe getRecipeFor finds, or an
 * empty stack when none matches, which is how refused crafts are asserted.
 */
package org.telsalin.bitsandbalance.common.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;

/** The mod's dye, 8-around-1, woodset and stonecutting recipes and the vanilla shapeless rules, from the recipe files. */
class PaleOakRecipesTest {
    /**
     * An anonymous provider that overrides nothing, passed to every assemble call in this class.
     */
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    @TempDir
    Path configDir;

    private MinecraftServer server;
    private ServerLevel level;

    @BeforeEach
    void start() throws Exception {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        Files.writeString(configDir.resolve("bitsandbalance-colors.json"), org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakTest.COLORS);
        FabricLauncher.main(new String[0]);
        server = new MinecraftServer();
        level = server.overworld();
    }

    @Test
    void dyeRecipeBlendsTwoDyesIntoPlanksAndRefusesOneDye() {
        // Planks, red dye and blue dye in the top row of the grid give a dyed building block item
        // with a colour. Planks with red dye alone give nothing.
        ItemStack out = craft(3, Items.PALE_OAK_PLANKS, Items.RED_DYE, Items.BLUE_DYE);
        assertTrue(DyedPaleOakUtil.isDyedPaleOakBuildingBlockId(BuiltInRegistries.ITEM.getKey(out.getItem())), out.toString());
        assertNotEquals(-1, PaleOakItemColor.get(out));
        assertTrue(craft(3, Items.PALE_OAK_PLANKS, Items.RED_DYE).isEmpty());
    }

    @Test
    void eightAroundOneMakesEightAndRefusesSeven() {
        // Eight planks around a blue dye at the centre (index 4). Clearing the top-left corner
        // leaves seven planks, and that grid must match no recipe.
        Item[] grid = {Items.PALE_OAK_PLANKS, Items.PALE_OAK_PLANKS, Items.PALE_OAK_PLANKS, Items.PALE_OAK_PLANKS, Items.BLUE_DYE,
                Items.PALE_OAK_PLANKS, Items.PALE_OAK_PLANKS, Items.PALE_OAK_PLANKS, Items.PALE_OAK_PLANKS};
        ItemStack out = craft(3, grid);
        assertEquals(8, out.getCount());
        assertNotEquals(-1, PaleOakItemColor.get(out));
        grid[0] = Items.AIR;
        assertTrue(craft(3, grid).isEmpty());
    }

    @Test
    void tintedPlanksInARowMakeTintedSlabsUntintedOnesNothing() {
        ItemStack planks = new ItemStack(BuiltInRegistries.ITEM.getValue(ModDyedPaleOak.DYED_PALE_OAK_PLANKS_ID));
        PaleOakItemColor.set(planks, 0x3366CC);
        // A 3 by 1 input of three tinted planks gives six slabs in the quantised colour. The same
        // row of vanilla planks matches nothing.
        ItemStack out = craft(CraftingInput.of(3, 1, List.of(planks, planks, planks)));
        assertEquals(6, out.getCount());
        // legacyBaseIdForItem maps the palette item back to its base id, so the check passes for
        // whichever palette variant of the slab was chosen.
        assertEquals(ModDyedPaleOak.DYED_PALE_OAK_SLAB_ID, ModDyedPaleOak.legacyBaseIdForItem(out.getItem()));
        assertEquals(DyedPaleOakUtil.quantizeRgbForRegisteredVariant(0x3366CC), PaleOakItemColor.get(out));
        assertTrue(craft(3, Items.PALE_OAK_PLANKS, Items.PALE_OAK_PLANKS, Items.PALE_OAK_PLANKS).isEmpty());
    }

    @Test
    void stonecutterShowsAndCutsTintedOutputsAndOffersNothingForStone() {
        ItemStack planks = new ItemStack(BuiltInRegistries.ITEM.getValue(ModDyedPaleOak.DYED_PALE_OAK_PLANKS_ID));
        PaleOakItemColor.set(planks, 0x3366CC);
        ServerPlayer player = new ServerPlayer(server, level, "Steve");
        // Menu id 1 over a new player's inventory, with level access at the origin; setting the
        // input slot is what fills the visible recipe list.
        StonecutterMenu menu = new StonecutterMenu(1, player.getInventory(), ContainerLevelAccess.create(level, BlockPos.ZERO));
        menu.getInputSlot().set(planks);

        var entries = menu.getVisibleRecipes().entries();
        // Tinted planks must offer exactly two entries. Each entry shows the exact tint in its
        // option display, and assembling it gives the quantised tint.
        assertEquals(2, entries.size());
        for (var entry : entries) {
            assertEquals(0x3366CC, PaleOakItemColor.get(entry.recipe().optionDisplay().resolveForFirstStack(null)));
            ItemStack cut = entry.recipe().recipe().orElseThrow().value().assemble(new SingleRecipeInput(planks), REGISTRIES);
            assertEquals(DyedPaleOakUtil.quantizeRgbForRegisteredVariant(0x3366CC), PaleOakItemColor.get(cut));
        }
        menu.getInputSlot().set(new ItemStack(Items.STONE));
        // With stone in the input, no visible entry may be a DyedPaleOakStonecuttingRecipe.
        assertTrue(menu.getVisibleRecipes().entries().stream().noneMatch(entry -> entry.recipe().recipe().orElseThrow().value() instanceof DyedPaleOakStonecuttingRecipe));
    }

    @Test
    void planksCraftedAroundADyeAreOfferedTheirSlabAndStairsAtTheStonecutter() {
        Item[] grid = {Items.PALE_OAK_PLANKS, Items.PALE_OAK_PLANKS, Items.PALE_OAK_PLANKS, Items.PALE_OAK_PLANKS, Items.BROWN_DYE,
                Items.PALE_OAK_PLANKS, Items.PALE_OAK_PLANKS, Items.PALE_OAK_PLANKS, Items.PALE_OAK_PLANKS};
        // copyWithCount(1) takes a single plank from the eight crafted as stonecutter input.
        ItemStack planks = craft(3, grid).copyWithCount(1);
        assertEquals(ModDyedPaleOak.DYED_PALE_OAK_PLANKS_ID, ModDyedPaleOak.legacyBaseIdForItem(planks.getItem()), "a palette item: " + planks);

        List<ItemStack> cuts = server.getRecipeManager().getRecipesFor(RecipeType.STONECUTTING, new SingleRecipeInput(planks), level).stream()
                .map(holder -> holder.value().assemble(new SingleRecipeInput(planks), REGISTRIES)).toList();
        // The slab must come before the stairs in the recipe manager's results, and the first cut,
        // the slab, must carry the planks' colour.
        assertEquals(List.of(ModDyedPaleOak.DYED_PALE_OAK_SLAB_ID, ModDyedPaleOak.DYED_PALE_OAK_STAIRS_ID),
                cuts.stream().map(cut -> ModDyedPaleOak.legacyBaseIdForItem(cut.getItem())).toList());
        assertEquals(PaleOakItemColor.get(planks), PaleOakItemColor.get(cuts.get(0)), "in the planks' colour");
    }

    @Test
    void vanillaShapelessCarriesATintAndRefusesRecolouringATintedItem() {
        ItemStack log = new ItemStack(Items.PALE_OAK_LOG);
        PaleOakItemColor.set(log, 0x336699);
        CraftingInput logs = CraftingInput.of(1, 1, List.of(log));
        // The first shapeless recipe for a single tinted log must give pale oak planks that keep
        // the log's colour 0x336699.
        ItemStack planks = server.getRecipeManager().getRecipesFor(RecipeType.CRAFTING, logs, level).stream()
                .filter(holder -> holder.value() instanceof ShapelessRecipe).findFirst().orElseThrow().value().assemble(logs, REGISTRIES);
        assertEquals(Items.PALE_OAK_PLANKS, planks.getItem());
        assertEquals(0x336699, PaleOakItemColor.get(planks));

        ItemStack wool = new ItemStack(Items.WHITE_WOOL);
        PaleOakItemColor.set(wool, 0x336699);
        CraftingInput recolour = CraftingInput.of(2, 1, List.of(wool, new ItemStack(Items.RED_DYE)));
        // Tinted wool with red dye must match no shapeless recipe, while untinted white wool with
        // red dye must still match at least one crafting recipe.
        assertTrue(server.getRecipeManager().getRecipesFor(RecipeType.CRAFTING, recolour, level).stream().noneMatch(holder -> holder.value() instanceof ShapelessRecipe));
        assertFalse(server.getRecipeManager().getRecipesFor(RecipeType.CRAFTING, CraftingInput.of(2, 1, List.of(new ItemStack(Items.WHITE_WOOL), new ItemStack(Items.RED_DYE))), level).isEmpty());
    }

    private ItemStack craft(int width, Item... items) {
        // The grid starts as nine empty stacks and items fill it from index 0 in row order, so a
        // shorter argument list leaves the later cells empty. With the height fixed at 3, width 3
        // uses all nine cells.
        List<ItemStack> grid = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        for (int i = 0; i < items.length; i++) {
            grid.set(i, new ItemStack(items[i]));
        }
        return craft(CraftingInput.of(width, 3, grid));
    }

    private ItemStack craft(CraftingInput input) {
        // No matching recipe gives ItemStack.EMPTY, which the refusal checks test with isEmpty.
        return server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(holder -> holder.value().assemble(input, REGISTRIES)).orElse(ItemStack.EMPTY);
    }
}
