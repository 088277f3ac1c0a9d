package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicCustomProposalPriority;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.AnyLogicLegacyAPI;
import com.xj.anylogic.engine.Locatable3D;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.drawing.LinkNode;
import com.xj.anylogic.engine.internal.drawing.PointNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * The {@linkplain Shape3D shape} which renders embedded {@linkplain Shape preset 3D or 2D shapes};
 * it's used to display {@linkplain Shape3DGroup groups} of shapes.
 *
 * @anylogic.libraryItem
 */
public class Shape3DPhantom extends Shape3D implements Locatable3D, ShapePresentation {

  private static final long serialVersionUID = 8618579946916385176L;

  /**
   * Not serialized; set by setContextReference_xjal and used by getPresentable only when the
   * superclass has no owner.
   */
  @AnyLogicCustomSerialization
  private transient Presentable presentable;

  private Shape shape;
  /**
   * Radians. They tilt the 2D projection through cosine scaling: rotationY of pi/3 halves the X
   * scale, pi/2 squeezes it to zero.
   */
  private double rotationY = 0;
  private double rotationX = 0;

  /**
   * Creates an empty {@linkplain Shape3DPhantom} instance with no clicking handler, with no
   * location, no rotation and with no embedded shape.
   */
  public Shape3DPhantom() {
  }

  /**
   * Creates a {@linkplain Shape3DPhantom} instance with clicking handler, location, rotation and
   * embedded {@code shape}.
   *
   * @param x        The X coordinate of the origin.
   * @param y        The Y coordinate of the origin.
   * @param z        The Z coordinate of the origin.
   * @param rotation The rotation around the Z-axis.
   * @param shape    The embedded {@linkplain Shape shape}; pass null to create an empty phantom.
   */
  public Shape3DPhantom(boolean clickable,
                        double x,
                        double y,
                        double z,
                        double rotation,
                        Shape shape) {
    // A null shape gets DRAW_MODE_2D3D; otherwise the phantom takes the embedded shape's draw
    // mode.
    this(shape != null ? shape.getDrawMode() : DRAW_MODE_2D3D, clickable, x, y, z, rotation, shape);
  }

  /**
   * Creates a {@linkplain Shape3DPhantom} instance with clicking handler, location, rotation and
   * embedded {@code shape}.
   *
   * @param x        The X coordinate of the origin.
   * @param y        The Y coordinate of the origin.
   * @param z        The Z coordinate of the origin.
   * @param rotation The rotation around the Z-axis.
   * @param shape    The embedded {@linkplain Shape shape}; pass null to create an empty phantom.
   * @anylogic.internalapi
   */
  public Shape3DPhantom(ShapeDrawMode drawMode,
                        boolean clickable,
                        double x,
                        double y,
                        double z,
                        double rotation,
                        Shape shape) {
    setDrawMode(drawMode);
    this.clickable = clickable;
    this.x = x;
    this.y = y;
    this.z = z;
    this.rotation = rotation;
    this.shape = shape;
  }

  /**
   * Returns the wrapped {@linkplain Shape shape}.
   */
  public Shape getShape() {
    return shape;
  }

  /**
   * Sets the wrapped {@linkplain Shape shape}.
   */
  public void setShape(Shape shape) {
    // Compared by identity; setting the same instance again marks nothing for re-sending.
    if (shape == this.shape) {
      return;
    }
    // FLAG_EXTRA makes emitChanges send a new link node; swapping one plain shape for another sets
    // no flag.
    if (this.shape instanceof ShapePresentation ||
            shape instanceof ShapePresentation) {
      addFlags(FLAG_EXTRA);
    }
    this.shape = shape;
  }

  @SuppressWarnings("RedundantNullCheck")
  @Override
  protected final boolean isInteractable(boolean runtime) {
    // A null shape makes the phantom non-interactable, which lets updateDynamicProperties
    // dereference shape without a check.
    return super.isInteractable(runtime) && shape != null && shape.isInteractable(runtime);
  }

  @SuppressWarnings("RedundantNullCheck")
  @Override
  protected final boolean isDrawable(boolean runtime) {
    // A null shape makes the phantom non-drawable, so draw can use shape directly after this
    // check.
    return super.isDrawable(runtime) && shape != null && shape.isDrawable(runtime);
  }

  @SuppressWarnings("RedundantNullCheck")
  @Override
  final boolean isSelectable(boolean runtime) {
    // At runtime the phantom is selectable only if its embedded shape is clickable; with no shape
    // the superclass decides.
    return super.isSelectable(runtime) && (!runtime || shape == null || shape.clickable);
  }

  @AnyLogicCustomProposalPriority(-2)
  @Override
  public void updateDynamicProperties(boolean runtime) {
    if (!isInteractable(runtime)) {
      return;
    }
    // Cannot be null here, because isInteractable already required a shape.
    shape.updateDynamicProperties(runtime);
  }

  @Override
  public void draw(Panel parent, Graphics2D g, AffineTransform initialTransform, boolean runtime) {
    if (!isDrawable(runtime)) {
      return;
    }
    // The X and Y scales include the cosine of the Y and X tilts; the resulting transform is read
    // back so the child draws in the phantom's local frame.
    GraphicsUtils.applyTransform(g, initialTransform, x, y, rotation, createVisibilityState(), markRedraw());
    AffineTransform transform = g.getTransform();
    shape.draw(parent, g, transform, runtime);
  }

