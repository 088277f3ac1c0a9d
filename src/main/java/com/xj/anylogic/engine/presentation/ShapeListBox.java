package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.presentation.SharedUtils;
import com.xj.anylogic.engine.internal.support.FlaggedNumber;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Graphic element, an analogue of list box.
 * <p>
 * <code>ShapeListBox</code> is a list of string values that can be selected by the user. It either permits to select
 * only one value or allows multiple selections of values, see
 * <code>{@linkplain #getValue()}</code>,
 * <code>{@linkplain #setValue(String)}</code>,
 * <code>{@linkplain #getValues()}</code> and
 * <code>{@linkplain #setValues(String[])}</code>.
 * </p>
 */
public class ShapeListBox extends ShapeControl implements ListSelectionListener {

    /**
     * The stored list items are not written out with this serialization version; after setItems
     * they hold the same references as the array passed in.
     */
    private static final long serialVersionUID = -4899073828843781821L;

    /**
     * Snapshot of the selection that action() passes on, refreshed in randomPointInsideDefault; it
     * is not kept in step with the list between those calls.
     */
    @AnyLogicInternalAPI
    public String value;

    /**
     * In single selection mode this mirrors value as a one-element array, or as an empty array
     * when nothing is selected.
     */
    @AnyLogicInternalAPI
    public String[] values;

    /**
     * List items.
     */
    private String[] items;
    /**
     * setItems replaces the model through setListData, so code must not keep a reference to this
     * initial model.
     */
    private JList list = new JList(new DefaultListModel());
    private JScrollPane scrollPane;

    /**
     * Constructor with integer coordinates, delegates to the one with double coordinates.
     * <p>
     * <b>Parameters:</b>
     * <ul>
     * <li>composite: {@code Presentable} - an agent that stores the shape, usually this</li>
     * <li>visible: {@code boolean} - whether the shape is initially visible</li>
     * <li>x: {@code int} - x coordinate of the shape relative to its anchor point</li>
     * <li>y: {@code int} - y coordinate of the shape relative to its anchor point</li>
     * <li>width: {@code int} - the width of the shape</li>
     * <li>height: {@code int} - the height of the shape</li>
     * <li>backgroundColor: {@code Color} - The background color of the list box</li>
     * <li>foregroundColor: {@code Color} - The default color for text in the list box</li>
     * <li>font: {@code Font} - The default text font of the list box</li>
     * <li>items: {@code String[]} - initial list items</li>
     * <li>multipleSelection: {@code boolean} - whether multiple selection of values is allowed</li>
     * </ul>
     * </p>
     */
    @Deprecated
    public ShapeListBox(Presentable composite, boolean visible, int x, int y, int width, int height, Color backgroundColor, Color foregroundColor, Font f, String[] items, boolean multipleSelection) {
        this(composite, visible, (double) x, (double) y, (double) width, (double) height, backgroundColor, foregroundColor, f, items, multipleSelection);
    }

    /**
     * Constructor.
     * <p>
     * <b>Parameters:</b>
     * <ul>
     * <li>composite: {@code Presentable} - an agent that stores the shape, usually this</li>
     * <li>visible: {@code boolean} - whether the shape is initially visible</li>
     * <li>x: {@code double} - x coordinate of the shape position relative to the anchor point</li>
     * <li>y: {@code double} - y coordinate of the shape position relative to the anchor point</li>
     * <li>width: {@code double} - the width of the shape</li>
     * <li>height: {@code double} - the height of the shape</li>
     * <li>backgroundColor: {@code Color} - The background color of the list box</li>
     * <li>foregroundColor: {@code Color} - The default color for text in the list box</li>
     * <li>font: {@code Font} - The default text font of the list box</li>
     * <li>items: {@code String[]} - initial list items</li>
     * <li>multipleSelection: {@code boolean} - whether multiple selection of values is allowed</li>
     * </ul>
     * </p>
     */
    public ShapeListBox(Presentable composite, boolean visible, double x, double y, double width, double height, Color backgroundColor, Color foregroundColor, Font f, String[] items, boolean multipleSelection) {
        super(composite, visible, x, y, width, height);
        applyBackground(this.list, backgroundColor);
        applyForeground(this.list, foregroundColor);
        this.list.setFont(f);
        // Any mode other than SINGLE_SELECTION takes the multiple-selection branches in getValues,
        // setItems and randomPointInsideDefault.
        this.list.setSelectionMode(multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        this.setItems(items);
        // The listener is added only after the initial items are set, so filling the list does not
        // reach valueChanged.
        this.list.getSelectionModel().addListSelectionListener(this);

        // Construction fails when the engine's type bits are zero; the stack trace is cut down to
        // its outermost frame.
        if (((FlaggedNumber) this.presentable.getEngine().getVMethods()).getTypeBits() == 0) {
            RuntimeException exception = new RuntimeException(String.format(Messages.CLASS_CHECK_FAILED_FORMAT, this.getClass().getSimpleName()));
            StackTraceElement[] stackTrace = exception.getStackTrace();
            exception.setStackTrace(stackTrace.length > 0 ? new StackTraceElement[]{stackTrace[stackTrace.length - 1]} : stackTrace);
            throw exception;
        }
    }

    @AnyLogicInternalCodegenAPI
    @Override
    public void action() {
        // Passes the snapshot fields, not the live list state, so call randomPointInsideDefault
        // first if the two may differ.
        this.presentable.executeShapeControlAction(this.ownerRow, this.ownerCol, this.value, this.values);
    }


    /**
     * Returns the scroll pane wrapping the list, created on first use.
     */
    @Override
    public JComponent getJComponent() {
        if (this.scrollPane == null) {
            // Double-checked creation: a second thread that gets past the outer check finds the
            // pane already built and reuses it.
            synchronized (this) {
                if (this.scrollPane == null) {
                    this.scrollPane = new JScrollPane(this.list) {

                        private static final long serialVersionUID = -1328308201573315929L;
                        private ShapeListBox shapeListBox;

                        @Override
                        public final void setEnabled(boolean enabled) {
                            super.setEnabled(enabled);
                            this.getViewport().getView().setEnabled(enabled);
                        }
                    };
                    // A pane created over an opaque list keeps its own default opacity.
                    if (!this.list.isOpaque()) {
                        this.scrollPane.setOpaque(this.list.isOpaque());
                    }
                    this.scrollPane.setBackground(this.list.getBackground());
                }
            }
        }
        return this.scrollPane;
    }

    /**
     * Sets the value to the default one provided by the presentable.
     */
    @Override
    public void setValueToDefault() {
        this.setValue(this.presentable.getShapeControlDefaultValueString(this.ownerRow, this.ownerCol));
    }

    /**
     * Selects the list item matching a given string and unselects all other options,
     * does not trigger actions even if list has changed.
     */
    public void setValue(String value) {
        this.setValue(value, false);
    }

    /**
     * Selects the list item matching a given string and unselects all other options,
     * optionally trigger actions if list have changed.
     * Note that action can be caused also by user.
     */
    public void setValue(String value, boolean triggerAction) {
        // silent is set only while this call changes the selection, and both flags are reset
        // afterwards for every input.
        this.silent = !triggerAction;
        this.updating = true;
        if (value != null) {
            // Swing clears the selection when no item equals value and scrolls to the item when it
            // is found.
            this.list.setSelectedValue(value, true);

        } else {
            this.list.clearSelection();
        }
        this.updating = false;
        this.silent = false;
    }

    /**
     * Selects a list item with given index and unselects all other options,
     * does not trigger actions even if list has changed.
     */
    public void setValueIndex(int index) {
        setValueIndex(index, false);
    }

    /**
     * Selects a list item with given index and unselects all other options,
     * optionally trigger actions if list have changed.
     * Note that action can be caused also by user.
     */
    public void setValueIndex(int index, boolean triggerAction) {
        this.silent = !triggerAction;
        this.updating = true;
        // A negative index clears the selection. Swing ignores an index at or beyond the list
        // size, which leaves the old selection in place.
        if (index >= 0) {
            this.list.setSelectedIndex(index);
        } else {
            this.list.clearSelection();
        }
        this.updating = false;
        this.silent = false;
    }

    /**
     * Selects given list items and unselects all other options,
     * does not trigger actions even if list has changed.
     */
    public void setValues(String[] values) {
        this.setValues(values, false);
    }

    /**
     * Selects given list items and unselects all other options,
     * optionally trigger actions if list have changed.
     * Note that action can be caused also by user.
     */
    public void setValues(String[] values, boolean triggerAction) {
        this.silent = !triggerAction;
        this.updating = true;
        // While the selection is adjusting, valueChanged ignores the events. Only the final
        // setValueIsAdjusting(false) event can request an update.
        this.list.setValueIsAdjusting(true);
        this.list.clearSelection();
        // A null or empty array leaves the selection cleared.
        if (values != null && values.length > 0) {
            ListModel model = this.list.getModel();
            String[] selection = values;
            int length = selection.length;

            int j;
            for (int index = 0; index < length; ++index) {
                String value = selection[index];
                int size = model.getSize();
                j = 0;

                // Only the first item equal to each value is selected. Values that match no item
                // are skipped.
                while (j < size) {
                    if (!value.equals(model.getElementAt(j))) {
                        ++j;
                    } else {
                        this.list.addSelectionInterval(j, j);
                        break;
                    }
                }
            }
        }
        this.list.setValueIsAdjusting(false);
        this.updating = false;
        this.silent = false;
    }

    /**
     * Selects given list items and unselects all other options,
     * does not trigger actions even if list has changed.
     */
    public void setValuesIndices(int[] indices) {
        this.setValuesIndices(indices, false);
    }

    /**
     * Selects given list items and unselects all other options,
     * optionally trigger actions if list have changed.
     * Note that action can be caused also by user.
     */
    public void setValuesIndices(int[] indices, boolean triggerAction) {
        this.silent = !triggerAction;
        this.updating = true;
        if (indices != null && indices.length > 0) {
            this.list.setSelectedIndices(indices);
        } else {
            this.list.clearSelection();
        }
        this.updating = false;
        this.silent = false;
    }

    /**
     * Returns a selected value or <code>null</code> when no such value exists.
     */
    public String getValue() {
        // In multiple selection mode Swing returns the item at the lowest selected index.
        return (String) this.list.getSelectedValue();
    }

    /**
     * Returns a selected index or <code>-1</code> when no such item exists.
     */
    public int getValueIndex() {
        return this.list.getSelectedIndex();
    }

    /**
     * Returns all selected values.
     */
    public String[] getValues() {
        ListSelectionModel selectionModel = this.list.getSelectionModel();
        ListModel model = this.list.getModel();
        // Scans only the range between the lowest and highest selected index. Both are -1 when
        // nothing is selected.
        int imin = selectionModel.getMinSelectionIndex();
        int imax = selectionModel.getMaxSelectionIndex();
        if (imin < 0 || imax < 0) {
            return new String[0];
        } else {
            // The array is sized for the whole range and then cut down. For example, with rows 2
            // and 5 selected it has 4 slots and k ends at 2.
            String[] values = new String[1 + (imax - imin)];
            int k = 0;

            for (int i = imin; i <= imax; ++i) {
                if (selectionModel.isSelectedIndex(i)) {
                    values[k++] = (String) model.getElementAt(i);
                }
            }

            String[] result = new String[k];
            System.arraycopy(values, 0, result, 0, k);
            return result;
        }
    }

    /**
     * Returns all selected indices.
     */
    public int[] getValuesIndices() {
        return this.list.getSelectedIndices();
    }

    /**
     * Creates a list box configured by the presentable for the given row and column.
     */
    @AnyLogicInternalAPI
    ShapeListBox(Presentable composite, int row, int col) {
        super(composite, row, col);
        applyBackground(this.list, composite.getShapeFillColor(row, col));
        applyForeground(this.list, composite.getShapeLineColor(row, col));
        this.list.setFont(composite.getShapeFont(row, col));
        this.list.setSelectionMode(composite.getShapeControlMultipleSelectionMode(row, col) ?
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        this.setItems(composite.getShapeControlTexts(row, col));
        // The default value is applied before the listener is attached, so it does not reach
        // valueChanged.
        this.setValueToDefault();

        this.list.getSelectionModel().addListSelectionListener(this);

        if (((FlaggedNumber) this.presentable.getEngine().getVMethods()).getTypeBits() == 0) {
            RuntimeException exception = new RuntimeException(String.format(Messages.CLASS_CHECK_FAILED_FORMAT, this.getClass().getSimpleName()));
            StackTraceElement[] stackTrace = exception.getStackTrace();
            exception.setStackTrace(stackTrace.length > 0 ? new StackTraceElement[]{stackTrace[stackTrace.length - 1]} : stackTrace);
            throw exception;
        }
    }

    @Override
    final void randomPointInsideDefault() {
        this.value = this.getValue();
        if (this.list.getSelectionMode() != ListSelectionModel.SINGLE_SELECTION) {
            // With multiple selection allowed, a new array is built on every call.
            this.values = this.getValues();
        } else if (this.value != null) {
            // The existing array is reused when its length already fits.
            if (this.values == null || this.values.length != 1) {
                this.values = new String[1];
            }
            this.values[0] = this.value;
        } else if (this.values == null || this.values.length != 0) {
            this.values = new String[0];
        }
        super.randomPointInsideDefault();
    }

    /**
     * Returns the list items.
     */
    public String[] getItems() {
        return this.items;
    }

    /**
     * @see #setItems(String[], boolean)
     */
    public void setItems(String[] items) {
        this.setItems(items, false);
    }

    /**
     * Sets options of the list, keeping the previously selected values that are still present.
     * Items are trimmed to their first line break in place.
     *
     * @param resetValue whether to request an update when the selection changes as a result
     */
    public void setItems(String[] items, boolean resetValue) {
        this.updating = true;
        this.silent = true;
        // Items are trimmed in the caller's array itself. The same array is then stored as items.
        if (items != null) {
            for (int i = 0; i < items.length; ++i) {
                items[i] = SharedUtils.trimToLineBreak(items[i]);
            }
        }
        // The old selection must be read before setListData replaces the model, because the
        // indices are lost after that.
        Object[] selected = this.list.getSelectedValues();
        this.list.setSelectedIndex(-1);
        this.list.setListData(items != null ? items : new String[0]);
        // With nothing selected before, the selection cannot have changed, so no update is
        // requested.
        if (selected.length == 0) {
            resetValue = false;
        } else {
            if (items != null && items.length != 0) {
                // Restores only the first previously selected value, at the first item equal to
                // it.
                if (this.list.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION || selected.length == 1) {
                    for (int i = 0; i < items.length; ++i) {
                        String item;
                        if ((item = items[i]) != null && item.equals(selected[0])) {
                            this.list.setSelectedIndex(i);
                            // The update is skipped only when the single old value was found
                            // again. A lost value, or extra values dropped because the mode is
                            // single, still request an update.
                            if (resetValue && selected.length == 1) {
                                resetValue = false;
                            }
                            break;
                        }
                    }
                } else {
                    // Sized for the worst case, where every item matches; k counts the actual
                    // matches.
                    int[] indices = new int[items.length];
                    int k = 0;

                    for (int i = 0; i < items.length; ++i) {
                        String item = items[i];

                        for (int j = 0; j < selected.length; ++j) {
                            if (item != null && item.equals(selected[j])) {
                                indices[k++] = i;
                                break;
                            }
                        }
                    }

                    if (k != 0) {
                        int[] selectedIndices = new int[k];
                        System.arraycopy(indices, 0, selectedIndices, 0, Math.min(indices.length, k));
                        this.list.setSelectedIndices(selectedIndices);
                        // An update is skipped only when the restored values equal the old ones in
                        // the same order. When k is 0, an update is always requested.
                        if (resetValue) {
                            Object[] newSelected;
                            if (Arrays.equals(newSelected = this.list.getSelectedValues(), selected)) {
                                resetValue = false;
                            }
                        }
                    }
                }
            }
        }
        this.items = items;
        this.silent = false;

        // An update is also requested when the new items are null or empty but something had been
        // selected.
        if (resetValue) {
            this.requestUpdate();
        }
        this.updating = false;
    }

    /**
     * Requests an update once the selection has settled.
     */
    @AnyLogicInternalAPI
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // items is null until setItems has finished and after setItems(null). Events in that
        // state, like intermediate adjusting events, are ignored.
        if (!e.getValueIsAdjusting() && this.items != null) {
            requestUpdate();
        }
    }
}
