/*
 * Produces a sequence of ints by multiplying the stored value by 16807 and reducing it modulo
 * Integer.MAX_VALUE on each call, and can map each value into the range from 0 up to a bound.
 */
package de.brirera.truefalsequiz.math;

public class PseudoRandom {

    private int current;

    private static final int MULTIPLIER = 16807;
    private static final int MODULUS = Integer.MAX_VALUE;

    public PseudoRandom(int seed) {
        this.current = seed;
    }

    /**
     * Each call replaces current with the new value, so the result depends on the seed and on how
     * many values have been drawn before.
     */
    public int nextInt() {
        current = current * MULTIPLIER % MODULUS;
        return current;
    }

    /**
     * Returns a pseudorandom, uniformly distributed value between 0
     * (inclusive) and the specified value (exclusive).
     */
    public int nextInt(int maxValue) {
        if (maxValue <= 0) {
            throw new IllegalArgumentException("only positive values allowed");
        }
        // Java's % keeps the sign of the dividend, so a negative draw gives a negative remainder;
        // for example, nextInt() = -13 and maxValue 6 give -1, which becomes 5.
        int value = nextInt() % maxValue;
        if (value < 0) {
            value += maxValue;
        }
        return value;
    }

}
