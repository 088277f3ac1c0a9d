/*
 * Measures the floating-point arithmetic at class load by experiment rather than from constants.
 * It finds the radix, the number of mantissa digits, the rounding style, the epsilons for adding
 * to and subtracting from one, the exponent limits, the smallest normal value and tinyValue. Each
 * stage feeds on the values found by the stages before it, so the order of the blocks matters.
 * Only epsilon is public. The worked numbers below are for IEEE 754 doubles, which Java uses.
 */
package com.xj.anylogic.engine.internal.numerics;

public final class MachineParameters {

    private final static double ZERO = 0.0;
    private final static double ONE = 1.0;
    private final static double TWO = 2.0;
    private static int radix;
    private static double radixValue;
    private static int roundingMode;
    private static int mantissaDigits;
    private static int negMantissaDigits;
    private static double negEpsilon;
    private static int minExponent;
    /**
     * Smallest power of the radix that changes one when added to it; 2^-52 for doubles.
     */
    public static double epsilon;
    private static double tinyValue;
    private static double minPositive;
    private static int lowBits;
    private static int maxExponent;
    private static int negExponentLimit;
    private static int exponentRange;

    // Probes the floating-point arithmetic for radix, precision, rounding and exponent range
    static {
        // grow a power of two until adding one is lost
        double large = ONE;
        double temp = ONE;
        // Stops at large = 2^53, where 2^53 + 1 rounds back to 2^53 and the difference is zero.
        while ((temp - ONE) == ZERO) {
            large += large;
            temp = (large + ONE) - large;
        }

        // the smallest step that changes the large value is the radix
        double step = ONE + ONE;
        // The int cast turns a lost step into 0, which keeps doubling the step; for doubles (2^53
        // + 2) - 2^53 = 2, so radix is 2.
        int base = (int) ((large + step) - large);
        while (base == 0) {
            step += step;
            base = (int) ((large + step) - large);
        }
        radix = base;
        radixValue = base;

        // number of radix digits in the mantissa
        mantissaDigits = 1;
        double power = ONE * radixValue;
        temp = (power + ONE) - power;
        // The count equals the exponent of power, so the loop exits with power = 2^53 and
        // mantissaDigits = 53.
        while ((temp - ONE) == ZERO) {
            mantissaDigits++;
            power *= radixValue;
            temp = (power + ONE) - power;
        }

        // rounding or chopping
        roundingMode = 0;
        double half = radixValue / TWO;
        // Mode 1 means adding half the radix to large rounds up. For doubles 2^53 + 1 ties back to
        // 2^53, so mode stays 0. The second test then sees 2^53 + 3 round to 2^53 + 4, giving mode
        // 2, ties to even.
        if ((large + half) - large != ZERO) {
            roundingMode = 1;
        }
        double shifted = large + radixValue;
        double shiftedHalf = shifted + half;
        if (roundingMode == 0 && shiftedHalf - shifted != ZERO) {
            roundingMode = 2;
        }

        // smallest value that changes one when subtracted
        negMantissaDigits = mantissaDigits + 3;
        double inverse = ONE / radixValue;
        double scaled = ONE;
        for (int index = 1; index <= negMantissaDigits; index++) {
            scaled *= inverse;
        }
        // Start three digits past the mantissa so the upward search begins below the answer. For
        // doubles 1 - 2^-54 ties back to one, so negEpsilon ends at 2^-53 and negMantissaDigits at
        // -53.
        double start = scaled;
        temp = ONE - scaled;
        while ((temp - ONE) == ZERO) {
            scaled *= radixValue;
            negMantissaDigits--;
            temp = ONE - scaled;
        }
        negMantissaDigits = -negMantissaDigits;
        negEpsilon = scaled;

        // smallest value that changes one when added
        minExponent = -mantissaDigits - 3;
        double small = start;
        temp = small + ONE;
        // Same start value. 1 + 2^-53 ties back to one, so epsilon ends at 2^-52 and minExponent
        // at -52.
        while ((temp - ONE) == ZERO) {
            small *= radixValue;
            minExponent++;
            temp = small + ONE;
        }
        epsilon = small;

        // square down until underflow to find the exponent bits
        int count = 0;
        int exponent = 1;
        double square = inverse;
        double onePlusEps = ONE + epsilon;
        int extraRounding = 0;
        double previous;
        while (true) {
            previous = square;
            square *= previous;
            // Exits when the square underflows to zero, stops shrinking, or loses its low digit
            // because it is subnormal. For doubles 2^-512 squared gives subnormal 2^-1024, leaving
            // count 9, exponent 512 and previous 2^-512.
            if (square + square == ZERO || Math.abs(square) >= previous || (square * onePlusEps * inverse) * radixValue == square) {
                break;
            }
            count++;
            exponent += exponent;
        }

        int maxValue;
        if (radix == 10) {
            exponentRange = 2;
            int limit = radix;
            while (exponent >= limit) {
                limit *= radix;
                exponentRange++;
            }
            maxValue = limit + limit - 1;
        } else {
            // Outside radix 10 the digit count is count + 1 and maxValue is 2·exponent, giving 10
            // and 1024 for doubles.
            exponentRange = count + 1;
            maxValue = exponent + exponent;
        }

        // smallest positive value, detecting gradual underflow
        double reduced;
        while (true) {
            minPositive = previous;
            previous *= inverse;
            reduced = previous;
            double product = previous * onePlusEps;
            // The first exit covers abrupt underflow to zero. The second detects gradual
            // underflow. At 2^-1022 the product 2^-1022 + 2^-1074 loses its low bit when halved
            // and doubles back to 2^-1022, so extraRounding becomes 3, minPositive is 2^-1022 and
            // exponent reaches 1022.
            if (reduced + reduced == ZERO && Math.abs(previous) >= minPositive) {
                break;
            }
            exponent++;
            if ((product * inverse) * radixValue == previous && product != previous) {
                extraRounding = 3;
                minPositive = previous;
                break;
            }
        }
        negExponentLimit = -exponent;

        // For doubles 1024 is not above 2041, so maxValue becomes 2048 and exponentRange 11.
        if (!(maxValue > exponent + exponent - 3 || radix == 10)) {
            maxValue += maxValue;
            exponentRange++;
        }

        // For doubles 2048 - 1022 = 1026. roundingMode 2 + 3 = 5 is at least 2, so maxExponent
        // drops to 1024. The later checks see exponentSum 2 and equal reduced and previous, so
        // nothing else changes.
        maxExponent = maxValue + negExponentLimit;
        roundingMode += extraRounding;
        if (roundingMode >= 2) {
            maxExponent -= 2;
        }

        int exponentSum = maxExponent + negExponentLimit;
        if (radix == 2 && exponentSum == 0) {
            maxExponent--;
        }
        if (exponentSum >= 20) {
            maxExponent--;
        }

        if (reduced != previous) {
            maxExponent -= 2;
        }

        tinyValue = ONE - negEpsilon;
        if (tinyValue != ONE - negEpsilon)
            tinyValue = ONE - (double) radix * negEpsilon;

        // Dividing by minPositive times radix cubed and then scaling up by the radix keeps every
        // intermediate finite. For doubles (1 - 2^-53)·2^1019 is doubled 1024 - 1022 + 3 = 5 times
        // to (1 - 2^-53)·2^1024, the largest finite double.
        tinyValue = tinyValue / (minPositive * radixValue * radixValue * radixValue);

        int doublings = maxExponent + negExponentLimit + 3;
        if (doublings > 0) {
            for (int index = 1; index <= doublings; index++) {
                if (radix == 2)
                    tinyValue = tinyValue + tinyValue;
                if (radix != 2)
                    tinyValue *= radixValue;
            }
        }
    }

