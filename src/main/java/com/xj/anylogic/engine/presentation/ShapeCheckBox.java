package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * GUI shape checkBox element
 */
public class ShapeCheckBox extends ShapeControl implements ActionListener {
    /** The serial version UID for Serializable */
    private static final long serialVersionUID = -169005508825031116L;
    /**
     * The Swing check box this shape shows; getJComponent returns this same instance.
     */
    private JCheckBox checkBox = new JCheckBox();
    // the selected state of checkBox, passed to the action
    @AnyLogicInternalAPI
    public boolean value;

    /**
     * @deprecated Please use
     *             {@link #ShapeCheckBox(Presentable, boolean, double, double, double, double, Color, Color, Font, String)}
     *             which accepts coordinates as doubles
     */
    @Deprecated
    public ShapeCheckBox(Presentable owner, boolean userControlEnabled, int x, int y, int wd, int ht,
            Color backgroundColor, Color textColor, Font font, String text) {
        this(owner, userControlEnabled, (double)x, (double)y, (double)wd, (double)ht, backgroundColor, textColor,
                font, text);
    }

    /**
     * Constructor
     *
     * @param owner purposed to react on click action
     * @param userControlEnabled if <code>false</code>, control is disabled
     * @param x shape location X offset
     * @param y shape location Y offset
     * @param wd the width of the shape in the local coordinate system
     * @param ht the height of the shape in the local coordinate system
     * @param backgroundColor background color
     * @param textColor text color
     * @param font text font
     * @param text checkBox text
     */
    public ShapeCheckBox(Presentable owner, boolean userControlEnabled, double x, double y, double wd, double ht,
            Color backgroundColor, Color textColor, Font font, String text) {
        super(owner, userControlEnabled, x, y, wd, ht);
        applyBackground(checkBox, backgroundColor);
        applyForeground(checkBox, textColor);
        checkBox.setFont(font);
        checkBox.setText(text);
        checkBox.addActionListener(this);
    }

    /**
     * Used for internal engine routines.
     *
     * @AnyLogic-codegen
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public void action() {
        // Passes the stored value field, not a fresh read of the check box state.
        presentable.executeShapeControlAction(ownerRow, ownerCol, value);
    }

    @Override
    public JComponent getJComponent() {
        return checkBox;
    }

    @Override
    public void setValueToDefault() {
        // The default comes from the owner at this row and column.
        setSelected(presentable.getShapeControlDefaultValueBoolean(ownerRow, ownerCol));
    }

    /**
     * Sets the selected state of this checkBox
     *
     * @param selected whether the checkBox is to be selected
     */
    public void setSelected(boolean selected) {
        setSelected(selected, false);
    }

    /**
     * Sets the selected state of this checkBox
     *
     * @param selected whether the checkBox is to be selected
     * @param fireEvent whether the <code>action()</code> function should be called
     */
    public void setSelected(boolean selected, boolean fireEvent) {
        // When fireEvent is false, silent is set. Both flags hold only while the state is applied
        // and requestUpdate runs, and both are reset afterwards.
        silent = !fireEvent;
        updating = true;
        checkBox.setSelected(selected);
        requestUpdate();
        updating = false;
        silent = false;
    }

    /**
     * Returns the selected state of this checkBox
     *
     * @return the selected state of this checkBox
     */
    public boolean isSelected() {
        return checkBox.isSelected();
    }

    public void setText(Object text){
        checkBox.setText(EngineHelpers.formatValue(text));
    }

    /**
     * Returns the text to be placed into the checkBox
     *
     * @return the text to be placed into the checkBox
     */
    public String getText() {
        return checkBox.getText();
    }

    // --- start AnyLogic internal API ---

    @AnyLogicInternalAPI
    ShapeCheckBox(Presentable owner, int row, int col) {
        super(owner, row, col);
        applyBackground(checkBox, owner.getShapeFillColor(row, col));
        applyForeground(checkBox, owner.getShapeLineColor(row, col));
        checkBox.setFont(owner.getShapeFont(row, col));
        checkBox.setText(EngineHelpers.formatValue(owner.getShapeText(row, col)));
        // The default state is applied before the action listener is attached.
        setValueToDefault();
        checkBox.addActionListener(this);
    }

    @Override
    final void randomPointInsideDefault() {
        // The current selection is copied into value before the inherited handling runs.
        this.value = isSelected();
        super.randomPointInsideDefault();
    }

    @Override
    @AnyLogicInternalAPI
    public void update() {
        String newText = EngineHelpers.formatValue(presentable.getShapeText(ownerRow, ownerCol));
        String oldText = checkBox.getText();
        // The label is replaced only when the owner's text differs from what is shown.
        if ((oldText == null && newText != null) || !oldText.equals(newText)) {
            checkBox.setText(newText);
        }
    }

    @Override
    @AnyLogicInternalAPI
    public void actionPerformed(ActionEvent e) {
        // A click does not call action() directly; it only requests an update.
        requestUpdate();
    }


}
