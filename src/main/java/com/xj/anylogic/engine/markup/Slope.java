/*
 * Serializable slope anchored at point (x, y), given either as direction components dx, dy, dz or
 * as horizontal and vertical angles. The constructor used sets the type, and the type tells which
 * fields hold values; the fields of the other form keep their default 0. No setters exist, so a
 * slope does not change after construction.
 */
package com.xj.anylogic.engine.markup;

import java.io.Serializable;

public class Slope implements Serializable {
  
  private static final long serialVersionUID = 1L;
  
  private SlopeType type;
  
  private double x;
  private double y;
  
  private double dx;
  private double dy;
  private double dz;
  
  private double horizontalAngle;
  private double verticalAngle;
  
  /**
   * Line form: the angles stay 0.
   */
  public Slope(
    double point_x, double point_y,
    double dX, double dY, double dZ) {

    type = SlopeType.SLOPE_TYPE_LINE;
    x = point_x;
    y = point_y;
    dx = dX;
    dy = dY;
    dz = dZ;
  }
  

  /**
   * Angle form: dx, dy and dz stay 0.
   */
  public Slope(
    double point_x, double point_y,
    double horizontalAngle,
    double verticalAngle) {

    type = SlopeType.SLOPE_TYPE_ANGLE;
    x = point_x;
    y = point_y;
    this.horizontalAngle = horizontalAngle;
    this.verticalAngle = verticalAngle;
  }


  public SlopeType getType() {
    return type;
  }

  public double getX() {
    return x;
  }


  public double getY() {
    return y;
  }


  public double getDx() {
    return dx;
  }


  public double getDy() {
    return dy;
  }


  public double getDz() {
    return dz;
  }


  public double getHorizontalAngle() {
    return horizontalAngle;
  }


  public double getVerticalAngle() {
    return verticalAngle;
  }
}
