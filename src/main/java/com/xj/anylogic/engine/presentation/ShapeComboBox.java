/*
 * Wraps a Swing combo box as a presentation control whose selected text is always a string but can
 * be limited to numeric text by the value type. Code changes the value through setValue,
 * setValueIndex and setItems, which set the inherited silent and updating flags so that the
 * combo's own action events do not reach the owner. User selections arrive through actionPerformed
 * and are normalized. They then pass into the inherited update path, which copies the selection
 * into value and hands it to the owner. lastValue holds the most recent accepted text, so an
 * unparsable user entry can be rolled back.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.FlaggedNumber;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.presentation.SharedUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ShapeComboBox extends ShapeControl implements ActionListener {

  private static final long serialVersionUID = 2861831380777839301L;

  /**
   * Its entries are the items after SharedUtils.trimToLineBreak, so they may differ from the
   * strings kept in items.
   */
  private JComboBox comboBox = new JComboBox();

  private final ValueType valueType;

  /**
   * Last text accepted from code or from a valid user entry; requestUpdate restores it when a user
   * entry fails normalization.
   */
  private String lastValue = "";
  /**
   * The array last given to setItems, or an empty array when that was null; getItems returns this
   * same reference.
   */
  private String[] items;

  @AnyLogicInternalAPI
  public String value;

  /**
   *
   * @deprecated Use {@link ShapeComboBox#ShapeComboBox(Presentable, boolean, double, double,
   * double, double, Color, Color, Font, String[], boolean, ValueType)} with same parameters
   */
  @Deprecated
  public ShapeComboBox(Presentable owner, boolean enabled, int xpos, int ypos, int width,
      int height, Color backgroundColor, Color textColor, Font font, String[] items, boolean editable) {
    // Defaults to TYPE_STRING, so checkItems tests none of the items for being numeric.
    this(owner, enabled, xpos, ypos, width, height, backgroundColor, textColor, font, items, editable, TYPE_STRING);
  }

  /**
   *
   * @deprecated Use {@link ShapeComboBox#ShapeComboBox(Presentable, boolean, double, double,
   * double, double, Color, Color, Font, String[], boolean, ValueType)} with same parameters
   */
  @Deprecated
  public ShapeComboBox(Presentable owner, boolean enabled, int xpos, int ypos, int width,
      int height, Color backgroundColor, Color textColor, Font font, String[] items, boolean editable, ValueType valueType) {
    this(owner, enabled, (double) xpos, (double) ypos, (double) width, (double) height, backgroundColor, textColor,
        font, items, editable, valueType);
  }

  /**
   * Creates a combo box control with the given items.
   * @param items the items to choose from
   * @param editable whether the user may type a value
   * @param valueType type of the values: TYPE_STRING, TYPE_DOUBLE or TYPE_INT
   */
  public ShapeComboBox(Presentable owner, boolean enabled, double x, double y, double width,
      double height, Color backgroundColor, Color textColor, Font font, String[] items, boolean editable,
      ValueType valueType) {
    super(owner, enabled, x, y, width, height);
    // The value type is validated before setItems runs, because checkItems needs it to choose how
    // to parse each item.
    this.valueType = checkValueType(valueType);
    applyBackground(comboBox, backgroundColor);
    applyForeground(comboBox, textColor);
    comboBox.setFont(font);
    setItems(items);
    comboBox.setEditable(editable);
    // the control is refused when the engine's type bits are zero
    if (((FlaggedNumber) presentable.getEngine().getVMethods()).getTypeBits() == 0) {
      RuntimeException e = new RuntimeException(String.format(Messages.CONTROL_UNAVAILABLE, getClass().getSimpleName()));
      StackTraceElement[] stack = e.getStackTrace();
      // Keeps only the outermost frame of the trace, or keeps an empty trace as it is, before
      // throwing.
      e.setStackTrace(stack.length > 0 ? new StackTraceElement[]{stack[stack.length - 1]} : stack);
      throw e;
    }
    // The listener is registered last, so none of the setup above, including setItems, can reach
    // requestUpdate through an action event.
    comboBox.addActionListener(this);
  }

  private static ValueType checkValueType(ValueType valueType) {
    // Null is rejected too, since it equals none of the three constants.
    if (valueType != TYPE_STRING && valueType != TYPE_DOUBLE && valueType != TYPE_INT)
      throw new IllegalArgumentException(String.format(Messages.INVALID_VALUE_TYPE, valueType, "TYPE_STRING, TYPE_DOUBLE, TYPE_INT"));
    return valueType;
  }

  @AnyLogicInternalAPI
  @Override
  public void action() {
    // Passes the value snapshot, not the live selection, to the owner cell given by ownerRow and
    // ownerCol.
    presentable.executeShapeControlAction(ownerRow, ownerCol, value);
  }

  @Override
  public JComponent getJComponent() {
    return comboBox;
  }

  @Override
  public void setValueToDefault() {
    setValue(presentable.getShapeControlDefaultValueString(ownerRow, ownerCol));
  }

  public void setValue(String value) {
    setValue(value, false);
  }

  public void setValue(String value, boolean dispatchEvent) {
    // A null value leaves both the selection and lastValue unchanged.
    if (value == null) return;
    try {
      applyValue(normalizeValue(value), dispatchEvent);
    } catch (NumberFormatException e) {
      // values that cannot be converted are ignored
    }
  }

  public void setValueIndex(int value) {
    setValueIndex(value, false);
  }

  public void setValueIndex(int value, boolean dispatchEvent) {
    // silent stays true unless the caller asks for an event, so the action event that
    // setSelectedIndex fires stops in requestUpdate; the finally block resets both flags even when
    // an out-of-range index makes JComboBox throw.
    silent = !dispatchEvent;
    updating = true;
    try {
      comboBox.setSelectedIndex(value);
      lastValue = (String) comboBox.getItemAt(value);
    } finally {
      updating = false;
      silent = false;
    }
  }

  /**
   * Returns the text to store for the value type, or throws the first parse error. For
   * TYPE_DOUBLE, " 2,5 " is trimmed and becomes "2.5" because the dot form parses. For TYPE_INT,
   * "3" stays "3", while "2.6" or "2,6" is rounded by Math.round to 3 and formatted again by
   * formatValue. TYPE_STRING text comes back unchanged and untrimmed.
   */
  private String normalizeValue(String value) throws NumberFormatException {
    if (value == null) {
      switch (valueType) {
        case TYPE_DOUBLE:
        case TYPE_INT:
          throw new NumberFormatException("null");
        default:
          return "";
      }
    }
    switch (valueType) {
      case TYPE_DOUBLE:
        value = value.trim();
        try {
          // The parse only validates; the trimmed text is kept rather than the parsed number, so
          // "1e3" stays "1e3".
          Double.parseDouble(value);
        } catch (NumberFormatException e1) {
          try {
            Double.parseDouble(value = value.replace(',', '.'));
          } catch (NumberFormatException e2) {
            // The error for the text as given is rethrown, not the one for the comma-replaced
            // form.
            throw e1;
          }
        }
        break;
      case TYPE_INT:
        value = value.trim();
        try {
          Integer.parseInt(value);
        } catch (NumberFormatException e1) {
          double d;
          try {
            d = Math.round(Double.parseDouble(value));
          } catch (NumberFormatException e2) {
            try {
              d = Math.round(Double.parseDouble(value.replace(',', '.')));
            } catch (NumberFormatException e3) {
              throw e1;
            }
          }
          value = formatValue(d);
        }
        break;
    }
    return value;
  }

  public void setValue(double value) {
    setValue(value, false);
  }

  public void setValue(double value, boolean dispatchEvent) {
    applyValue(formatValue(value), dispatchEvent);
  }

  private String formatValue(double value) {
    // TYPE_INT gives integer text through Utilities.roundToInt; the other types use
    // String.valueOf, so 5.0 becomes "5.0", which does not equal an item written as "5".
    return valueType == ShapeControl.TYPE_INT ? String.valueOf(Utilities.roundToInt(value)) : String.valueOf(value);
  }

  private void applyValue(String value, boolean dispatchEvent) {
    silent = !dispatchEvent;
    updating = true;
    try {
      // The trimmed form is selected so that it can match the entries added by setItems, while
      // lastValue keeps the full text.
      comboBox.setSelectedItem(SharedUtils.trimToLineBreak(value));
      lastValue = value;
    } finally {
      updating = false;
      silent = false;
    }
  }

  @SuppressWarnings("unused")
  private void applyValueIndex(int valueIndex, boolean dispatchEvent) {
    silent = !dispatchEvent;
    updating = true;
    try {
      comboBox.setSelectedIndex(valueIndex);
      lastValue = (String) comboBox.getItemAt(valueIndex);
    } finally {
      updating = false;
      silent = false;
    }
  }

  public String getValue() {
    // Null when nothing is selected; in an editable box this is the text the user typed.
    return (String) comboBox.getSelectedItem();
  }

  public int getValueIndex() {
    return comboBox.getSelectedIndex();
  }

  public int getIntValue() {
    try {
      // Parses the live selection, not value; a null or non-numeric selection is thrown again as a
      // RuntimeException that names this control and keeps the parse error as its cause.
      return Integer.parseInt(getValue());
    } catch (Exception e) {
      throw new RuntimeException(String.format(Messages.VALUE_CONVERSION_ERROR, getName(), e.toString()), e);
    }
  }

  public double getDoubleValue() {
    try {
      return Double.parseDouble(getValue());
    } catch (Exception e) {
      throw new RuntimeException(String.format(Messages.VALUE_CONVERSION_ERROR, getName(), e.toString()), e);
    }
  }

  @AnyLogicInternalAPI
  ShapeComboBox(Presentable owner, int row, int col) {
    super(owner, row, col);
    valueType = checkValueType(owner.getShapeControlValueType(row, col));
    applyBackground(comboBox, owner.getShapeFillColor(row, col));
    applyForeground(comboBox, owner.getShapeLineColor(row, col));
    comboBox.setFont(owner.getShapeFont(row, col));
    setItems(owner.getShapeControlTexts(row, col), false);
    comboBox.setEditable(owner.isShapeControlEditable(row, col));
    setValueToDefault();
    if (((FlaggedNumber) presentable.getEngine().getVMethods()).getTypeBits() == 0) {
      RuntimeException e = new RuntimeException(String.format(Messages.CONTROL_UNAVAILABLE, getClass().getSimpleName()));
      throw (RuntimeException) EngineHelpers.keepLastStackFrame(e);
    }
    comboBox.addActionListener(this);
  }

  @Override
  final void randomPointInsideDefault() {
    // Copies the live selection into value before the inherited step calls action(), so the owner
    // gets the text selected at that moment.
    value = getValue();
    super.randomPointInsideDefault();
  }

  public String[] getItems() {
    return items;
  }

  public void setItems(String[] value) {
    setItems(value, false);
  }

  public void setItems(String[] value, boolean dispatchEvent) {
    // Identity check: passing the array already held returns at once, including null before any
    // items were set, which leaves items null; changes made inside that same array are not
    // applied.
    if (value == items) // it's cheap and handles cases with null
      return;
    // Validation comes before any change, so a bad item leaves the box as it was.
    checkItems(value);
    updating = true;
    // Both flags are set so that the action events fired by the selection changes below stop in
    // requestUpdate.
    silent = true;
    Object oldSelected = comboBox.getSelectedItem();
    comboBox.setSelectedIndex(-1);
    comboBox.removeAllItems();
    if (value != null)
      for (String item : value)
        comboBox.addItem(SharedUtils.trimToLineBreak(item));
    // With no previous selection nothing is restored and no event is sent, even if the caller
    // asked for one; otherwise the old text is selected again, and an event is sent only when it
    // could not be selected again.
    if (oldSelected == null) {
      oldSelected = comboBox.getSelectedItem();
      dispatchEvent = false;
    } else {
      comboBox.setSelectedItem(oldSelected);
      if (dispatchEvent && oldSelected.equals(comboBox.getSelectedItem()))
        dispatchEvent = false;
    }
    items = value != null ? value : new String[0];
    silent = false;
    // silent is cleared first so that requestUpdate is not skipped, while updating is still true,
    // which makes the inherited step run randomPointInsideDefault at once instead of scheduling.
    if (dispatchEvent)
      requestUpdate();
    updating = false;
  }

  private void checkItems(String[] value) {
    if (value == null)
      return;
    // Declared outside the loops so that the catch can report the index and text of the first bad
    // item; TYPE_STRING items are not checked.
    int f = 0;
    try {
      if (valueType == TYPE_DOUBLE) {
        for (; f < value.length; f++)
          Double.parseDouble(value[f]);
      } else if (valueType == TYPE_INT) {
        for (; f < value.length; f++)
          Integer.parseInt(value[f]);
      }
    } catch (NumberFormatException e) {
      NumberFormatException actual = new NumberFormatException(String.format(Messages.INVALID_ITEM_VALUE, f, value[f]));
      // The new exception carries the index and the item in its message but keeps the stack trace
      // of the parse error.
      actual.setStackTrace(e.getStackTrace());
      throw actual;
    }
  }

  @Override
  final void requestUpdate() {
    // Skip if set programmatically.
    if (silent) return;
    // The current text is normalized, written back without an event when it changed (for example
    // "2,5" to "2.5" for TYPE_DOUBLE), or else recorded in lastValue, and only then passed on.
    String value = getValue();
    try {
      String adjValue = normalizeValue(value);
      if (!adjValue.equals(value))
        applyValue(adjValue, false);
      else
        lastValue = value;
      super.requestUpdate();
    } catch (NumberFormatException e) {
      // An unparsable entry restores lastValue without an event and is not passed on to the owner.
      setValue(lastValue, false);
    }
  }

  @AnyLogicInternalAPI
  @Override
  public void actionPerformed(ActionEvent e) {
    // Every action event from the combo comes here, including those caused by code; the silent
    // flag decides whether it counts.
    requestUpdate();
  }
}
