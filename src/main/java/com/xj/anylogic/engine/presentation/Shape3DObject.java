package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.drawing.AxisOrderNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.presentation.SharedUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.OwnerRestorable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * The {@linkplain Shape3D shape} which renders a specified image.
 *
 * <p> You may optionally pass an image as a {@linkplain Color} array. In that case, the colors
 * will replace the respective colors in the image in the same order; the transparent color in
 * the image is never replaced.
 *
 * @anylogic.libraryItem
 * @anylogic.seeAlso Shape3DObject
 */
public class Shape3DObject extends Shape3D implements OwnerRestorable {
  /**
   * Сначала XY, потом Z.
   *
   * @deprecated use {@link Object3DAxisOrder#OBJECT_3D_XYZ_AXIS_ORDER} instead
   */
  @Deprecated
  public static final Object3DAxisOrder XYZ_AXIS_ORDER = Object3DAxisOrder.OBJECT_3D_XYZ_AXIS_ORDER;

  /**
   * Сначала YZ, потом X.
   *
   * @anylogic.internalapi
   * @deprecated use {@link Object3DAxisOrder#OBJECT_3D_YZX_AXIS_ORDER} instead
   */
  @Deprecated
  public static final Object3DAxisOrder YZX_AXIS_ORDER = Object3DAxisOrder.OBJECT_3D_YZX_AXIS_ORDER;

  /**
   * Сначала ZX, потом Y.
   *
   * @anylogic.internalapi
   * @deprecated use {@link Object3DAxisOrder#OBJECT_3D_ZXY_AXIS_ORDER} instead
   */
  @Deprecated
  public static final Object3DAxisOrder ZXY_AXIS_ORDER = Object3DAxisOrder.OBJECT_3D_ZXY_AXIS_ORDER;

  private static final long serialVersionUID = 8151170622059600694L;

  /**
   * Not serialized; restoreOwner sets it again when handed a Presentable, and file path resolution
   * depends on it.
   */
  @AnyLogicCustomSerialization
  private transient Presentable presentable;

  private final String folderPath;
  private final String filename;
  private final String imageFileName;
  private final Color[] customColors;
  private final Object3DAxisOrder axisOrder;
  private final boolean flipped;

  // все -1, если у объекта нет изображения
  private final double offsetX;
  private final double offsetY;
  private final double width;
  private final double height;

  /**
   * scaleX, scaleY and scaleZ start equal to baseSize, so scale / baseSize is the relative factor,
   * 1 right after construction.
   */
  private final double baseSize;

  /**
   * Creates {@link Shape3DObject} with all image transformations pre-applied.
   *
   * @param presentable The owner. Producer should always use {@code this} for this argument.
   * @param clickable   The clickable flag.
   * @param x           The origin X coordinate.
   * @param y           The origin Y coordinate.
   * @param z           The origin Z coordinate.
   * @param rotation    The rotation around the Z-axis.
   * @param baseSize    The model size value used as a base for scaling.
   * @param folderPath  The path to the folder with the image.
   * @param filename    The image file name.
   * @param axisOrder   The {@link Object3DAxisOrder axes order} to build the orientation vector.
   * @param flipped     The custom 180 degrees flip in the View.
   * @param offsetX     The offset X coordinate.
   * @param offsetY     The offset Y coordinate.
   * @param width       The pre-scaled width.
   * @param height      The pre-scaled height.
   */
  public Shape3DObject(Presentable presentable,
                       boolean clickable,
                       double x,
                       double y,
                       double z,
                       double rotation,
                       double baseSize,
                       String folderPath,
                       String filename,
                       Object3DAxisOrder axisOrder,
                       boolean flipped,
                       double offsetX,
                       double offsetY,
                       double width,
                       double height) {
    this(presentable, DRAW_MODE_2D3D, clickable, x, y, z, rotation, baseSize, folderPath, filename,
            axisOrder, flipped, offsetX, offsetY, width, height, null);
  }

