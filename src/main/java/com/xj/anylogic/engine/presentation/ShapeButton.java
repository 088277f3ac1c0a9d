package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * GUI shape button element
 */
public class ShapeButton extends ShapeControl implements ActionListener {
    /** The serial version UID for Serializable */
    private static final long serialVersionUID = 8471526751261391566L;
    /**
     * The Swing button this shape shows; getJComponent returns this same instance.
     */
    private JButton button = new JButton();

    /**
     * @deprecated Please use
     *             {@link #ShapeButton(Presentable, boolean, double, double, double, double, Color, Color, Font, String)} which accepts
     *             coordinates as doubles
     */
    @Deprecated
    public ShapeButton(Presentable owner, boolean userControlEnabled, int x, int y, int wd, int ht,
            Color backgroundColor, Color textColor, Font font, String text) {
        // The int coordinates and size are widened to double, with no other change.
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
     * @param text button text
     */
    public ShapeButton(Presentable owner, boolean userControlEnabled, double x, double y, double wd, double ht,
            Color backgroundColor, Color textColor, Font font, String text) {
        super(owner, userControlEnabled, x, y, wd, ht);
        // Colors, margin, font and text are set first, and the action listener is registered last.
        applyBackground(button, backgroundColor);
        applyForeground(button, textColor);
        adjustMargin();
        button.setFont(font);
        button.setText(text);
        button.addActionListener(this);
    }

    /**
     * Used for internal engine routines.
     *
     * @AnyLogic-codegen
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public void action() {
        // The row and column tell the owner which control's action to run.
        presentable.executeShapeControlAction(ownerRow, ownerCol);
    }

    @Override
    public JComponent getJComponent() {
        return button;
    }

    public void setText(Object text) {
        // Any object is accepted; EngineHelpers.formatValue turns it into the label.
        button.setText(EngineHelpers.formatValue(text));
    }

    /**
     * Returns the text to be placed into the button
     *
     * @return the shape's text
     */
    public String getText() {
        return button.getText();
    }

    // --- start AnyLogic internal API ---

    @AnyLogicInternalAPI
    ShapeButton(Presentable owner, int row, int col) {
        // Colors, font and text are read from the owner at this row and column, not passed in.
        super(owner, row, col);
        applyBackground(button, owner.getShapeFillColor(row, col));
        applyForeground(button, owner.getShapeLineColor(row, col));
        adjustMargin();
        button.setFont(owner.getShapeFont(row, col));
        button.setText(EngineHelpers.formatValue(owner.getShapeText(row, col)));
        button.addActionListener(this);
    }

    @Override
    @AnyLogicInternalAPI
    public void update() {
        String newText = EngineHelpers.formatValue(presentable.getShapeText(ownerRow, ownerCol));
        String oldText = button.getText();
        // The label is replaced only when the owner's text differs from what is shown.
        if ((oldText == null && newText != null) || !oldText.equals(newText)) {
            button.setText(newText);
        }
    }

    private void adjustMargin() {
        Insets theInsets = button.getInsets();
        // The smaller of the top and left insets is used on all four sides. For example, top 2 and
        // left 14 give a margin of 2 everywhere.
        int sinset = Math.min(theInsets.top, theInsets.left); // symmetrical inset
        theInsets.set(sinset, sinset, sinset, sinset);
        button.setMargin(theInsets);
    }

    @Override
    @AnyLogicInternalAPI
    public void actionPerformed(ActionEvent e) {
        // A click does not call action() directly; it only requests an update.
        requestUpdate();
    }
}
