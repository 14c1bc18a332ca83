// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() {
        return wrap(new Random());
    }

    // Host factory: a seeded source, for repeatable runs.
    static RandomSource create(long seed) {
        return wrap(new Random(seed));
    }

    private static RandomSource wrap(Random random) {
        return new RandomSource() {
            @Override
            public int m_188503_(int bound) {
                return random.nextInt(bound);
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
            public boolean nextBoolean() {
                return random.nextBoolean();
            }
        };
    }

    int m_188503_(int bound);

    double nextDouble();

    float nextFloat();

    boolean nextBoolean();
}
