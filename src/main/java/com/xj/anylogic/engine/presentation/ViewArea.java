/*
 * A named view of a presentation, described by an anchor position, the corner or centre it aligns
 * to, a scaling mode, a zoom factor and a size. Every constructor funnels into the full one, which
 * sets the validated fields through their setters, so the same rules apply at creation and on
 * later changes. The owning Presentable is transient: restoreOwner supplies it again, and
 * navigateTo uses it to ask the owner's presentation panel to show this area.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.OwnerRestorable;

import java.io.Serializable;

public final class ViewArea implements OwnerRestorable, Serializable
{
  private static final long serialVersionUID = -5423071780574563664L;
  /**
   * Being transient, this field is null after Java deserialization until restoreOwner sets it;
   * navigateTo dereferences it without a check.
   */
  @AnyLogicCustomSerialization transient Presentable presentable;

  String title;
  double x;
  double y;
  /**
   * These constants alias the nested enum values so callers can write ViewArea.TOP_LEFT or
   * ViewArea.ZOOM_TO_FIT.
   */
  public static final Alignment CENTER = Alignment.CENTER;
  public static final Alignment TOP_LEFT = Alignment.TOP_LEFT;
  public static final Alignment TOP_RIGHT = Alignment.TOP_RIGHT;
  public static final Alignment BOTTOM_LEFT = Alignment.BOTTOM_LEFT;
  public static final Alignment BOTTOM_RIGHT = Alignment.BOTTOM_RIGHT;
  Alignment alignTo; // NOT NULL
  public static final Scaling NONE = Scaling.NONE;
  public static final Scaling SPECIFIED_ZOOM = Scaling.SPECIFIED_ZOOM;
  public static final Scaling ZOOM_TO_FIT = Scaling.ZOOM_TO_FIT;
  public static final Scaling ZOOM_TO_WIDTH = Scaling.ZOOM_TO_WIDTH;
  public static final Scaling ZOOM_TO_HEIGHT = Scaling.ZOOM_TO_HEIGHT;
  public static final Scaling SHRINK_TO_FIT = Scaling.SHRINK_TO_FIT;
  public static final Scaling SHRINK_TO_WIDTH = Scaling.SHRINK_TO_WIDTH;
  public static final Scaling SHRINK_TO_HEIGHT = Scaling.SHRINK_TO_HEIGHT;
  Scaling scaling; // NOT NULL
  double zoom;
  double width;
  double height;

  public ViewArea(Presentable presentable, String title)
  {
    // The defaults are the origin, TOP_LEFT alignment, no scaling, zoom 1, and a 100 by 100 size.
    this(presentable, title, 0, 0, TOP_LEFT, NONE, 1, 100, 100);
  }

  public ViewArea(Presentable presentable, String title, double x, double y, Alignment alignTo)
  {
    this(presentable, title, x, y, alignTo, NONE, 1, 100, 100);
  }

  public ViewArea(Presentable presentable, String title, double x, double y, Alignment alignTo, Scaling scaling, double zoom,
      double width, double height)
  {
    super();
    this.presentable = presentable;
    this.title = title;
    this.x = x;
    this.y = y;
    // Going through the setters makes the constructors reject a null alignment or scaling, a bad
    // zoom and a non-positive size, just as later calls do.
    this.setAlignTo(alignTo);
    this.setScaling(scaling);
    this.setZoom(zoom);
    this.setWidth(width);
    this.setHeight(height);
  }

  public final String getTitle()
  {
    return title;
  }

  public final void setTitle(String title)
  {
    this.title = title;
  }

  public final double getX()
  {
    return x;
  }

  public final void setX(double x)
  {
    this.x = x;
  }

  public final double getY()
  {
    return y;
  }

  public final void setY(double y)
  {
    this.y = y;
  }

  public final Alignment getAlignTo()
  {
    return alignTo;
  }

  public final void setAlignTo(Alignment alignTo)
  {
    if (alignTo == null) throw new IllegalArgumentException(String.format(Messages.INVALID_ALIGN_TO, alignTo, "CENTER, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT"));
    this.alignTo = alignTo;
  }

  public final Scaling getScaling()
  {
    return scaling;
  }

  public final void setScaling(Scaling scaling)
  {
    if (scaling == null)
      throw new IllegalArgumentException(String.format(Messages.INVALID_SCALING, scaling,
          "NONE, SPECIFIED_ZOOM, ZOOM_TO_FIT, ZOOM_TO_WIDTH, ZOOM_TO_HEIGHT, SHRINK_TO_FIT, SHRINK_TO_WIDTH, SHRINK_TO_HEIGHT"));
    this.scaling = scaling;
  }

  public final double getZoom()
  {
    return zoom;
  }

  public final void setZoom(double zoom)
  {
    // The negated test also rejects NaN, because every comparison with NaN is false. It throws for
    // 0, for negatives and for positive infinity.
    if (!(zoom > 0 && zoom < Double.POSITIVE_INFINITY)) throw new IllegalArgumentException(String.format(Messages.INVALID_ZOOM, zoom));
    this.zoom = zoom;
  }

  public final double getWidth()
  {
    return width;
  }

  public final void setWidth(double width)
  {
    // NaN fails this test and throws; unlike zoom, positive infinity is accepted. The same rule
    // applies to height.
    if (!(width > 0)) throw new IllegalArgumentException(String.format(Messages.INVALID_WIDTH, width));
    this.width = width;
  }

  public final double getHeight()
  {
    return height;
  }

  public final void setHeight(double height)
  {
    if (!(height > 0)) throw new IllegalArgumentException(String.format(Messages.INVALID_HEIGHT, height));
    this.height = height;
  }

  @Override
  @AnyLogicInternalCodegenAPI
  @Deprecated
  public final void restoreOwner(Object owner)
  {
    // An owner that is not a Presentable, including null, is ignored and leaves the current value
    // in place.
    if (owner instanceof Presentable) presentable = (Presentable)owner;
  }

  public final void navigateTo()
  {
    // The call does nothing when there is no presentation, but presentable itself must be
    // non-null.
    if (presentable.getPresentation() != null) presentable.getPresentation().getPanel().navigateTo(this);
  }

  public enum Alignment
  {
    CENTER, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT;
  }

  public enum Scaling
  {
    NONE, SPECIFIED_ZOOM, ZOOM_TO_FIT, ZOOM_TO_WIDTH, ZOOM_TO_HEIGHT, SHRINK_TO_FIT, SHRINK_TO_WIDTH, SHRINK_TO_HEIGHT;
  }
}