  /**
   * Creates {@link Shape3DObject} with all image transformations pre-applied and with custom
   * colors.
   *
   * @param presentable The owner. Producer should always use {@code this} for this argument.
   * @param drawMode    The drawing mode.
   * @param clickable   The clickable flag.
   * @param x           The origin X coordinate.
   * @param y           The origin Y coordinate.
   * @param z           The origin Z coordinate.
   * @param rotation    The rotation around the Z-axis.
   * @param baseSize    The model size value used as a base for scaling.
   * @param folderPath  The path to the folder with the image.
   * @param filename    The image file name.
   * @param axisOrder   The {@link Object3DAxisOrder axes order} to build the orientation-vector.
   * @param flipped     The custom 180 degrees flip in the View.
   * @param offsetX     The offset X coordinate.
   * @param offsetY     The offset Y coordinate.
   * @param width       The pre-scaled width.
   * @param height      The pre-scaled height.
   * @param imageKey    A hash value of the instance palette (for the file name).
   * @param colors      The array of custom replacement colors for the source image.
   */
  public Shape3DObject(Presentable presentable,
                       ShapeDrawMode drawMode,
                       boolean clickable,
                       double x,
                       double y,
                       double z,
                       double rotation,
                       double baseSize,
                       String folderPath,
                       String filename,
                       @SuppressWarnings("TypeMayBeWeakened")
                       Object3DAxisOrder axisOrder,
                       boolean flipped,
                       double offsetX,
                       double offsetY,
                       double width,
                       double height,
                       Long imageKey,
                       Color... colors) {
    this.presentable = presentable;
    setDrawMode(drawMode);
    this.clickable = clickable;
    this.x = x;
    this.y = y;
    this.z = z;
    this.rotation = rotation;
    this.baseSize = baseSize;
    this.scaleX = baseSize;
    this.scaleY = baseSize;
    this.scaleZ = baseSize;
    this.folderPath = folderPath;
    this.filename = filename;
    // Rejected before assignment because axisOrder also feeds the image file name and the
    // AxisOrderNode render state.
    if (axisOrder == null) {
      throw new IllegalArgumentException(Messages.NULL_AXIS_ORDER);
    }
    this.axisOrder = axisOrder;
    this.flipped = flipped;
    // если хотя бы одно измерение не положительное, у объекта нет изображения
    boolean viewless = !(width > 0 && height > 0);
    this.offsetX = viewless ? -1 : offsetX;
    this.offsetY = viewless ? -1 : offsetY;
    this.width = viewless ? -1 : width;
    this.height = viewless ? -1 : height;
    this.imageFileName =
            viewless ? null : SharedUtils.get3DObjectImageFileName(filename, axisOrder, offsetX,
                    offsetY, width, height, imageKey);
    // A null or empty palette is stored as null, so getCustomColors_xjal returns null whenever
    // there are no replacement colors.
    this.customColors = colors != null && colors.length > 0 ? colors : null;
  }

  /**
   * Returns the relative file path of the image (with the extension).
   */
  public String getFilename() {
    return filename;
  }

  /**
   * Returns the resource path of the image.
   *
   * @anylogic.internalapi
   */
  @AnyLogicInternalAPI
  public String getFilePath_xjal() {
    // Resolved on every call against the current owner, so the result follows any owner later set
    // by restoreOwner.
    return EngineHelpers.resolveResourcePath(presentable, folderPath, filename);
  }

  /**
   * Returns the instance palette of the image.
   *
   * @anylogic.internalapi
   */
  @AnyLogicInternalAPI
  public Color[] getCustomColors_xjal() {
    return customColors;
  }

  // обработка событий

