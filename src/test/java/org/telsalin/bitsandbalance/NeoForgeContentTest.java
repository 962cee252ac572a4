/*
 * Runs one NeoForge start from written config files, then checks content against it:
 * registrations, brewing, a tipped arrow's effect, glow berries, client light updates and vein
 * mining. The @BeforeAll writes two TOML files into a shared temporary folder before the start.
 * Every test therefore sees the haste brews and the azalea woodset off, and glow berry times of 3
 * and 2 seconds. Each test builds its own TestGame, a fresh server with a stone floor and a joined
 * player, and advances it by ticks. brew places a brewing stand and runs it through one brew.
 */
package org.telsalin.bitsandbalance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.client.BioluminescenceClientLightManager;
import org.telsalin.bitsandbalance.common.content.ModAzalea;
import org.telsalin.bitsandbalance.common.content.ModGlowGoo;
import org.telsalin.bitsandbalance.common.content.ModKiln;
import org.telsalin.bitsandbalance.common.registry.ModWoodTypes;

/** On NeoForge: the content from the start, brewing, the arrow handler, glow berries and cascading. */
@Tag("neoforge")
class NeoForgeContentTest {
    @TempDir
    static Path configDir;

    /** One start: the haste family and the azalea woodset off, glow berries give 3 seconds. */
    @BeforeAll
    static void start() throws Exception {
        // The files are written before the start, so the start reads these values instead of
        // writing defaults. Section and key names must match the config paths exactly.
        Files.writeString(configDir.resolve("bitsandbalance-content.toml"), "[customBrewing]\nhaste = false\n[azaleaWood]\nwoodset = false\n");
        // Durations are in seconds: 3 seconds for the player is checked as 60 ticks, and 2 seconds
        // for the fox as 40 ticks less one.
        Files.writeString(configDir.resolve("bitsandbalance-gameplay.toml"), "[glowingGlowberries]\nplayerDuration = 3\nfoxDuration = 2\n");
        TestGame.startNeoForge(configDir);
    }

    @Test
    void theStartRegistersTheEffectsAndContentAndLeavesTheAzaleaWoodsetOut() {
        assertTrue(ModEffects.RETURNING.isBound() && ModEffects.BIOLUMINESCENCE.isBound());
        assertEquals(Identifier.parse("bitsandbalance:displacement"), BuiltInRegistries.MOB_EFFECT.getKey(ModEffects.DISPLACEMENT.get()));
        assertTrue(BuiltInRegistries.BLOCK.containsKey(ModKiln.KILN_ID) && BuiltInRegistries.ITEM.containsKey(ModGlowGoo.GLOW_GOO_ID));
        // With woodset = false the azalea boat is not registered, and the azalea wood type is
        // expected to be the same object as oak's.
        assertFalse(BuiltInRegistries.ITEM.containsKey(ModAzalea.AZALEA_BOAT_ID));
        assertSame(WoodType.OAK, ModWoodTypes.AZALEA_WOOD_TYPE);
    }

    @Test
    void brewingFollowsTheContentConfigAndCreateGetsEveryRule() {
        // Radius 3 gives a 7 by 7 stone floor, which also covers the brewing stand at (0, 64, 2).
        TestGame game = new TestGame(3);
        assertTrue(brew(game, Potions.AWKWARD, Items.WITHER_ROSE).is(TestGame.potion("withering")));
        // With haste off, a gold nugget is not a reagent for awkward potions, so the bottle stays
        // awkward.
        assertTrue(brew(game, Potions.AWKWARD, Items.GOLD_NUGGET).is(Potions.AWKWARD), "haste is off");

        // Create is listed only while this TestGame is built, then the list is restored. The brew
        // that follows still gives haste, so the game built with Create present keeps every recipe
        // even though the config turns haste off.
        ModList.setMods(Set.of("bitsandbalance", "create"));
        game = new TestGame(3);
        ModList.setMods(Set.of("bitsandbalance"));
        assertTrue(brew(game, Potions.AWKWARD, Items.GOLD_NUGGET).is(TestGame.potion("haste")), "Create's automated brewing gets every rule");
    }

    @Test
    void arrowTippedWithDisplacementMovesTheTargetOnce() {
        // Radius 20 makes the floor reach the target standing at x 5.5.
        TestGame game = new TestGame(20);
        ServerPlayer target = new ServerPlayer(game.server, game.level, "Alex");
        target.setPos(5.5, 64, 0.5);
        game.server.getPlayerList().placeNewPlayer(target);
        Arrow arrow = new Arrow(game.level, game.player, PotionContents.createItemStack(Items.TIPPED_ARROW, TestGame.potion("displacement")), null);
        // Shoots along +x at speed 2 with no spread, from the shooter at x 0.5 toward the target
        // at x 5.5. Five ticks are allowed for the hit.
        arrow.shoot(1, 0, 0, 2.0F, 0.0F);
        game.level.addFreshEntity(arrow);
        game.ticks(5);
        Vec3 afterHit = target.position();
        // Twenty more ticks check that the displacement fires once: the position recorded after
        // the hit must not change again.
        game.ticks(20);

        assertNotEquals(new Vec3(5.5, 64, 0.5), afterHit);
        assertEquals(afterHit, target.position());
    }

