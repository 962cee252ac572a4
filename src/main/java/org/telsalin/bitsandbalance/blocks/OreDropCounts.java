/*
 * Random drop counts for ores: a uniform pick in an inclusive range, and a fortune multiplier
 * applied to a count.
 */
package org.telsalin.bitsandbalance.blocks;

import net.minecraft.util.RandomSource;

final class OreDropCounts {

    private OreDropCounts() {
    }

    static int randomBetween(RandomSource random, int min, int max) {
        return random.nextInt(max - min + 1) + min;
    }

    static int applyVanillaOreFortune(RandomSource random, int count, int fortuneLevel) {
        if (fortuneLevel <= 0) {
            return count;
        }

        // Fortune 3: nextInt(5) - 1 gives -1..3, clamped to 0..3, so the count is multiplied by 1
        // to 4, by 1 in two of five rolls.
        int multiplier = random.nextInt(fortuneLevel + 2) - 1;
        if (multiplier < 0) {
            multiplier = 0;
        }
        return count * (multiplier + 1);
    }

}
