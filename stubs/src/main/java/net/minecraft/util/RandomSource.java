// Stand-in for Minecraft's RandomSource (not the real game code), backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    public RandomSource(long seed) { this.random = new Random(seed); }

    /** nextFloat */
    public float m_188501_() { return random.nextFloat(); }
}