    @Test
    void glowBerriesMakeTheEaterGlowForTheConfiguredTimeAndAFoxHoldingThemGlows() {
        TestGame game = new TestGame(3);
        game.consume(new ItemStack(Items.GLOW_BERRIES));
        // 3 configured seconds at 20 ticks per second give 60 ticks. consume has already ticked
        // through the eating time, so the full duration starts after eating ends.
        assertEquals(60, game.player.getEffect(MobEffects.GLOWING).getDuration());
        // After exactly the 60 ticks, the effect must be gone.
        game.ticks(60);
        assertFalse(game.player.hasEffect(MobEffects.GLOWING));

        Fox fox = EntityType.FOX.create(game.level);
        fox.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLOW_BERRIES));
        game.level.addFreshEntity(fox);
        // The fox gets 2 seconds, 40 ticks, when it holds the berries, and the single tick uses
        // one of them, leaving 39.
        game.ticks(1);
        assertEquals(2 * 20 - 1, fox.getEffect(MobEffects.GLOWING).getDuration(), "2 seconds, one tick gone");
    }

    @Test
    void aGlowingPlayerMarksTheLitSectionsForARebuild() {
        TestGame game = new TestGame(3);
        Minecraft client = Minecraft.getInstance();
        // One tick runs first, then takeDirtySections empties the pending set. The assertion below
        // therefore sees only sections marked after the effect is added.
        game.ticks(1);
        client.levelRenderer.takeDirtySections();
        // 200 ticks at amplifier 0 last far longer than the two ticks run below.
        game.player.addEffect(new MobEffectInstance(ModGlowGoo.bioluminescence(), 200, 0));
        game.ticks(2);

        // The client's light level at its player's block must be above zero once the effect has
        // reached the client.
        assertTrue(BioluminescenceClientLightManager.getDynamicLightLevel(client.player.blockPosition()) > 0);
        assertFalse(client.levelRenderer.takeDirtySections().isEmpty(), "the lit sections are rebuilt");
    }

    @Test
    void breakingAnOreWithCascadingBreaksTheVein() {
        TestGame game = new TestGame(3);
        // The enchantment is looked up in the server's registries by its mod id; orElseThrow fails
        // the test if it is not registered.
        Holder<Enchantment> cascading = game.server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .get(ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("bitsandbalance", "cascading"))).orElseThrow();
        BlockPos origin = new BlockPos(0, 60, 0);
        // A straight line of ten coal ores at y 60, x 0 to 9. It lies three blocks below the
        // floor, which is at y 63.
        for (int x = 0; x < 10; x++) {
            game.level.setBlockAndUpdate(origin.offset(x, 0, 0), Blocks.COAL_ORE.defaultBlockState());
        }
        ItemStack pickaxe = new ItemStack(Items.DIAMOND_PICKAXE);
        pickaxe.enchant(cascading, 1);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, pickaxe);
        game.player.gameMode.destroyBlock(origin);
        game.ticks(30);

        assertTrue(game.level.getBlockState(origin.offset(7, 0, 0)).isAir());
        assertTrue(game.level.getBlockState(origin.offset(8, 0, 0)).is(Blocks.COAL_ORE), "level I mines 8 ores");
    }

    /** A brewing stand with the potion, the reagent and blaze powder, after one brew's time. */
    private static PotionContents brew(TestGame game, Holder<Potion> potion, net.minecraft.world.item.Item reagent) {
        // On top of the floor at y 63 and within radius 3, so any TestGame built in this class has
        // ground under the stand.
        BlockPos pos = new BlockPos(0, 64, 2);
        game.level.setBlockAndUpdate(pos, Blocks.BREWING_STAND.defaultBlockState());
        BrewingStandBlockEntity stand = (BrewingStandBlockEntity) game.level.getBlockEntity(pos);
        // Slot 0 is one of the stand's bottle slots; the result is read back from this same slot.
        stand.setItem(0, PotionContents.createItemStack(Items.POTION, potion));
        stand.setItem(BrewingStandBlockEntity.INGREDIENT_SLOT, new ItemStack(reagent));
        stand.setItem(BrewingStandBlockEntity.FUEL_SLOT, new ItemStack(Items.BLAZE_POWDER));
        // 401 ticks cover one brew's 400 ticks plus the tick in which the stand takes the fuel and
        // starts.
        game.ticks(401);
        // The caller compares the holder with is(...), so an unchanged bottle reads back as its
        // input potion.
        return stand.getItem(0).get(DataComponents.POTION_CONTENTS);
    }
}
