/*
 * Holds elements in two index-aligned lists, one for elements and one for weights, plus
 * totalWeight as their running sum. It picks an index at random with probability proportional to
 * its weight, using Math.random. The mutable subclass also removes the picked pair, so elements
 * can be drawn without replacement.
 */
package de.brirera.truefalsequiz.math;

import java.util.ArrayList;
import java.util.List;

public class WeightedRandomSack<T> {

    protected final List<Double> weights;
    protected final List<T> content;
    protected double totalWeight;

    public WeightedRandomSack(int initialCapacity) {
        content = new ArrayList<>(initialCapacity);
        weights = new ArrayList<>(initialCapacity);
    }

    public void put(double weight, T element) {
        weights.add(weight);
        content.add(element);
        totalWeight += weight;
    }

    public T random() {
        if (content.isEmpty()) {
            throw new IllegalStateException("sack is empty");
        }

        return content.get(findRandomIndex());
    }

    protected int findRandomIndex() {
        // With weights [1, 3] the total is 4; if rnd is 2.5, the running sum is 1 at index 0 and 4
        // at index 1, so the loop stops and returns 1.
        double rnd = Math.random() * totalWeight;
        double runningWeight = 0;
        int i;
        for (i = 0; i < weights.size(); i++) {
            runningWeight += weights.get(i);
            if (runningWeight > rnd) {
                break;
            }
        }
        // If rounding or zero weights keep runningWeight from exceeding rnd, the last index is taken.
        return Math.min(i, weights.size() - 1);
    }

    /**
     * Each pair is re-added through put, so the copy builds its own lists and totalWeight.
     */
    public MutableWeightedRandomSack<T> createMutableCopy() {
        MutableWeightedRandomSack<T> copy = new MutableWeightedRandomSack<>(weights.size());
        for (int i = 0; i < content.size(); i++) {
            copy.put(weights.get(i), content.get(i));
        }
        return copy;
    }

    public boolean isEmpty() {
        return content.isEmpty();
    }

    public static class MutableWeightedRandomSack<T> extends WeightedRandomSack<T> {

        public MutableWeightedRandomSack(int initialCapacity) {
            super(initialCapacity);
        }

        public T removeRandom() {
            if (content.isEmpty()) {
                throw new IllegalStateException("sack is empty");
            }

            int i = findRandomIndex();

            // Because i is an int, List.remove(int) removes by index and returns the Double
            // weight, which is subtracted so later draws scale to the remaining total; removing
            // the same index from content keeps both lists aligned.
            totalWeight -= weights.remove(i);
            return content.remove(i);
        }

    }

}