    /**
     * Repeats the static initializer step for step and rewrites the same static fields. Because
     * the arithmetic is deterministic, calling it leaves them at the same values.
     */
    private static void initParameters() {
        // grow a power of two until adding one is lost
        double large = ONE;
        double temp = ONE;
        while ((temp - ONE) == ZERO) {
            large += large;
            temp = (large + ONE) - large;
        }

        // the smallest step that changes the large value is the radix
        double step = ONE + ONE;
        int base = (int) ((large + step) - large);
        while (base == 0) {
            step += step;
            base = (int) ((large + step) - large);
        }
        radix = base;
        radixValue = base;

        // number of radix digits in the mantissa
        mantissaDigits = 1;
        double power = ONE * radixValue;
        temp = (power + ONE) - power;
        while ((temp - ONE) == ZERO) {
            mantissaDigits++;
            power *= radixValue;
            temp = (power + ONE) - power;
        }

        // rounding or chopping
        roundingMode = 0;
        double half = radixValue / TWO;
        if ((large + half) - large != ZERO) {
            roundingMode = 1;
        }
        double shifted = large + radixValue;
        double shiftedHalf = shifted + half;
        if (roundingMode == 0 && shiftedHalf - shifted != ZERO) {
            roundingMode = 2;
        }

        // smallest value that changes one when subtracted
        negMantissaDigits = mantissaDigits + 3;
        double inverse = ONE / radixValue;
        double scaled = ONE;
        for (int index = 1; index <= negMantissaDigits; index++) {
            scaled *= inverse;
        }
        double start = scaled;
        temp = ONE - scaled;
        while ((temp - ONE) == ZERO) {
            scaled *= radixValue;
            negMantissaDigits--;
            temp = ONE - scaled;
        }
        negMantissaDigits = -negMantissaDigits;
        negEpsilon = scaled;

        // smallest value that changes one when added
        minExponent = -mantissaDigits - 3;
        double small = start;
        temp = small + ONE;
        while ((temp - ONE) == ZERO) {
            small *= radixValue;
            minExponent++;
            temp = small + ONE;
        }
        epsilon = small;

        // square down until underflow to find the exponent bits
        int count = 0;
        int exponent = 1;
        double square = inverse;
        double onePlusEps = ONE + epsilon;
        int extraRounding = 0;
        double previous;
        while (true) {
            previous = square;
            square *= previous;
            if (square + square == ZERO || Math.abs(square) >= previous || (square * onePlusEps * inverse) * radixValue == square) {
                break;
            }
            count++;
            exponent += exponent;
        }

        int maxValue;
        if (radix == 10) {
            exponentRange = 2;
            int limit = radix;
            while (exponent >= limit) {
                limit *= radix;
                exponentRange++;
            }
            maxValue = limit + limit - 1;
        } else {
            exponentRange = count + 1;
            maxValue = exponent + exponent;
        }

        // smallest positive value, detecting gradual underflow
        double reduced;
        while (true) {
            minPositive = previous;
            previous *= inverse;
            reduced = previous;
            double product = previous * onePlusEps;
            if (reduced + reduced == ZERO && Math.abs(previous) >= minPositive) {
                break;
            }
            exponent++;
            if ((product * inverse) * radixValue == previous && product != previous) {
                extraRounding = 3;
                minPositive = previous;
                break;
            }
        }
        negExponentLimit = -exponent;

        if (!(maxValue > exponent + exponent - 3 || radix == 10)) {
            maxValue += maxValue;
            exponentRange++;
        }

        maxExponent = maxValue + negExponentLimit;
        roundingMode += extraRounding;
        if (roundingMode >= 2) {
            maxExponent -= 2;
        }

        int exponentSum = maxExponent + negExponentLimit;
        if (radix == 2 && exponentSum == 0) {
            maxExponent--;
        }
        if (exponentSum >= 20) {
            maxExponent--;
        }

        if (reduced != previous) {
            maxExponent -= 2;
        }

        tinyValue = ONE - negEpsilon;
        if (tinyValue != ONE - negEpsilon)
            tinyValue = ONE - (double) radix * negEpsilon;

        tinyValue = tinyValue / (minPositive * radixValue * radixValue * radixValue);

        int doublings = maxExponent + negExponentLimit + 3;
        if (doublings > 0) {
            for (int index = 1; index <= doublings; index++) {
                if (radix == 2)
                    tinyValue = tinyValue + tinyValue;
                if (radix != 2)
                    tinyValue *= radixValue;
            }
        }
    }

}
