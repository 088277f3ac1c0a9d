package com.xj.anylogic.engine.internal.support;

import java.awt.Color;

/**
 * {@link TextValues} under the names the data sets and histogram appearances use.
 */
public final class ValueCodec extends TextValues {

    private ValueCodec() {}

    public static String encode(double value) {
        return formatValue(value);
    }

    public static double decode(String text) {
        return parseDouble(text);
    }

    public static String encodeColor(Color color) {
        return formatColor(color);
    }

    public static Color decodeColor(String text) {
        return parseColor(text);
    }

    public static RuntimeException malformedInput() {
        return endOfInputException();
    }
}