  @AnyLogicInternalAPI
  @Override
  public void update3D(Panel parent, boolean runtime) {
    if (!getDrawMode().has3D()) {
      // no 3D node to replicate
      return;
    }
    Object element = get3DElement_xjal();
    if (element == null && !(shape instanceof ShapePresentation)) {
      // no 3D node to replicate, do not call 'updateAndRegister'
      return;
    }
    // Gives the owner to an embedded shape that has none, and does so before shape.update3D so the
    // child sees it during that update.
    if (isSelectable(runtime) &&
            shape instanceof ShapePresentation && shape.getPresentable() == null &&
            getPresentable() != null) {
      ((ShapePresentation) shape).setContextReference_xjal(getPresentable());
    }
    // Shape may still be null here, since an existing 3D element alone lets execution reach this
    // point.
    if (shape != null) {
      shape.update3D(parent, runtime);
    }
    updateAndRegister(parent, runtime);
  }

  @AnyLogicLegacyAPI
  @Override
  public boolean canHandleClick(boolean runtime) {
    // Without an embedded shape there is nothing to pass a click to.
    return super.canHandleClick(runtime) && shape != null;
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public boolean onClickAt(double screenX, double screenY, boolean runtime) {
    if (!canHandleClick(runtime)) {
      return needsRedraw = false;
    }
    // Screen coordinates are mapped with the same tilted scales used for drawing, so clicks match
    // what is shown.
    double shapeX = GraphicsUtils.toLocalX(screenX, screenY, x, y, rotation, createVisibilityState());
    double shapeY = GraphicsUtils.toLocalY(screenX, screenY, x, y, rotation, markRedraw());
    boolean handled = shape.onClickAt(shapeX, shapeY, runtime);
    // The child's redraw flag is copied even when it did not handle the click.
    needsRedraw = shape.needsRedraw;
    if (handled) {
      return true;
    }
    if (needsRedraw) {
      // When the child saw a hit but did not handle it, the phantom's own handler gets the
      // same local coordinates.
      return onClick(shapeX, shapeY);
    }
    return false;
  }

  // точка принадлежит обертке, если она принадлежит вложенному шейпу
  @Override
  public boolean contains(double x, double y) {
    if (shape == null) {
      return false;
    }
    // The same tilted mapping as in drawing and clicking, so containment matches the drawn
    // projection.
    double shapeX = GraphicsUtils.toLocalX(x, y, this.x, this.y, rotation, createVisibilityState());
    double shapeY = GraphicsUtils.toLocalY(x, y, this.x, this.y, rotation, markRedraw());
    return shape.contains(shapeX, shapeY);
  }

  @Override
  public final Shape3DPhantom clone() {
    return (Shape3DPhantom) super.clone();
  }

  // анимация и проекции

  /**
   * Sets the clockwise rotation around the Z-axis.
   *
   * @param rotationZ The rotation.
   */
  public void setRotationZ(double rotationZ) {
    super.setRotation(rotationZ);
  }

  @Override // inherit docs
  public void setRotation(double rotation) {
    //noinspection QuestionableName
    super.setRotation(rotation);
  }

  public void setRotationY(double rotationY) {
    if (this.rotationY == rotationY) {
      return;
    }
    this.rotationY = rotationY;
    addFlags(FLAG_ROTATION);
  }

  public void setRotationX(double rotationX) {
    if (this.rotationX == rotationX) {
      return;
    }
    this.rotationX = rotationX;
    addFlags(FLAG_ROTATION);
  }

  /**
   * Returns the clockwise rotation around the Z-axis.
   */
  public double getRotationZ() {
    return super.getRotation();
  }

  /**
   * Returns the clockwise rotation around the Y-axis in radians.
   */
  public double getRotationY() {
    return rotationY;
  }

  /**
   * Returns the clockwise rotation around the X-axis in radians.
   */
  public double getRotationX() {
    return rotationX;
  }

  @Override // inherit docs
  public double getRotation() {
    //noinspection QuestionableName
    return super.getRotation();
  }

  // rotationX и rotationY учитываются через масштаб по X и Y

  private double createVisibilityState() {
    return scaleX * Math.cos(rotationY);
  }

  private double markRedraw() {
    return scaleY * Math.cos(rotationX);
  }

  private PointNode resetFlags() {
    return new PointNode(this, rotationY, rotationX);
  }

  // протокол отрисовки

  @Override
  final int getStateCount() {
    // Always one rotation state, plus a link state only for a ShapePresentation child; must match
    // the slots filled in createStates.
    return super.getStateCount() + 1 + (shape instanceof ShapePresentation ? 1 : 0);
  }

  @Override
  final RenderNode[] createStates() {
    RenderNode[] nodes = super.createStates();
    int offset = super.getStateCount(); // shifting
    nodes[offset] = resetFlags(); // rotation
    if (shape instanceof ShapePresentation) {
      nodes[offset + 1] = createShapeSerializer();
    }
    return nodes;
  }

  private LinkNode createShapeSerializer() {
    return new LinkNode(this, shape instanceof ShapePresentation ? (ShapePresentation) shape : null);
  }

  @Override
  final void emitChanges(RenderVisitor serializer) {
    super.emitChanges(serializer);
    // Only the parts marked by setRotationX, setRotationY or setShape are sent again.
    if (hasFlags(FLAG_ROTATION)) {
      serializer.visitPoint(resetFlags());
    }
    if (hasFlags(FLAG_EXTRA)) {
      serializer.visitLink(createShapeSerializer());
    }
  }

  @Override
  public Presentable getPresentable() {
    Presentable superOwner;
    // The superclass owner wins; the field set by setContextReference_xjal is only a fallback.
    if ((superOwner = super.getPresentable()) != null) {
      return superOwner;
    }
    return presentable;
  }

  @AnyLogicInternalAPI
  @Override
  public void setContextReference_xjal(Presentable presentable) {
    // запоминаем исходный параметр, даже если здесь пришёл super.owner
    this.presentable = presentable;
  }
}
