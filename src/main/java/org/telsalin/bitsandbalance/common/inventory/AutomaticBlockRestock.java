/*
 * Refills an emptied hotbar slot on the server with the closest matching stack of the same item
 * from the main inventory. The caller passes the stack as it was before running out, and the
 * method checks that the slot is now empty. It then scores each same-item stack in slots 9 to 35
 * with similarityScore and moves the highest scorer into the hotbar slot. Finally it clears the
 * source slot and syncs the inventory. Exceptions during lookup or the move are swallowed and
 * reported as false.
 */
package org.telsalin.bitsandbalance.common.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class AutomaticBlockRestock {
    private AutomaticBlockRestock() {
    }

    /**
     * Returns true only when a stack was moved. Slots outside 0 to 8 are rejected, and so is a
     * null or empty emptyOriginal, since it serves as the template to match.
     */
    public static boolean tryRestockEmptyHotbarBlock(ServerPlayer player, int hotbarSlot, ItemStack emptyOriginal) {
        if (player == null) {
            return false;
        } else if (hotbarSlot < 0 || hotbarSlot > 8) {
            return false;
        } else if (emptyOriginal != null && !emptyOriginal.isEmpty()) {
            Inventory inv;
            try {
                inv = player.getInventory();
            } catch (Throwable ignored) {
                return false;
            }

            ItemStack current;
            try {
                current = inv.getItem(hotbarSlot);
            } catch (Throwable ignored) {
                return false;
            }

            // A slot that already holds anything is left alone.
            if (current != null && !current.isEmpty()) {
                return false;
            } else {
                Item item;
                try {
                    item = emptyOriginal.getItem();
                } catch (Throwable ignored) {
                    return false;
                }

                if (item == null) {
                    return false;
                } else {
                    int bestIdx = -1;
                    // Starting at the lowest long lets the first candidate win even when its score
                    // is negative.
                    long bestScore = -9223372036854775808L;

                    // Search the main inventory (slots 9-35) for the best matching stack of the same item
                    for(int i = 9; i <= 35; ++i) {
                        ItemStack candidate;
                        try {
                            candidate = inv.getItem(i);
                        } catch (Throwable ignored) {
                            continue;
                        }

                        if (candidate != null && !candidate.isEmpty()) {
                            try {
                                if (candidate.getItem() != item) {
                                    continue;
                                }
                            } catch (Throwable ignored) {
                                continue;
                            }

                            long score = similarityScore(emptyOriginal, candidate);
                            // Strict greater-than keeps the lowest slot index when scores tie.
                            if (score > bestScore) {
                                bestScore = score;
                                bestIdx = i;
                            }
                        }
                    }

                    if (bestIdx < 0) {
                        return false;
                    } else {
                        try {
                            ItemStack replacement = inv.getItem(bestIdx);
                            if (replacement != null && !replacement.isEmpty()) {
                                // The whole stack moves into the hotbar slot and its source slot
                                // is emptied, and only then is the sync called.
                                inv.setItem(hotbarSlot, replacement);
                                inv.setItem(bestIdx, ItemStack.EMPTY);
                                InventorySyncUtil.syncPlayerInventory(player);
                                return true;
                            } else {
                                return false;
                            }
                        } catch (Throwable ignored) {
                            return false;
                        }
                    }
                }
            }
        } else {
            return false;
        }
    }

    // Higher score means the candidate is closer to the used-up stack (count, custom data, custom name)
    private static long similarityScore(ItemStack a, ItemStack b) {
        long score = 0L;
        // Each item adds ten, so a 64 stack adds 640. That is less than the smallest gap between
        // component cases (3000), so count mostly separates otherwise equal candidates. For
        // example, identical custom data, no names and 32 items score 50000 + 1000 + 320 = 51320.
        score += (long)b.getCount() * 10L;
        CustomData customA = a.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CustomData customB = b.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);

        try {
            // Identical custom data ranks best, then none on either side, then differing data.
            // Data on only one side ranks worst.
            if (customA.isEmpty() && customB.isEmpty()) {
                score += 10000L;
            } else if (!customA.isEmpty() && !customB.isEmpty()) {
                if (customA.equals(customB)) {
                    score += 50000L;
                } else {
                    score -= 5000L;
                }
            } else {
                score -= 15000L;
            }
        } catch (Throwable ignored) {
        }

        try {
            Component nameA = a.get(DataComponents.CUSTOM_NAME);
            Component nameB = b.get(DataComponents.CUSTOM_NAME);
            // Two different names and a name on only one side both take the -2000 branch.
            if (nameA == null && nameB == null) {
                score += 1000L;
            } else if (nameA != null && nameB != null && nameA.equals(nameB)) {
                score += 5000L;
            } else if (nameA != null || nameB != null) {
                score -= 2000L;
            }
        } catch (Throwable ignored) {
        }

        return score;
    }
}
