package org.telsalin.bitsandbalance.common.mechanics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;

/** On Fabric: breaking one ore of a vein with a Cascading tool breaks the connected ores, up to the level's budget. */
class CascadingOreMiningTest {
    /**
     * The row runs from x 0 to 9 at this height; both helpers depend on the same origin and
     * length.
     */
    private static final BlockPos ORIGIN = new BlockPos(0, 60, 0);

    @TempDir
    Path configDir;

    @Test
    void veinFallsOreByOreUpToTheBudgetAndTheMaxLevelFollowsTheConfig() throws Exception {
        TestGame.startFabric(configDir);
        TestGame game = new TestGame(3);
        Holder<Enchantment> cascading = game.server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .get(ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("bitsandbalance", "cascading"))).orElseThrow();
        // Under the default config the enchantment's maximum level is 1.
        assertEquals(1, cascading.value().getMaxLevel());

        mine(game, cascading, 1, false);
        game.ticks(3);
        // Three ticks after the first ore breaks, one more has gone: 10 - 2 = 8.
        assertEquals(8, remaining(game), "one more three ticks after the first");
        game.ticks(30);
        assertEquals(2, remaining(game), "level I mines 8 ores");
        mine(game, cascading, 1, true);
        game.ticks(30);
        // mine() rebuilds the row, so the count starts again at 10; sneaking breaks only the
        // clicked ore, leaving 9.
        assertEquals(9, remaining(game), "sneaking mines one");

        Files.writeString(configDir.resolve("bitsandbalance-enchanting.json"),
                "{\"cascading\": {\"cascadingMaxActiveLevel\": 3, \"cascadingLevelThreeMaxOres\": 5}}");
        // The second start reads the new file; the holder looked up earlier then reports maximum
        // level 3, so the value is read from the config rather than fixed at registration.
        TestGame.startFabric(configDir);
        assertEquals(3, cascading.value().getMaxLevel());
        mine(game, cascading, 3, false);
        game.ticks(30);
        // The level III budget of 5 leaves 10 - 5 = 5 ores.
        assertEquals(5, remaining(game), "level III mines 5 ores");
    }

    /** A row of ten coal ores (every other one deepslate); the player breaks the first with a pickaxe of that Cascading level. */
    private static void mine(TestGame game, Holder<Enchantment> cascading, int level, boolean sneaking) {
        for (int x = 0; x < 10; x++) {
            // Even x gets coal ore and odd x deepslate coal ore, so a full count shows that the
            // vein crosses both kinds.
            game.level.setBlockAndUpdate(ORIGIN.offset(x, 0, 0), (x % 2 == 0 ? Blocks.COAL_ORE : Blocks.DEEPSLATE_COAL_ORE).defaultBlockState());
        }
        ItemStack pickaxe = new ItemStack(Items.DIAMOND_PICKAXE);
        pickaxe.enchant(cascading, level);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, pickaxe);
        // Set on every call, so the sneaking state from one run never carries over into the next.
        game.player.setShiftKeyDown(sneaking);
        game.player.gameMode.destroyBlock(ORIGIN);
    }

    private static int remaining(TestGame game) {
        int ores = 0;
        for (int x = 0; x < 10; x++) {
            ores += game.level.getBlockState(ORIGIN.offset(x, 0, 0)).isAir() ? 0 : 1;
        }
        return ores;
    }
}
