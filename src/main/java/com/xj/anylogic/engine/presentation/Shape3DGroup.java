package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Presentable;

/**
 * The group which is able to contain both 2D and 3D shapes.
 *
 * @anylogic.libraryItem
 * @deprecated use {@link ShapeGroup} which can handle both 2D and 3D children
 */
@Deprecated
public class Shape3DGroup extends ShapeGroup {

  /**
   * Kept fixed so serialized forms of this deprecated class stay readable.
   */
  private static final long serialVersionUID = -1403451276075003315L;

  /**
   * Creates an empty 3D group attached to the object with no location, no rotation and with no
   * clicking handler.
   *
   * @param presentable The owner of the group.
   * @anylogic.internalapi
   */
  @Deprecated
  public Shape3DGroup(Presentable presentable) {
    // Leaves the draw mode to ShapeGroup's one-argument constructor; only the full constructor
    // below forces DRAW_MODE_2D3D.
    super(presentable);
  }

  /**
   * Creates an non-empty 3D group with given location, rotation and clicking flag.
   *
   * @param presentable The owner of the group.
   * @param clickable   Clickable flag.
   * @param x           Location X.
   * @param y           Location Y.
   * @param z           Location Z.
   * @param rotation    Rotation around Z-axis.
   * @param objects     A sequence of subsequent pairs {@linkplain java.util.Collection collection},
   *                    {@linkplain Initializer} to add with the initialiser to every element;
   *                    {@linkplain Collection collection} to add;
   *                    {@linkplain Shape2D shape} to add; or {@linkplain Shape3D shape} to add.
   */
  @Deprecated
  public Shape3DGroup(Presentable presentable,
                      boolean clickable,
                      double x,
                      double y,
                      double z,
                      double rotation,
                      Object... objects) {
    // Forcing DRAW_MODE_2D3D lets the group hold both 2D and 3D children, the only difference from
    // building a plain ShapeGroup.
    super(presentable, DRAW_MODE_2D3D, clickable, x, y, z, rotation, objects);
  }

}
