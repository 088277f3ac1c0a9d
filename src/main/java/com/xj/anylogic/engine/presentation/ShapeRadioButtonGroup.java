package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.presentation.SharedUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Presentation element which represents a group of radio buttons. A group of 
 * radio buttons lets the user choose a single option from a group of options.
 */
public class ShapeRadioButtonGroup extends ShapeControl implements ActionListener	 {

  private static final long serialVersionUID = 810861226341955834L;
  
  /**
   * setBounds revalidates so the BoxLayout re-lays the buttons after a move or resize. setEnabled
   * passes the state to every button.
   */
  private JPanel panel = new JPanel() {

    private static final long serialVersionUID = 1206736101331865405L;
    
    private ShapeRadioButtonGroup owner;
    
    @Override
    public final void setBounds(int x, int y, int width, int height) {
      super.setBounds(x, y, width, height);
      validate();
    }
    
    @Override
    public final void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      for(Component c : getComponents()) {
        c.setEnabled(enabled);
      }
    }
  };
  
  /**
   * Adding the buttons here keeps at most one selected at a time.
   */
  private ButtonGroup buttonGroup = new ButtonGroup();
  /**
   * The array the current buttons were built from. It is compared by reference, not by content.
   */
  private String[] texts;

  /**
   * @deprecated Use {@link ShapeRadioButtonGroup#ShapeRadioButtonGroup(Presentable, boolean, double, double, double, double, Color, Color, Font, boolean, String[])} instead
   */
  @Deprecated
  public ShapeRadioButtonGroup(Presentable owner, boolean mainMode, int x, int y, int width, int height, Color fillColor, Color lineColor, Font font, boolean vertical, String[] values) {
    this(owner, mainMode, (double)x, (double)y, (double)width, (double)height, fillColor, lineColor, font, vertical, values);
  }

  /**
   * 
   * Initializes a new group of radio buttons.
   * 
   * @param owner The {@code Presentable} object that created the shape control element.
   * @param mainMode Indicates whether the element belongs to an animated or a presentation layer.
   * @param x The x-coordinate where the presentation element will be located.
   * @param y The y-coordinate where the presentation element will be located.
   * @param width The width of the presentation element.
   * @param height The height of the presentation element.
   * @param fillColor The background color of the presentation element.
   * @param lineColor The color of the text in the radio buttons.
   * @param font The font to use for the text in this group of radio buttons.
   * @param vertical If set to {@code true}, the group of radio buttons is presented 
   * vertically. Otherwise, the radio buttons are displayed one in a row.
   * @param values The list of values that will be converted to string objects and 
   * used as labels of the radio buttons.
   */
  public ShapeRadioButtonGroup(Presentable owner, boolean mainMode, double x, double y, double width, double height, Color fillColor, Color lineColor, Font font, boolean vertical, String[] values) {
    super(owner, mainMode, x, y, width, height);
    applyBackground(panel, fillColor);
    panel.setLayout(new BoxLayout(panel, vertical ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
    // The public constructor starts with the first button selected.
    buildButtons(values, fillColor, lineColor, font, 0);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void action() {
    presentable.executeShapeControlAction(ownerRow, ownerCol, value);
  }

  @Override
  public JComponent getJComponent() {
    return panel;
  }

  @Override
  public void setValueToDefault() {
    setValue(presentable.getShapeControlDefaultValueInt(ownerRow, ownerCol));
  }

  /**
   *
   * Selects the specified radio button. Other buttons become deselected.
   * If necessary, will call the <code>repaint</code> method.
   *
   * @param value The index between 0 and the number of radio buttons minus 1.
   *
   * @see #getValue()
   */
  public void setValue(int value) {
    setValue(value, false);
  }

  /**
   * Selects the specified radio button. Other buttons become deselected.
   * If necessary, will call the <code>repaint</code> method. if <code>notify</code>
   * is set to <code>false</code>, the action command will not be called.
   *
   * @param value The index between 0 and the number of radio buttons minus 1.
   * @param notify Set to <code>false</code> if the action command should not be called.
   *
   * @see #getValue()
   */
  public void setValue(int value, boolean notify) {
    // notify false raises silent for the duration of the selection; both flags are cleared
    // afterwards.
    silent = !notify;
    // The field is assigned before the lookup below, so an index out of range throws from
    // getComponent but still leaves value changed.
    this.value = value;
    updating = true;
    ((JRadioButton)panel.getComponent(value)).setSelected(true);
    requestUpdate();
    updating = false;
    silent = false;
  }

  /**
   * Returns the index of the selected radio button.
   *
   * @return The index of the selected radio button.
   *
   * @see #setValue(int)
   */
  public int getValue() {
    return value;
  }

  @AnyLogicInternalAPI
  ShapeRadioButtonGroup(final Presentable owner, final int ownerRow, final int ownerCol) {
    super(owner, ownerRow, ownerCol);

    final Color fillColor = owner.getShapeFillColor(ownerRow, ownerCol);
    applyBackground(panel, fillColor);
    panel.setLayout(new BoxLayout(panel, owner.isShapeControlVertical(ownerRow, ownerCol) ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
    value = owner.getShapeControlDefaultValueInt(ownerRow, ownerCol);
    buildButtons(owner.getShapeControlTexts(ownerRow, ownerCol), fillColor, owner.getShapeLineColor(ownerRow, ownerCol), owner.getShapeFont(ownerRow, ownerCol), value);
  }

  private void buildButtons(final String[] texts, final Color fillColor, final Color lineColor, final Font font, final int def) {
    if(texts == this.texts) { // same texts: buttons are already built
      return; 
    }
    // Buttons leave the group before the panel is cleared, so the group keeps no stale members.
    for(Component c : panel.getComponents()) {
      buttonGroup.remove((JRadioButton)c);
    }
    panel.removeAll();

    this.texts = texts;
    if(texts != null) {
      for(int i = 0; i < texts.length; i++) {
        String s = texts[i];
        s = SharedUtils.trimToLineBreak(s);
        JRadioButton rb = new JRadioButton(s);

        // The action command carries the index that actionPerformed parses back into value.
        rb.setActionCommand(String.valueOf(i));
        applyBackground(rb, fillColor);
        applyForeground(rb, lineColor);
        rb.setFont(font);
        // A def outside 0..length-1 leaves every button unselected.
        rb.setSelected(i == def);
        rb.addActionListener(this);
        panel.add(rb);
        buttonGroup.add(rb);
      }
    }

    panel.validate();
  }

  @Override
  @AnyLogicInternalAPI
  public void actionPerformed(ActionEvent e) {
    JRadioButton button = (JRadioButton)e.getSource();
    try {
      // The command is always the index set in buildButtons; any parse failure yields -1.
      value = Integer.parseInt(button.getActionCommand());
    }
    catch (Exception ex) {
      value = -1;
    }
    requestUpdate();
  }
  
  /**
   * The index of the selected button, or -1 after an unparsable command.
   */
  @AnyLogicInternalAPI
  public int value;
}
