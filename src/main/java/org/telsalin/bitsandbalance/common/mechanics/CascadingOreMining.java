/*
 * Implements vein mining for the bitsandbalance:cascading enchantment. After a player breaks an
 * ore with an enchanted tool, the rest of the connected same-family vein is broken one block every
 * few ticks. start records one Sequence per player, and tick or tickAll advance it. Each advance
 * confirms the origin really broke, finds the connected ores once, then destroys the nearest
 * pending one through the player's game mode. INTERNAL_BREAK is raised around those breaks so that
 * start ignores the breaks the cascade itself causes.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class CascadingOreMining {
    /**
     * The weak keys let an entry go once its player object is no longer referenced. A player has
     * at most one sequence, and a new start replaces the old one.
     */
    private static final Map<ServerPlayer, Sequence> ACTIVE = new WeakHashMap<>();
    private static final ThreadLocal<Boolean> INTERNAL_BREAK = ThreadLocal.withInitial(() -> false);
    private static final int TICKS_BETWEEN_BLOCKS = 3;
    /**
     * A vein larger than this, counting the origin, cancels the whole cascade instead of breaking
     * part of it.
     */
    private static final int MAX_CONNECTED_ORES_TO_SCAN = 8192;
    private static final Set<String> VANILLA_OVERWORLD_ORES = Set.of(
            "coal_ore",
            "iron_ore",
            "copper_ore",
            "gold_ore",
            "diamond_ore",
            "emerald_ore",
            "lapis_ore",
            "redstone_ore"
    );

    /**
     * advance reads this field, so turning it off stops running sequences. start uses its own
     * enabled parameter instead.
     */
    public static volatile int configuredMaxLevel = 1;
    public static volatile boolean enabled = true;

    private CascadingOreMining() {
    }

    public static boolean isInternalBreak() {
        return INTERNAL_BREAK.get();
    }

    public static void start(
            ServerPlayer player,
            BlockPos origin,
            BlockState state,
            boolean enabled,
            int maxActiveLevel,
            int levelOne,
            int levelTwo,
            int levelThree
    ) {
        if (!enabled || isInternalBreak() || player.isShiftKeyDown() || player.isCreative() || !isOre(state)) {
            return;
        }

        ItemStack tool = player.getMainHandItem();
        int level = enchantmentLevel(tool);
        if (level < 1) {
            return;
        }
        // maxActiveLevel is clamped to 1..3 and then caps the enchantment level. For example,
        // level 5 with maxActiveLevel 2 gives 2 and selects levelTwo.
        level = Math.min(level, Math.max(1, Math.min(3, maxActiveLevel)));

        int maxBlocks = switch (level) {
            case 1 -> levelOne;
            case 2 -> levelTwo;
            default -> levelThree;
        };
        // The budget is clamped to 1..64 and includes the origin, so 1 leaves nothing extra to
        // break. For example, levelTwo 8 gives remaining 7.
        maxBlocks = Math.max(1, Math.min(64, maxBlocks));
        if (maxBlocks <= 1) {
            return;
        }

        Sequence sequence = new Sequence(player.level(), origin.immutable(), state.getBlock(), oreFamily(state), tool, maxBlocks - 1);
        ACTIVE.put(player, sequence);
    }

    public static void tickAll(MinecraftServer server) {
        Iterator<Map.Entry<ServerPlayer, Sequence>> iterator = ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ServerPlayer, Sequence> entry = iterator.next();
            ServerPlayer player = entry.getKey();
            if (player == null
                    || entry.getValue().level.getServer() != server
                    || !advance(player, entry.getValue())) {
                iterator.remove();
            }
        }
    }

    public static void tick(ServerPlayer player) {
        Sequence sequence = ACTIVE.get(player);
        if (sequence == null) {
            return;
        }

        if (!advance(player, sequence)) {
            ACTIVE.remove(player);
        }
    }

    private static boolean advance(ServerPlayer player, Sequence sequence) {
        // Switching the held item ends the cascade, because this compares against the exact
        // ItemStack instance recorded at start.
        if (!enabled
                || player.isRemoved()
                || !player.isAlive()
                || player.level() != sequence.level
                || player.isShiftKeyDown()
                || player.getMainHandItem() != sequence.tool
                || enchantmentLevel(sequence.tool) < 1
                || sequence.remaining <= 0) {
            return false;
        }

        // The origin block is still there, so the initial break did not happen.
        if (sequence.level.getBlockState(sequence.origin).getBlock() == sequence.originBlock) {
            return false;
        }

        // Discovery runs once, on the first advance after the origin is gone, so the scan sees the
        // vein after the player's own break.
        if (!sequence.discovered && !sequence.discoverConnectedOres()) {
            return false;
        }

        // cooldown starts at 3, so the first break comes on the third advance, counting the
        // discovery advance, and later breaks come every third advance after that.
        if (--sequence.cooldown > 0) {
            return true;
        }
        sequence.cooldown = TICKS_BETWEEN_BLOCKS;

        // Positions that are unloaded or are no longer a same-family ore are skipped without using
        // any budget.
        while (!sequence.pending.isEmpty()) {
            BlockPos pos = sequence.pending.remove();
            if (!sequence.level.hasChunkAt(pos)) {
                continue;
            }

            BlockState state = sequence.level.getBlockState(pos);
            if (!isOre(state) || !sequence.family.equals(oreFamily(state))) {
                continue;
            }

            boolean broken;
            INTERNAL_BREAK.set(true);
            try {
                broken = player.gameMode.destroyBlock(pos);
            } finally {
                INTERNAL_BREAK.set(false);
            }

            // A break counts only if destroyBlock reported success and the block at pos actually
            // changed. It then plays level event 2001 with the old state's id and uses one unit of
            // budget. At most one block is broken per advance.
            if (broken && sequence.level.getBlockState(pos).getBlock() != state.getBlock()) {
                sequence.level.levelEvent(2001, pos, Block.getId(state));
                sequence.remaining--;
                if (sequence.remaining <= 0) {
                    return false;
                }
                return !sequence.pending.isEmpty();
            }
        }

        return false;
    }

    private static int enchantmentLevel(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }

        // The enchantment is matched by its registry key string, so a holder without a key never
        // matches.
        ItemEnchantments enchantments = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (var holder : enchantments.keySet()) {
            if (holder.unwrapKey()
                    .map(key -> key.identifier().toString().equals("bitsandbalance:cascading"))
                    .orElse(false)) {
                return enchantments.getLevel(holder);
            }
        }
        return 0;
    }

    private static boolean isOre(BlockState state) {
        // Any block whose registry path ends in _ore counts, in any namespace.
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().endsWith("_ore");
    }

    /**
     * Example: minecraft:deepslate_iron_ore becomes minecraft:iron_ore, and
     * bitsandbalance:granite_coal_ore becomes minecraft:coal_ore, so such blocks cascade together.
     * Only the first matching prefix is removed.
     */
    private static String oreFamily(BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String path = id.getPath();
        String[] stoneVariants = {"deepslate_", "andesite_", "diorite_", "granite_", "tuff_"};
        for (String prefix : stoneVariants) {
            if (path.startsWith(prefix)) {
                path = path.substring(prefix.length());
                break;
            }
        }

        String namespace = id.getNamespace();
        if (namespace.equals("bitsandbalance") && VANILLA_OVERWORLD_ORES.contains(path)) {
            namespace = "minecraft";
        }
        return namespace + ":" + path;
    }

    private static final class Sequence {
        final ServerLevel level;
        final BlockPos origin;
        final Block originBlock;
        final String family;
        final ItemStack tool;
        /**
         * Positions are ordered nearest first by squared distance to the origin, with ties broken
         * by y, then x, then z, so the vein is cleared outward in a fixed order.
         */
        final PriorityQueue<BlockPos> pending;
        boolean discovered;
        int remaining;
        int cooldown = TICKS_BETWEEN_BLOCKS;

        Sequence(ServerLevel level, BlockPos origin, Block originBlock, String family, ItemStack tool, int remaining) {
            this.level = level;
            this.origin = origin;
            this.originBlock = originBlock;
            this.family = family;
            this.tool = tool;
            this.remaining = remaining;
            this.pending = new PriorityQueue<>(Comparator
                    .comparingLong((BlockPos pos) -> distanceSquared(origin, pos))
                    .thenComparingInt(Vec3i::getY)
                    .thenComparingInt(Vec3i::getX)
                    .thenComparingInt(Vec3i::getZ));
        }

        /**
         * Breadth-first search over all 26 neighbors, including diagonals, starting from the
         * origin. The origin is only the seed and is never queued. Returns false if nothing was
         * found or the vein exceeds the cap.
         */
        boolean discoverConnectedOres() {
            this.discovered = true;

            ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
            Set<BlockPos> seen = new HashSet<>();
            frontier.add(origin);
            seen.add(origin);

            int oreCount = 1;
            while (!frontier.isEmpty()) {
                BlockPos center = frontier.removeFirst();
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            if (dx == 0 && dy == 0 && dz == 0) {
                                continue;
                            }

                            BlockPos neighbor = center.offset(dx, dy, dz);
                            // A position is added to seen before the chunk and ore checks, so each
                            // position is read at most once, even if it is rejected.
                            if (!seen.add(neighbor) || !level.hasChunkAt(neighbor)) {
                                continue;
                            }

                            BlockState state = level.getBlockState(neighbor);
                            if (!isOre(state) || !family.equals(oreFamily(state))) {
                                continue;
                            }

                            oreCount++;
                            if (oreCount > MAX_CONNECTED_ORES_TO_SCAN) {
                                return false;
                            }

                            frontier.addLast(neighbor);
                            pending.add(neighbor);
                        }
                    }
                }
            }

            return !pending.isEmpty();
        }
    }

    /**
     * Computed in long so that squaring large coordinate differences cannot overflow an int.
     */
    private static long distanceSquared(BlockPos origin, BlockPos pos) {
        long dx = (long) pos.getX() - origin.getX();
        long dy = (long) pos.getY() - origin.getY();
        long dz = (long) pos.getZ() - origin.getZ();
        return dx * dx + dy * dy + dz * dz;
    }
}
