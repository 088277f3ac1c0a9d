/*
 * Wraps a Swing JTextField as a shape control that holds free text, an integer or a double kept
 * inside a range. User edits are committed when the field loses focus or Enter is pressed. At that
 * point requestUpdate runs the text through normalizeText, writes back any changed form and
 * restores lastValidText when the text cannot be parsed. Calls to setText go through the same
 * normalization, or through rounding and clamping for numbers, and applyText records each accepted
 * text as lastValidText. Default colours are captured once into static fields shared by every
 * instance and used whenever CONTROL_DEFAULT is passed.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class ShapeTextField extends ShapeControl implements FocusListener, KeyListener {
    private static final long serialVersionUID = 8846118861755981113L;

    /**
     * Within this class it is assigned only in randomPointInsideDefault, from the field text, and
     * action() hands it to the presentable.
     */
    @AnyLogicInternalAPI
    public String value;
    private JTextField textField = new JTextField();

    /**
     * Fixed at construction; validateType admits only TYPE_STRING, TYPE_DOUBLE and TYPE_INT.
     */
    private final ValueType valueType;
    /**
     * Text that requestUpdate falls back to when user input fails to parse; the numeric
     * constructor starts it at "0".
     */
    private String lastValidText = "";
    /**
     * Unbounded until setRange narrows them; string fields keep these infinite limits.
     */
    private double minValue = Double.NEGATIVE_INFINITY;
    private double maxValue = Double.POSITIVE_INFINITY;

    /**
     * Shared by all instances and filled at most once by initDefaultColors.
     */
    private static Color defaultBackground = null;
    private static Color defaultForeground = null;

    /**
     * @deprecated Use double arguments variant
     */
    @Deprecated
    public ShapeTextField(Presentable action, boolean check, int x, int y, int w, int h, Color fill, Color line, Font font) {
        this(action, check, (double) x, (double) y, (double) w, (double) h, fill, line, font);
    }

    public ShapeTextField(Presentable action, boolean check, double x, double y, double w, double h, Color fill, Color line, Font font) {
        this(action, check, x, y, w, h, fill, line, font, ValueType.TYPE_STRING, Double.NaN, Double.NaN);
    }

    /**
     * @deprecated Use double arguments variant
     */
    @Deprecated
    public ShapeTextField(Presentable action, boolean check, int x, int y, int w, int h, Color fill,
                          Color line, Font font, ValueType type, double minValue, double maxValue) {
        this(action, check, (double) x, (double) y, (double) w, (double) h, fill, line, font, type, minValue, maxValue);
    }

    public ShapeTextField(Presentable action, boolean check, double x, double y, double w, double h, Color fill,
                          Color line, Font font, ValueType type, double minValue, double maxValue) {
        super(action, check, x, y, w, h);
        // Passing true reads the colours from this.textField, so the first instance built here
        // sets the defaults for the whole class.
        initDefaultColors(true);

        valueType = validateType(type);

        applyBackground(textField, fill);
        applyForeground(textField, line);
        textField.setFont(font);
        textField.setHorizontalAlignment(JTextField.RIGHT);
        // The text is set to "0" before setRange because setRange parses the current text with
        // getDoubleValue, which throws on an empty field. The NaN limits of the shorter
        // constructor go only with TYPE_STRING, so they never reach setRange.
        if (type == TYPE_DOUBLE || type == TYPE_INT) {
            textField.setText("0");
            lastValidText = "0";
            setRange(minValue, maxValue);
        }
        textField.addFocusListener(this);
        textField.addKeyListener(this);
    }

    /**
     * Rejects every other ValueType with an IllegalArgumentException that lists the three allowed
     * ones.
     */
    private static ValueType validateType(ValueType valueType) {
        if (valueType != TYPE_STRING && valueType != TYPE_DOUBLE && valueType != TYPE_INT) {
            throw new IllegalArgumentException(String.format(Messages.INVALID_VALUE_TYPE, valueType, "TYPE_STRING, TYPE_DOUBLE, TYPE_INT"));
        }
        return valueType;
    }

    @Override @AnyLogicInternalCodegenAPI
    public void action() {
        presentable.executeShapeControlAction(ownerRow, ownerCol, value);
    }

    @Override @SuppressWarnings("ALL")
    public JComponent getJComponent() {
        return textField;
    }

    public void setBackgroundColor(Color background) {
        // CONTROL_DEFAULT is matched by identity and swapped for the captured default; if the
        // result is null, the background is left unchanged.
        if (background == UtilitiesColor.CONTROL_DEFAULT) {
            background = defaultBackground;
        }
        if (background == null) {
            return;
        }
        // Alpha 0 makes the field non-opaque. When opacity is being switched off, the background
        // colour is not set. Example: an opaque field given a colour with alpha 0 turns non-opaque
        // and keeps its old background, while alpha 128 keeps it opaque and applies the colour.
        boolean isOpaque = background.getAlpha() > 0;
        if (textField.isOpaque() != isOpaque) {
            textField.setOpaque(isOpaque);
            if (isOpaque) {
                textField.setBackground(background);
            }
        } else {
            textField.setBackground(background);
        }
    }

    /**
     * Unlike the background setter, a null that remains after the mapping is passed straight to
     * setForeground.
     */
    public void setTextColor(Color foreground) {
        if (foreground == UtilitiesColor.CONTROL_DEFAULT) {
            foreground = defaultForeground;
        }
        textField.setForeground(foreground);
    }

    @Override
    public void setValueToDefault() {
        setText(presentable.getShapeControlDefaultValueString(ownerRow, ownerCol));
    }

    public void setText(String text) {
        setText(text, false);
    }

    /**
     * Numeric text that cannot be parsed, including null, is dropped without error and the field
     * keeps its current text.
     */
    public void setText(String text, boolean silentMode) {
        try {
            applyText(normalizeText(text), silentMode);
        } catch (NumberFormatException e) {
            // do nothing
        }
    }

    public void setText(double number) {
        setText(number, false);
    }

    /**
     * For TYPE_INT the number is rounded first, then clamped. Example: 7.5 rounds to 8, and with
     * range 0..5 the text becomes "5". Double fields print through String.valueOf, so 2 shows as
     * "2.0".
     */
    public void setText(double number, boolean silentMode) {
        if (valueType == TYPE_INT) {
            number = Math.round(number);
        }
        double adjustedNumber = Utilities.limit(minValue, number, maxValue);
        applyText(formatNumber(adjustedNumber), silentMode);
    }

    private String formatNumber(double number) {
        // The int cast is exact for rounded values within the bounds, which setRange keeps inside
        // the int range for TYPE_INT.
        return valueType == TYPE_INT ? String.valueOf((int) number) : String.valueOf(number);
    }

    /**
     * Writes text and stores it as lastValidText without checking it, so callers pass text that is
     * already normalized or formatted. With silentMode false, silent becomes true and the
     * requestUpdate call returns at its first line. Both flags end false.
     */
    private void applyText(String text, boolean silentMode) {
        silent = !silentMode;
        updating = true;
        textField.setText(text);
        lastValidText = text;
        requestUpdate();

        updating = false;
        silent = false;
    }

    private double clampValue(double value) {
        if (valueType == TYPE_INT) {
            value = Math.round(value);
        }
        return Utilities.limit(minValue, value, maxValue);
    }

    /**
     * Null is a NumberFormatException for numeric types and "" for strings. String text is
     * returned exactly as given, untrimmed.
     */
    private String normalizeText(String text) throws NumberFormatException {
        if (text == null) {
            switch (valueType) {
                case TYPE_DOUBLE:
                case TYPE_INT:
                    throw new NumberFormatException("null");
                default:
                    return "";
            }
        }

        String normalizedText = text;
        double number;

        switch (valueType) {
            // Tries the trimmed text as is, then with commas replaced by dots, so " 3,25 " becomes
            // "3.25". If both attempts fail, the first exception is rethrown.
            case TYPE_DOUBLE: {
                String replacedText = text.trim();
                try {
                    number = Double.parseDouble(replacedText);
                    normalizedText = replacedText;
                } catch (NumberFormatException e1) {
                    try {
                        replacedText = replacedText.replace(',', '.');
                        number = Double.parseDouble(replacedText);
                        normalizedText = replacedText;
                    } catch (NumberFormatException e2) {
                        throw e1;
                    }
                }
                break;
            }
            // A plain integer keeps its trimmed text. Otherwise the text is read as a double,
            // retried with commas as dots, rounded and printed again: "4.6" and "4,6" both become
            // "5". If all three attempts fail, the Integer.parseInt exception is rethrown.
            case TYPE_INT: {
                String replacedText =  text.trim();
                try {
                    number = Integer.parseInt(replacedText);
                    normalizedText = replacedText;
                } catch (NumberFormatException e1) {
                    try {
                        number = Math.round(Double.parseDouble(replacedText));
                    } catch (NumberFormatException e2) {
                        try {
                            replacedText = replacedText.replace(',', '.');
                            number = Math.round(Double.parseDouble(replacedText));
                        } catch (NumberFormatException e3) {
                            throw e1;
                        }
                    }
                    normalizedText = formatNumber(number);
                }
                break;
            }
            default:
                return normalizedText;
        }

        // Out-of-range numbers are replaced by the nearer bound. With range 0..10, "15" yields
        // "10", while in-range input keeps its text.
        if (number < minValue) {
            normalizedText = formatNumber(minValue);
        } else if (number > maxValue) {
            normalizedText = formatNumber(maxValue);
        }
        return normalizedText;
    }

    public String getText() {
        return textField.getText();
    }

    /**
     * Parses the raw field text, so a double field holding "2.5" fails here. Any failure is
     * rethrown as a RuntimeException that names the control.
     */
    public int getIntValue() {
        try {
            return Integer.parseInt(getText());
        } catch (Exception e) {
            throw new RuntimeException(String.format(Messages.CANNOT_PARSE_VALUE, getName(), e.toString()), e);
        }
    }

    public double getDoubleValue() {
        try {
            return Double.parseDouble(getText());
        } catch (Exception e) {
            throw new RuntimeException(String.format(Messages.CANNOT_PARSE_VALUE, getName(), e.toString()), e);
        }
    }

    public void setRange(double min, double max) {
        setRange(min, max, false);
    }

    /**
     * Throws for string fields. TYPE_INT bounds are tightened to whole numbers within the int
     * range, so (0.5, 9.7) becomes (1, 9). The pair (0, 0) is read as 0..100, and any other min >=
     * max throws. An unchanged range returns before the text is touched. Otherwise the current
     * value is read and, if it falls outside, it is moved to the violated bound through
     * setText(double).
     */
    public void setRange(double min, double max, boolean silentMode) {
        checkNumericType();
        if (valueType == TYPE_INT) {
            min = Math.ceil(min);
            min = Math.max(Integer.MIN_VALUE, min);
            max = Math.floor(max);
            max = Math.min(Integer.MAX_VALUE, max);
        }
        if (min == 0 && max == 0) {
            max = 100;
        }
        if (min >= max) {
            throw new RuntimeException(String.format(Messages.INVALID_RANGE, min, max));
        }
        if (min == minValue && max == maxValue)
            return;
        minValue = min;
        maxValue = max;
        silent = !silentMode;
        updating = true;
        double val = getDoubleValue();
        if (val < min) {
            setText(min);
        } else if (val > max) {
            setText(max);
        }
        updating = false;
        silent = false;
    }

    /**
     * Guard shared by setRange, getMin and getMax; only numeric fields have a range.
     */
    private void checkNumericType() {
        if (valueType != TYPE_DOUBLE && valueType != TYPE_INT) {
            throw new UnsupportedOperationException(String.format(Messages.NOT_NUMERIC_FIELD, getName()));
        }
    }

    public double getMin() {
        checkNumericType();
        return minValue;
    }

    public double getMax() {
        checkNumericType();
        return maxValue;
    }

    // AnyLogic Presentation constructor
    @AnyLogicInternalAPI
    ShapeTextField(Presentable action, int row, int col) {
        super(action, row, col);
        initDefaultColors(true);

        valueType = validateType(action.getShapeControlValueType(row, col));

        applyBackground(textField, action.getShapeFillColor(row, col));
        applyForeground(textField, action.getShapeLineColor(row, col));
        textField.setFont(action.getShapeFont(row, col));
        textField.setHorizontalAlignment(JTextField.RIGHT);
        if (valueType == TYPE_DOUBLE || valueType == TYPE_INT) {
            textField.setText("0");
            setRange(action.getShapeControlMinimum(row, col), action.getShapeControlMaximum(row, col));
        }
        setValueToDefault();
        textField.addFocusListener(this);
        textField.addKeyListener(this);
    }

    @Override
    final void randomPointInsideDefault() {
        // Snapshots the current text into value before the superclass runs.
        value = getText();
        super.randomPointInsideDefault();
    }

    /**
     * Re-reads the range of numeric fields on every update. Because setRange returns early when
     * the bounds are unchanged, repeated updates with the same range leave the text alone.
     */
    @Override @AnyLogicInternalAPI
    public void update() {
        if (valueType == TYPE_DOUBLE || valueType == TYPE_INT) {
            setRange(presentable.getShapeControlMinimum(ownerRow, ownerCol), presentable.getShapeControlMaximum(ownerRow, ownerCol), false);
        }
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        // Passing false takes the defaults from a fresh JTextField when the shared colours are
        // still unset.
        initDefaultColors(false);
    }

    /**
     * Commits the user's text. If normalization changes it (for example "3,5" becomes "3.5"),
     * applyText writes the new form back; equal text simply becomes lastValidText. The superclass
     * update follows in both cases. Unparseable text is replaced by lastValidText through setText,
     * and because that applyText sets silent, the nested call returns at once instead of
     * recursing.
     */
    @Override
    final void requestUpdate() {
        if (silent) return;
        String text = getText();
        try {
            String normalizedText = normalizeText(text);
            if (!normalizedText.equals(text)) {
                applyText(normalizedText, false);
            } else {
                lastValidText = text;
            }
            super.requestUpdate();
        } catch (NumberFormatException e) {
            setText(lastValidText, false);
        }
    }

    /**
     * Only losing focus and pressing Enter commit the text; the remaining listener methods are
     * required by the interfaces and do nothing.
     */
    @Override @AnyLogicInternalAPI
    public void focusGained(FocusEvent e) {

    }

    @Override  @AnyLogicInternalAPI
    public void focusLost(FocusEvent e) {
        requestUpdate();
    }

    @Override @AnyLogicInternalAPI
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            requestUpdate();
        }
    }

    @Override @AnyLogicInternalAPI
    public void keyReleased(KeyEvent e) {

    }

    @Override @AnyLogicInternalAPI
    public void keyTyped(KeyEvent e) {

    }

    /**
     * Colours are captured only while both statics are null, so the first call fixes them for all
     * later instances.
     */
    private void initDefaultColors(boolean useCurrentTextField) {
        if (defaultBackground == null && defaultForeground == null) {
            JTextField textField = useCurrentTextField ? this.textField : new JTextField();
            defaultBackground = textField.getBackground();
            defaultForeground = textField.getForeground();
        }
    }

}
