// Stand-in for Minecraft's RandomSource: a source of random numbers.
package net.minecraft.util;

import java.util.Random;

/**
 * Offers only four of Minecraft's methods; each instance wraps java.util.Random rather than
 * Minecraft's own generator classes.
 */
public interface RandomSource {
    static RandomSource create() {
        return create(new Random());
    }

    static RandomSource create(long seed) {
        return create(new Random(seed));
    }

    private static RandomSource create(Random random) {
        return new RandomSource() {
            @Override
            public void setSeed(long seed) {
                random.setSeed(seed);
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }
        };
    }

    void setSeed(long seed);

    double nextDouble();

    float nextFloat();

    int nextInt(int bound);
}
