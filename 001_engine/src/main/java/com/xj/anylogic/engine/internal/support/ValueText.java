package com.xj.anylogic.engine.internal.support;

/**
 * {@link TextValues} under the names the statistics use.
 */
public final class ValueText extends TextValues {

    private ValueText() {}

    public static String format(double value) {
        return formatValue(value);
    }

    public static double parseDouble(String label, String line) {
        return readDouble(label, line);
    }

    public static int parseInt(String label, String line) {
        return readInt(label, line);
    }
}
