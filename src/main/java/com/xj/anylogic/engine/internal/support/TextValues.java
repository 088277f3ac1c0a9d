package com.xj.anylogic.engine.internal.support;

import java.awt.Color;

/**
 * Writes numbers and colors of saved results as text and reads them back. A saved line holds a
 * label followed by its value, e.g. <code>"Count";5</code>; string values are quoted.
 * Numbers are written so that reading gives back the same value.
 */
public class TextValues {

    protected TextValues() {}

    public static String formatValue(double value) {
        return Double.toString(value);
    }

    public static String formatValue(int value) {
        return Integer.toString(value);
    }

    public static double parseDouble(String text) {
        return Double.parseDouble(text.trim());
    }

    /**
     * Returns the value of a line that starts with the given label.
     */
    public static String readString(String label, String line) {
        return unquote(valueOf(label, line));
    }

    public static double readDouble(String label, String line) {
        return parseDouble(valueOf(label, line));
    }

    public static int readInt(String label, String line) {
        return Integer.parseInt(valueOf(label, line).trim());
    }

    /**
     * Removes the double quotes around the text, if any; <code>null</code> stays <code>null</code>.
     */
    public static String unquote(String text) {
        if (text != null && text.length() >= 2 && text.charAt(0) == '"' && text.charAt(text.length() - 1) == '"')
            return text.substring(1, text.length() - 1);
        return text;
    }

    public static String formatColor(Color color) {
        return color == null ? "null" : Integer.toString(color.getRGB());
    }

    public static Color parseColor(String text) {
        text = unquote(text).trim();
        return "null".equals(text) ? null : new Color(Integer.parseInt(text), true);
    }

    /**
     * The exception for input that ends before all expected lines are read.
     */
    public static RuntimeException endOfInputException() {
        return new IllegalStateException("Unexpected end of input");
    }

    private static String valueOf(String label, String line) {
        if (line == null)
            throw endOfInputException();
        if (!line.startsWith(label))
            throw new IllegalStateException(String.format(Messages.unexpectedHeaderFormat, line));
        return line.substring(label.length());
    }
}