  @Override
  @AnyLogicInternalCodegenAPI
  public boolean onClickAt(double screenX, double screenY, boolean runtime) {
    // A shape without an image can never be hit, and needsRedraw is cleared so no stale redraw
    // request remains.
    if (!canHandleClick(runtime) || !createVisibilityState()) {
      return needsRedraw = false;
    }
    // The anchor is the origin moved by the scaled offset. With x 100, offsetX -5 and scaleX twice
    // baseSize, anchorX is 90.
    double scaleFactorX = scaleX / baseSize;
    double scaleFactorY = scaleY / baseSize;
    double anchorX = x + offsetX * scaleFactorX;
    double anchorY = y + offsetY * scaleFactorY;
    double shapeX = GraphicsUtils.toLocalX(screenX, screenY, anchorX, anchorY, rotation, scaleFactorX);
    double shapeY = GraphicsUtils.toLocalY(screenX, screenY, anchorX, anchorY, rotation, scaleFactorY);
    // needsRedraw becomes true on any hit inside the image, even if onClick then returns false.
    if (needsRedraw = GraphicsUtils.isInsideRectangle(shapeX, shapeY, width, height)) {
      return onClick(shapeX, shapeY);
    }
    return false;
  }

  @Override
  public boolean contains(double x, double y) {
    // Objects without an image contain no point at all.
    if (!createVisibilityState()) {
      return false;
    }
    double scaleFactorX = scaleX / baseSize;
    double scaleFactorY = scaleY / baseSize;
    double anchorX = this.x + offsetX * scaleFactorX;
    double anchorY = this.y + offsetY * scaleFactorY;
    double shapeX = GraphicsUtils.toLocalX(x, y, anchorX, anchorY, rotation, scaleFactorX);
    double shapeY = GraphicsUtils.toLocalY(x, y, anchorX, anchorY, rotation, scaleFactorY);
    // Local coordinates are already unscaled, so they are checked against the stored image size.
    if (GraphicsUtils.isInsideRectangle(shapeX, shapeY, width, height)) {
      return true;
    }
    return false;
  }

  // скаляр третьей координаты представления не используется при отрисовке

  @Override
  public void draw(Panel parent, Graphics2D g, AffineTransform initialTransform, boolean runtime) {
    if (!isDrawable(runtime) || !createVisibilityState()) {
      return;
    }
    // Only the X and Y factors reach drawing, both relative to baseSize; factor 1 draws the image
    // at the stored pre-scaled width and height.
    GraphicsUtils.drawImage(parent, g, initialTransform, x, y, rotation, scaleX / baseSize,
            scaleY / baseSize, offsetX, offsetY, width, height, presentable, folderPath,
            imageFileName);
  }

  // геттеры и сеттеры

  private boolean createVisibilityState() {
    // True exactly when the object has an image, since image-less objects store width -1.
    return width > 0;
  }

  @Override
  public Presentable getPresentable() {
    return presentable;
  }

  @Override
  @Deprecated
  @AnyLogicInternalCodegenAPI
  public void restoreOwner(Object newOwner) {
    // Only a Presentable replaces the owner here; any other owner object is passed to the
    // superclass.
    if (newOwner instanceof Presentable) {
      presentable = (Presentable) newOwner;
      return;
    }
    super.restoreOwner(newOwner);
  }

  @Override
  public final Shape3DObject clone() {
    return (Shape3DObject) super.clone();
  }

  // протокол отрисовки

  @Override
  final int getStateCount() {
    // One extra render state for the axis order; createStates fills exactly that slot.
    return super.getStateCount() + 1;
  }

  @Override
  final RenderNode[] createStates() {
    RenderNode[] nodes = super.createStates();
    // Index super.getStateCount() is the slot added by getStateCount; the two methods must change
    // together.
    nodes[super.getStateCount()] = new AxisOrderNode(axisOrder, flipped);
    return nodes;
  }

  /**
   * Intentionally empty: the owner comes only from the constructor or restoreOwner.
   */
  @Override
  @AnyLogicInternalAPI
  public void setContextReference_xjal(Presentable presentable) {
  }

  @AnyLogicInternalCodegenAPI
  public void dispose() {
  }
}
