package com.xj.anylogic.engine.internal.support;

/**
 * {@link TextValues} under the names the chart items use.
 */
public final class OptionValues extends TextValues {

    private OptionValues() {}

    public static String formatDouble(double value) {
        return formatValue(value);
    }
}
