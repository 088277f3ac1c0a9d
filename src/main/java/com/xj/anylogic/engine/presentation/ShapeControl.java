/*
 * Base for presentation controls backed by a Swing component. It keeps the owner, the owner's cell
 * coordinates, the bounds, and two flags that subclasses set while they change the value from
 * code. A value change reaches requestUpdate, which drops it when silent is set. When updating is
 * set, requestUpdate runs action() and, for an agent owner, onChange at once; otherwise it hands
 * the control to the owner's control manager. Clicks and hit tests map the point into local
 * coordinates and test it against width and height.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.OwnerRestorable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Random;

import javax.swing.JComponent;

/**
 * The base class for all the ShapeControl objects on the presentation.
 */
public abstract class ShapeControl extends Shape implements OwnerRestorable {

  private static final long serialVersionUID = -6664736475155082359L;

  public static final ValueType TYPE_DOUBLE = ValueType.TYPE_DOUBLE;
  public static final ValueType TYPE_INT = ValueType.TYPE_INT;
  public static final ValueType TYPE_STRING = ValueType.TYPE_STRING;

  @AnyLogicCustomSerialization
  protected transient Presentable presentable;

  /**
   * Set only by the row/col constructor or by setFromPresentation; it is transient, so it reads
   * false after deserialization.
   */
  private transient boolean fromPresentation;
  /**
   * With ownerCol, identifies the owner cell passed to owner callbacks; the direct constructor
   * uses row -1 and column 0.
   */
  protected final int ownerRow;
  protected final int ownerCol;

  /**
   * Local extent used by contains, onClickAt and randomPointInside; the row/col constructor leaves
   * both at 0.
   */
  protected double width;
  protected double height;

  /** Indicates that component is updating the value */
  protected transient boolean updating = false;
  /** When true, user _actions_ do not do anything */
  protected transient boolean silent = false;

  @AnyLogicInternalCodegenAPI
  public abstract void action();

  public abstract JComponent getJComponent();

  /**
   * Delegates to the Swing component, so the enabled state is held there and not in this object.
   */
  public void setEnabled(boolean aFlag) {
    getJComponent().setEnabled(aFlag);
  }

  public boolean isEnabled() {
    return getJComponent().isEnabled();
  }

  /**
   * Does nothing here; ShapeComboBox overrides it to select the owner's default text.
   */
  public void setValueToDefault() {}

  public void setWidth(double value) {
    width = value;
  }

  public double getWidth() {
    return width;
  }

  public void setHeight(double value) {
    height = value;
  }

  public double getHeight() {
    return height;
  }

  @Override
  public Point randomPointInside(Random rnd) {
    return UtilitiesDrawing.randomPointIn(this, rnd, width, height);
  }

  protected ShapeControl(Presentable owner, boolean clickable, double x, double y, double width, double height) {
    ownerRow = -1;
    ownerCol = 0;
    presentable = owner;
    // The enabled flag of subclass constructors is stored here as clickable.
    this.clickable = clickable;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  protected ShapeControl(Presentable owner, int row, int col) {
    presentable = owner;
    ownerRow = row;
    ownerCol = col;
    fromPresentation = true;
  }

  /**
   * silent is checked before updating, so a change from code without dispatch does nothing, while
   * a change made during an update runs at once instead of waiting for the manager.
   */
  void requestUpdate() {
    if (silent)
      return;
    if (updating) {
      randomPointInsideDefault();
      return;
    }
    presentable.getShapeControlManager().scheduleControl(this);
  }

  void randomPointInsideDefault() {
    // onChange is called after action(), and only when the owner is an Agent.
    action();
    Presentable owner = getPresentable();
    if (owner instanceof Agent)
      ((Agent) owner).onChange();
  }

  final void setFromPresentation(boolean value) {
    fromPresentation = value;
  }

  final boolean isFromPresentation() {
    return fromPresentation;
  }

  void setOnPanel(boolean add) {
    // Returns early when the component is already in the requested state, so repeated calls add it
    // only once.
    if (add == isOnPanel())
      return;
    if (add)
      presentable.getPresentation().getPanel().add(getJComponent());
    else
      presentable.getPresentation().getPanel().remove(getJComponent());
  }

  final boolean isOnPanel() {
    if (getJComponent().getParent() == presentable.getPresentation().getPanel())
      return true;
    return false;
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public boolean onClickAt(double clickX, double clickY, boolean toggleOn) {
    if (!canHandleClick(toggleOn)) {
      needsRedraw = false;
      return false;
    }
    // The click is mapped into the control's local frame using position, rotation and per-axis
    // scale before the rectangle test.
    double transformedX = GraphicsUtils.toLocalX(clickX, clickY, x, y, rotation, scaleX);
    double transformedY = GraphicsUtils.toLocalY(clickX, clickY, x, y, rotation, scaleY);
    // needsRedraw records whether the local point hit the rectangle, even when onClick then
    // returns false; a refused click clears it above.
    if (needsRedraw = GraphicsUtils.isInsideRectangle(transformedX, transformedY, width, height))
      return onClick(transformedX, transformedY);
    return false;
  }

  @Override
  public boolean contains(double clickX, double clickY) {
    double transformedX = GraphicsUtils.toLocalX(clickX, clickY, x, y, rotation, scaleX);
    double transformedY = GraphicsUtils.toLocalY(clickX, clickY, x, y, rotation, scaleY);
    return GraphicsUtils.isInsideRectangle(transformedX, transformedY, width, height);
  }

  final boolean matchesIndex(Presentable owner, int row, int col) {
    // The owner is compared by identity.
    return owner == presentable && row == ownerRow && col == ownerCol;
  }

  @Override
  public Presentable getPresentable() {
    return presentable;
  }

  @Override
  @Deprecated
  @AnyLogicInternalCodegenAPI
  public void restoreOwner(Object owner) {
    if (owner instanceof Presentable) {
      // A Presentable owner replaces presentable, which is transient and so is not written by
      // serialization; any other owner goes to Shape's handling.
      presentable = (Presentable) owner;
    } else
      super.restoreOwner(owner);
  }

  /**
   * Notifies control that its value have changed and component should be synchronized with the value
   */
  @AnyLogicInternalAPI
  public void update() {}

  @Override
  public void draw(Panel panel, Graphics2D g, AffineTransform affineTransform, boolean forceDraw) {
    if (!isDrawable(forceDraw)) {
      return;
    }
    GraphicsUtils.drawControl(panel, g, affineTransform, this);
  }

  static void applyBackground(JComponent c, Color background) {
    // CONTROL_DEFAULT is compared by identity and leaves the component as it is; a fully
    // transparent color makes the component non-opaque instead of setting a background, and null
    // is ignored.
    if (background == UtilitiesColor.CONTROL_DEFAULT)
      return;
    if (background != null)
      if (background.getAlpha() == 0)
        c.setOpaque(false);
      else
        c.setBackground(background);
  }

  static void applyForeground(JComponent c, Color foreground) {
    if (foreground == UtilitiesColor.CONTROL_DEFAULT)
      return;
    // Unlike the background, a null foreground is passed on to setForeground.
    c.setForeground(foreground);
  }

  @Override
  protected Shape cloneWithGroup(ShapeGroup group) {
    // Controls cannot be copied as part of a group.
    throw new UnsupportedOperationException(Messages.COPY_NOT_SUPPORTED);
  }

  @Override
  public Shape clone() {
    return super.clone();
  }

  public static enum ValueType {
    TYPE_DOUBLE, TYPE_INT, TYPE_STRING;
  }
}
