// Stand-in for Minecraft's RandomSource: a source of random numbers (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new JavaRandom();
    }

    static RandomSource create(long seed) {
        return new JavaRandom(seed);
    }

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    // Random's methods implement the interface.
    final class JavaRandom extends Random implements RandomSource {
        JavaRandom() {
        }

        JavaRandom(long seed) {
            super(seed);
        }
    }
}
