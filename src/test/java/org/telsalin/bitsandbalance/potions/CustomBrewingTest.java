/*
 * Tests on Fabric that the mod's brewing recipes and its resource condition follow the potion
 * config's displacement family. potionConfig writes the config and relaunches Fabric. A new
 * TestGame is built after each relaunch so the brewing stand sees the new recipe set. brew puts a
 * new stand in place, loads the potion, reagent and fuel, and ticks through a brew. Each test ends
 * by turning the family back on.
 */
package org.telsalin.bitsandbalance.potions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.fabric.api.resource.conditions.v1.ResourceCondition;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;

/** On Fabric: a brewing stand brews the mod's potions, while the potion config's family is on. */
class CustomBrewingTest {
    @TempDir
    Path configDir;

    @Test
    void brewingStandTurnsAwkwardPotionAndChorusFruitIntoDisplacementUnlessTheFamilyIsOff() throws Exception {
        potionConfig(true);
        TestGame game = new TestGame(3);
        assertTrue(brew(game, Potions.AWKWARD, new ItemStack(Items.CHORUS_FRUIT)).is(TestGame.potion("displacement")));
        // Returning is brewed from displacement and an echo shard.
        assertTrue(brew(game, TestGame.potion("displacement"), new ItemStack(Items.ECHO_SHARD)).is(TestGame.potion("returning")));
        assertTrue(brew(game, TestGame.potion("glowing"), new ItemStack(Items.GLOW_BERRIES)).is(TestGame.potion("bioluminescence")));

        potionConfig(false);
        // A new game after the relaunch, so brewing uses the recipes as they are with the family
        // off.
        game = new TestGame(3);
        // With the family off, chorus fruit leaves the awkward potion unchanged.
        assertTrue(brew(game, Potions.AWKWARD, new ItemStack(Items.CHORUS_FRUIT)).is(Potions.AWKWARD), "displacement is off");
        // Returning hangs on displacement, so it goes off with that family.
        assertTrue(brew(game, TestGame.potion("displacement"), new ItemStack(Items.ECHO_SHARD)).is(TestGame.potion("displacement")), "returning needs displacement");
        // A recipe outside the displacement family still brews.
        assertTrue(brew(game, Potions.AWKWARD, new ItemStack(Items.WITHER_ROSE)).is(TestGame.potion("withering")), "the other families stay");
        potionConfig(true);
    }

    @Test
    void theResourceConditionIsRegisteredAndFollowsTheConfig() throws Exception {
        potionConfig(false);
        // Both conditions are decoded while the family is off, from a map carrying only the
        // feature name.
        ResourceCondition returning = ResourceConditions.getConditionType(Identifier.parse("bitsandbalance:custom_brewing_enabled")).codec().decode(Map.of("feature", "returning"));
        ResourceCondition haste = ResourceConditions.getConditionType(Identifier.parse("bitsandbalance:custom_brewing_enabled")).codec().decode(Map.of("feature", "haste"));
        assertFalse(returning.test(null));
        // Haste is outside the displacement family, so it stays on.
        assertTrue(haste.test(null));
        potionConfig(true);
        // The same condition object now passes, so it reads the config each time it is tested, not
        // once when decoded.
        assertTrue(returning.test(null));
    }

    /** The Fabric start, with the displacement family on or off. */
    private void potionConfig(boolean displacement) throws Exception {
        Files.writeString(configDir.resolve("bitsandbalance-potion.json"), "{\"potions\": {\"enableDisplacementPotion\": " + displacement + "}}");
        TestGame.startFabric(configDir);
    }

    /** A brewing stand with the potion, the reagent and blaze powder, after one brew's time. */
    private static PotionContents brew(TestGame game, Holder<Potion> potion, ItemStack reagent) {
        BlockPos pos = new BlockPos(0, 64, 2);
        // Setting air first removes any earlier stand and its block entity, so every brew starts
        // with an empty stand.
        game.level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        game.level.setBlockAndUpdate(pos, Blocks.BREWING_STAND.defaultBlockState());
        BrewingStandBlockEntity stand = (BrewingStandBlockEntity) game.level.getBlockEntity(pos);
        // Slot 0 is a bottle slot, and its potion is read back after the brew.
        stand.setItem(0, PotionContents.createItemStack(Items.POTION, potion));
        stand.setItem(BrewingStandBlockEntity.INGREDIENT_SLOT, reagent);
        stand.setItem(BrewingStandBlockEntity.FUEL_SLOT, new ItemStack(Items.BLAZE_POWDER));
        // One tick more than vanilla's 400-tick brew time.
        game.ticks(401);
        return stand.getItem(0).get(DataComponents.POTION_CONTENTS);
    }
}
