package com.meltara.util;

/**
 * Compares doubles with a small absolute tolerance: two values closer than TOLERANCE are equal,
 * and one is less or greater than the other only when they are not equal.
 */
public class DoubleComparator {

    public static final double TOLERANCE = 1.0e-9;

    public static boolean equals(double a, double b) {
        return Math.abs(a - b) < TOLERANCE;
    }

    public static boolean lessThan(double a, double b) {
        return a < b && !equals(a, b);
    }

    public static boolean greaterThan(double a, double b) {
        return a > b && !equals(a, b);
    }
}
