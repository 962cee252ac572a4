/*
 * Tests on NeoForge that the dyed pale oak content is registered, that a dye recipe crafts, and
 * that pale oak and dyed pale oak items place. The first test checks the built-in registries for a
 * dyed planks block, a coloured stairs variant, a custom dye item and four recipe serializers. It
 * then crafts white wool with red and blue dye and expects a coloured result. The second test
 * places items through place, which clicks the top of a floor block and reads the block above it.
 */
package org.telsalin.bitsandbalance.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.NeoForgeLauncher;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;
import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.telsalin.bitsandbalance.common.recipe.DyedPaleOakStonecuttingRecipe;
import org.telsalin.bitsandbalance.common.recipe.DyedPaleOakWoodsetRecipe;
import org.telsalin.bitsandbalance.common.recipe.PaleOakDye8Recipe;
import org.telsalin.bitsandbalance.common.recipe.PaleOakDyeRecipe;

/** On NeoForge: the dyed pale oak content and the recipe serializers are registered, a dye recipe file crafts, pale oak places. */
@Tag("neoforge")
class NeoForgeDyedPaleOakTest {
    @TempDir
    Path configDir;

    @Test
    void dyedPaleOakAndItsRecipesAreRegistered() throws Exception {
        // The config directory is set by its property name before the launch reads it.
        System.setProperty("neoforge.configDir", configDir.toString());
        NeoForgeLauncher.main(new String[0]);

        assertTrue(BuiltInRegistries.BLOCK.containsKey(ModDyedPaleOak.DYED_PALE_OAK_PLANKS_ID));
        // Colour variant 5 of the dyed stairs must exist as an item.
        assertTrue(BuiltInRegistries.ITEM.containsKey(ModDyedPaleOak.colorVariantId(ModDyedPaleOak.DYED_PALE_OAK_STAIRS_ID, 5)));
        assertTrue(BuiltInRegistries.ITEM.containsKey(Identifier.fromNamespaceAndPath("bitsandbalance", "custom_dye")));
        for (Identifier id : List.of(PaleOakDyeRecipe.SERIALIZER_ID, PaleOakDye8Recipe.SERIALIZER_ID, DyedPaleOakWoodsetRecipe.SERIALIZER_ID, DyedPaleOakStonecuttingRecipe.SERIALIZER_ID)) {
            // The id is the failure message, so a failure shows which serializer is missing.
            assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(id), id.toString());
        }

        MinecraftServer server = new MinecraftServer();
        // A 3-wide, 1-high grid holding wool, red dye and blue dye in a row.
        CraftingInput grid = CraftingInput.of(3, 1, List.of(new ItemStack(Items.WHITE_WOOL), new ItemStack(Items.RED_DYE), new ItemStack(Items.BLUE_DYE)));
        // orElseThrow makes the test fail if no crafting recipe matches the grid.
        ItemStack out = server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, server.overworld())
                .map(holder -> holder.value().assemble(grid, new HolderLookup.Provider() {
                })).orElseThrow();
        // The test reads −1 as the output carrying no colour.
        assertNotEquals(-1, PaleOakItemColor.get(out));
    }

    @Test
    void paleOakPlanksADoorAndADyedItemPlaceWithNeoForgesMixins() throws Exception {
        TestGame.startNeoForge(configDir);
        TestGame game = new TestGame(4);
        ItemStack dyed = new ItemStack(BuiltInRegistries.ITEM.getValue(ModDyedPaleOak.DYED_PALE_OAK_PLANKS_ID));
        // The mask keeps the low 24 bits, dropping any alpha byte: 0xFFAABBCC & 0xFFFFFF gives
        // 0xAABBCC.
        PaleOakItemColor.set(dyed, DyedPaleOakUtil.placedPaletteColorForIndex(20).packedRgb() & 0xFFFFFF);

        // Each placement uses its own floor column (x 0, 2 and −2), so no block lands on an
        // earlier one.
        assertEquals(Blocks.PALE_OAK_PLANKS, place(game, new ItemStack(Items.PALE_OAK_PLANKS), 0).getBlock());
        assertEquals(Blocks.PALE_OAK_DOOR, place(game, new ItemStack(Items.PALE_OAK_DOOR), 2).getBlock());
        // The colour set for palette entry 20 must come back as palette 20 on the placed block.
        assertEquals(20, place(game, dyed, -2).getValue(ModDyedPaleOak.PALETTE), "the item's colour is the block's palette entry");
    }

    /** The player clicks the top of the floor at (x, 63, 2) holding the stack; the block placed above it. */
    private static BlockState place(TestGame game, ItemStack stack, int x) {
        // The floor is at y 63, so the placed block is read at y 64.
        BlockPos floor = new BlockPos(x, 63, 2);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Clicking the UP face puts the block on top of the floor.
        game.player.gameMode.useItemOn(game.player, game.level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false));
        return game.level.getBlockState(floor.above());
    }
}
