/*
 * Builds a temporary row of ten coal ore blocks east of a given origin and drives a real server
 * player through mining them to check the cascading enchantment. `check` first saves the player's
 * tool, game mode and crouch state, the static `CascadingOreMining.configuredMaxLevel`, the blocks
 * it will overwrite and the entities already nearby. It then runs a fixed sequence of scenarios,
 * each adding to one pass flag, a check counter and a list of detail strings. The scenarios depend
 * on exact tick counts: one cascade step is expected every three ticks. A `finally` block puts the
 * saved state back and removes the new drops.
 */
package org.telsalin.bitsandbalance.common.validation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.telsalin.bitsandbalance.common.mechanics.CascadingOreMining;

public final class CascadingMiningFixture {
    /**
     * Length of the ore row along +x. With a cap of eight broken blocks, ten leaves two ores
     * standing, so the cap check can tell "stopped" from "ran out of ore".
     */
    private static final int ORE_COUNT = 10;

    private CascadingMiningFixture() {
    }

    /**
     * On a full run, `checked` ends at 25. An early precondition failure returns a single-check
     * failure before anything is changed. An exception inside the scenarios still runs the
     * cleanup, but it propagates instead of returning a `Result`.
     */
    public static Result check(ServerLevel level, ServerPlayer player, BlockPos origin) {
        List<String> details = new ArrayList<>();
        if (player == null) {
            return new Result(false, 1, List.of("cascading=missing-player"));
        }

        ResourceKey<Enchantment> key = ResourceKey.create(
                Registries.ENCHANTMENT,
                Identifier.fromNamespaceAndPath("bitsandbalance", "cascading"));
        // A missing enchantment gives `null` through `orElse` rather than an exception, so the
        // fixture reports it as a failed check.
        Holder<Enchantment> enchantment = level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .get(key)
                .orElse(null);
        if (enchantment == null) {
            return new Result(false, 1, List.of("cascading=missing-enchantment"));
        }

        BlockState[] previous = new BlockState[ORE_COUNT];
        for (int x = 0; x < ORE_COUNT; x++) {
            BlockPos pos = origin.offset(x, 0, 0);
            // Loads the chunk first so the air test reads the real block. Chunk coordinates are
            // block coordinates shifted right by four, which floors negatives: x = -1 gives chunk
            // -1.
            if (!level.hasChunkAt(pos)) {
                level.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
            }
            previous[x] = level.getBlockState(pos);
            // Aborting here happens before the `try`, so nothing has been modified and nothing
            // needs restoring.
            if (!previous[x].isAir()) {
                return new Result(false, 1, List.of("cascading=fixture-space-not-air:" + pos));
            }
        }
        // Diagonal neighbour one block east and one below the origin, at distance √2. This sits
        // between the direct neighbour at distance 1 and the block at (2,0,0) at distance 2, which
        // lets the ordering scenario detect nearest-first breaking.
        BlockPos nearerOrderTestPos = origin.offset(1, -1, 0);
        if (!level.hasChunkAt(nearerOrderTestPos)) {
            level.getChunk(nearerOrderTestPos.getX() >> 4, nearerOrderTestPos.getZ() >> 4);
        }
        BlockState previousOrderTest = level.getBlockState(nearerOrderTestPos);
        if (!previousOrderTest.isAir()) {
            return new Result(false, 1, List.of("cascading=fixture-space-not-air:" + nearerOrderTestPos));
        }

        ItemStack previousTool = player.getItemInHand(InteractionHand.MAIN_HAND);
        GameType previousMode = player.gameMode.getGameModeForPlayer();
        boolean previousCrouch = player.isShiftKeyDown();
        // Static shared state changed later by the configurable-level scenario, so it is saved for
        // the `finally` block.
        int previousMaxLevel = CascadingOreMining.configuredMaxLevel;
        // Box spanning the row plus one block of margin: x from origin-1 to origin+11, y and z
        // from -1 to +2. It covers the diagonal test position and where drops land. The UUID
        // snapshot lets cleanup spare entities that were already there.
        AABB region = new AABB(
                origin.getX() - 1,
                origin.getY() - 1,
                origin.getZ() - 1,
                origin.getX() + ORE_COUNT + 1,
                origin.getY() + 2,
                origin.getZ() + 2);
        Set<UUID> existingEntities = new HashSet<>();
        for (Entity entity : level.getEntitiesOfClass(Entity.class, region)) {
            existingEntities.add(entity.getUUID());
        }

        int checked = 0;
        boolean passed = true;
        try {
            // Survival mode makes block breaking damage the tool and spawn drops, which the wear
            // checks rely on. Crouching is cleared because it bypasses the cascade.
            ItemStack tool = new ItemStack(Items.DIAMOND_PICKAXE);
            tool.enchant(enchantment, 1);
            player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
            player.setItemInHand(InteractionHand.MAIN_HAND, tool);
            player.setShiftKeyDown(false);

            // Runs before `configuredMaxLevel` is changed, so it sees the default of 1.
            boolean defaultLevel = enchantment.value().getMaxLevel() == 1;
            passed &= defaultLevel;
            checked++;
            details.add("cascading.defaultLevel=" + enchantment.value().getMaxLevel());

            // Tags are in the vanilla namespace via `enchantmentTag`. The three flags count as
            // three checks.
            boolean treasure = enchantment.is(enchantmentTag("treasure"));
            boolean tradeable = enchantment.is(enchantmentTag("tradeable"));
            boolean enchantingTableExcluded = !enchantment.is(enchantmentTag("in_enchanting_table"));
            passed &= treasure && tradeable && enchantingTableExcluded;
            checked += 3;
            details.add("cascading.availability=treasure:" + treasure
                    + ",tradeable:" + tradeable
                    + ",enchantingTableExcluded:" + enchantingTableExcluded);

            LootParams chestParams = new LootParams
                    .Builder(level)
                    .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(origin))
                    .create(LootContextParamSets.CHEST);
            for (String chest : List.of(
                    "abandoned_mineshaft",
                    "stronghold_corridor",
                    "stronghold_crossing",
                    "stronghold_library",
                    "simple_dungeon")) {
                int books = cascadingBooksInSample(level, chestParams, enchantment, chest);
                // Each table is rolled 1024 times. Passing requires between 1 and 99 level-one
                // books, meaning the book appears but in under about 9.7% of rolls.
                passed &= books > 0 && books < 100;
                checked++;
                details.add("cascading.loot." + chest + "=" + books + "/1024");
            }

            // First scenario: breaking the origin directly costs one durability and leaves nine
            // ores.
            seed(level, origin);
            boolean originalBroken = player.gameMode.destroyBlock(origin);
            passed &= originalBroken && countRemaining(level, origin) == ORE_COUNT - 1;
            checked++;
            boolean originalWear = tool.getDamageValue() == 1;
            passed &= originalWear;
            checked++;

            // Two ticks must change nothing; the third breaks one more ore, taking remaining ore
            // to 8 and damage to 2. This fixes the three-tick step the later loops assume.
            CascadingOreMining.tick(player);
            CascadingOreMining.tick(player);
            boolean delayed = countRemaining(level, origin) == ORE_COUNT - 1;
            passed &= delayed;
            checked++;

            CascadingOreMining.tick(player);
            boolean oneAtATime = countRemaining(level, origin) == ORE_COUNT - 2;
            passed &= oneAtATime;
            checked++;
            boolean firstExtraWear = tool.getDamageValue() == 2;
            passed &= firstExtraWear;
            checked++;

            boolean everyExtraWear = true;
            // Each pass of three ticks must break one more ore, with damage equal to the total
            // broken. After `totalBroken` 8 there are two ores left.
            for (int totalBroken = 3; totalBroken <= 8; totalBroken++) {
                for (int tick = 0; tick < 3; tick++) {
                    CascadingOreMining.tick(player);
                }
                everyExtraWear &= countRemaining(level, origin) == ORE_COUNT - totalBroken
                        && tool.getDamageValue() == totalBroken;
            }
            passed &= everyExtraWear;
            checked++;

            // Re-reads the state left by the final loop pass: two ores and damage 8.
            boolean cap = countRemaining(level, origin) == ORE_COUNT - 8;
            passed &= cap;
            checked++;
            boolean exactWearAtCap = tool.getDamageValue() == 8;
            passed &= exactWearAtCap;
            checked++;
            details.add("cascading.sequence=original:" + originalBroken
                    + ",delayed:" + delayed
                    + ",oneAtATime:" + oneAtATime
                    + ",remainingAfterCap:" + countRemaining(level, origin)
                    + ",wearAfterEight:" + tool.getDamageValue()
                    + ",wearEveryBlock:" + everyExtraWear);

            // Second scenario adds a deepslate coal ore at the diagonal position. After three
            // ticks the east neighbour must be gone while the diagonal remains; after three more
            // the diagonal must be gone while (2,0,0) is still coal ore.
            seed(level, origin);
            level.setBlock(nearerOrderTestPos, Blocks.DEEPSLATE_COAL_ORE.defaultBlockState(), Block.UPDATE_ALL);
            player.gameMode.destroyBlock(origin);
            for (int tick = 0; tick < 3; tick++) {
                CascadingOreMining.tick(player);
            }
            boolean closestFirst = level.getBlockState(origin.east()).isAir()
                    && level.getBlockState(nearerOrderTestPos).is(Blocks.DEEPSLATE_COAL_ORE);
            passed &= closestFirst;
            checked++;
            for (int tick = 0; tick < 3; tick++) {
                CascadingOreMining.tick(player);
            }
            boolean diagonalBeforeFarther = level.getBlockState(nearerOrderTestPos).isAir()
                    && level.getBlockState(origin.offset(2, 0, 0)).is(Blocks.COAL_ORE);
            passed &= diagonalBeforeFarther;
            checked++;
            boolean ascendingAfterBranch = true;
            // Afterwards blocks must fall strictly by x. At x = 6, eight blocks are broken
            // (origin, x 1, the diagonal, x 2 to 6) and x = 7 must still stand.
            for (int x = 2; x <= 6; x++) {
                for (int tick = 0; tick < 3; tick++) {
                    CascadingOreMining.tick(player);
                }
                ascendingAfterBranch &= level.getBlockState(origin.offset(x, 0, 0)).isAir()
                        && !level.getBlockState(origin.offset(x + 1, 0, 0)).isAir();
            }
            passed &= ascendingAfterBranch;
            checked++;
            details.add("cascading.closestFirst=" + closestFirst
                    + ",diagonalBeforeFarther=" + diagonalBeforeFarther
                    + ",ascendingAfterBranch=" + ascendingAfterBranch);
            // Removes the diagonal ore so later scenarios, which only count the row, are
            // unaffected.
            level.setBlock(nearerOrderTestPos, previousOrderTest, Block.UPDATE_ALL);

            // Crouching during the initial break must suppress the cascade entirely. Twenty-five
            // ticks would cover eight three-tick steps, so a cascade would have shown.
            seed(level, origin);
            player.setShiftKeyDown(true);
            boolean crouchedOriginal = player.gameMode.destroyBlock(origin);
            for (int tick = 0; tick < 25; tick++) {
                CascadingOreMining.tick(player);
            }
            boolean crouchBypass = crouchedOriginal && countRemaining(level, origin) == ORE_COUNT - 1;
            passed &= crouchBypass;
            checked++;
            details.add("cascading.crouchBypass=" + crouchBypass);

            // An uncrouched break plus three ticks removes one extra ore. Crouching afterwards
            // must halt the cascade, leaving exactly eight ores.
            seed(level, origin);
            player.setShiftKeyDown(false);
            player.gameMode.destroyBlock(origin);
            for (int tick = 0; tick < 3; tick++) {
                CascadingOreMining.tick(player);
            }
            player.setShiftKeyDown(true);
            for (int tick = 0; tick < 25; tick++) {
                CascadingOreMining.tick(player);
            }
            boolean crouchStops = countRemaining(level, origin) == ORE_COUNT - 2;
            passed &= crouchStops;
            checked++;
            details.add("cascading.crouchStops=" + crouchStops);

            // Expects the enchantment's reported max level to follow the static field.
            CascadingOreMining.configuredMaxLevel = 3;
            boolean configurableLevel = enchantment.value().getMaxLevel() == 3;
            passed &= configurableLevel;
            checked++;
            details.add("cascading.configuredMaxLevel=" + enchantment.value().getMaxLevel());

            player.setShiftKeyDown(false);
            // Same explicit arguments to `start` at levels two and three. Level two must leave six
            // ores (four broken) and level three four ores (six broken). Thirty ticks is enough
            // for ten three-tick steps, so the limit, not time, decides the result.
            tool.enchant(enchantment, 2);
            seed(level, origin);
            player.gameMode.destroyBlock(origin);
            CascadingOreMining.start(player, origin, Blocks.COAL_ORE.defaultBlockState(), true, 3, 8, 4, 6);
            for (int tick = 0; tick < 30; tick++) {
                CascadingOreMining.tick(player);
            }
            boolean levelTwoLimit = countRemaining(level, origin) == ORE_COUNT - 4;
            passed &= levelTwoLimit;
            checked++;
            details.add("cascading.levelTwoCustomLimit=" + levelTwoLimit);

            tool.enchant(enchantment, 3);
            seed(level, origin);
            player.gameMode.destroyBlock(origin);
            CascadingOreMining.start(player, origin, Blocks.COAL_ORE.defaultBlockState(), true, 3, 8, 4, 6);
            for (int tick = 0; tick < 30; tick++) {
                CascadingOreMining.tick(player);
            }
            boolean levelThreeLimit = countRemaining(level, origin) == ORE_COUNT - 6;
            passed &= levelThreeLimit;
            checked++;
            details.add("cascading.levelThreeCustomLimit=" + levelThreeLimit);
        } finally {
            // Crouching plus one tick stops any cascade still pending from the last scenario, as
            // the crouch-stops scenario showed. This happens before the blocks and player state
            // are put back.
            player.setShiftKeyDown(true);
            CascadingOreMining.tick(player);
            player.setItemInHand(InteractionHand.MAIN_HAND, previousTool);
            player.gameMode.changeGameModeForPlayer(previousMode);
            player.setShiftKeyDown(previousCrouch);
            CascadingOreMining.configuredMaxLevel = previousMaxLevel;
            for (int x = 0; x < ORE_COUNT; x++) {
                level.setBlock(origin.offset(x, 0, 0), previous[x], Block.UPDATE_ALL);
            }
            level.setBlock(nearerOrderTestPos, previousOrderTest, Block.UPDATE_ALL);
            // Only new item entities and experience orbs are discarded; other new entity types and
            // anything present beforehand are left alone.
            for (Entity entity : level.getEntitiesOfClass(Entity.class, region)) {
                if (!existingEntities.contains(entity.getUUID())
                        && (entity instanceof ItemEntity || entity instanceof ExperienceOrb)) {
                    entity.discard();
                }
            }
        }
        return new Result(passed, checked, details);
    }

    /**
     * Even x gets coal ore and odd x gets deepslate coal ore, so each step of the cascade crosses
     * between the two variants.
     */
    private static void seed(ServerLevel level, BlockPos origin) {
        for (int x = 0; x < ORE_COUNT; x++) {
            level.setBlock(origin.offset(x, 0, 0),
                    (x & 1) == 0 ? Blocks.COAL_ORE.defaultBlockState() : Blocks.DEEPSLATE_COAL_ORE.defaultBlockState(),
                    Block.UPDATE_ALL);
        }
    }

    private static TagKey<Enchantment> enchantmentTag(String path) {
        return TagKey.create(
                Registries.ENCHANTMENT,
                Identifier.fromNamespaceAndPath("minecraft", path));
    }

    /**
     * Seeds 0 to 1023 make the sample deterministic. A stack counts once if it is an enchanted
     * book storing this enchantment at exactly level one. A book without stored enchantments falls
     * back to `EMPTY` and reads level 0.
     */
    private static int cascadingBooksInSample(ServerLevel level, LootParams params,
                                              Holder<Enchantment> enchantment, String chest) {
        ResourceKey<LootTable> key = ResourceKey.create(
                Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath("minecraft", "chests/" + chest));
        LootTable table = level.getServer().reloadableRegistries().getLootTable(key);
        int books = 0;
        for (long seed = 0; seed < 1024; seed++) {
            for (ItemStack stack : table.getRandomItems(params, seed)) {
                if (!stack.is(Items.ENCHANTED_BOOK)) {
                    continue;
                }
                ItemEnchantments stored = stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
                if (stored.getLevel(enchantment) == 1) {
                    books++;
                }
            }
        }
        return books;
    }

    /**
     * Counts either ore variant at the ten row positions only; the diagonal test block is never
     * counted.
     */
    private static int countRemaining(ServerLevel level, BlockPos origin) {
        int count = 0;
        for (int x = 0; x < ORE_COUNT; x++) {
            Block block = level.getBlockState(origin.offset(x, 0, 0)).getBlock();
            if (block == Blocks.COAL_ORE || block == Blocks.DEEPSLATE_COAL_ORE) {
                count++;
            }
        }
        return count;
    }

    /**
     * `passed` is the AND of every check, `checked` is how many were made, and `details` holds
     * key=value strings for reporting.
     */
    public record Result(boolean passed, int checked, List<String> details) {
    }
}
