/*
 * Wraps a seeded Random so that the same float sequence can be replayed, because reset rebuilds
 * the generator from the stored seed.
 */
package com.dalvetec.bristle.brushes;

import java.util.Random;

public class Randomizer {

    private Random random;
    private long seed;

    public Randomizer() {
        random = new Random();
        seed = random.nextLong();
        reset();
    }

    public Randomizer(long seed) {
        random = new Random(seed);
        this.seed = seed;
    }

    public void setSeed(long seed) {
        this.random = new Random(seed);
        this.seed = seed;
    }

    public float random() {
        return this.random.nextFloat();
    }

    public float random(float floor, float ceil) {
        // Scales nextFloat from [0, 1) into [floor, ceil); for example, 0.25 with floor 2 and ceil
        // 6 gives 3.
        return this.random() * (ceil - floor) + floor;
    }

    public void reset() {
        this.random = new Random(this.seed);
    }

}
