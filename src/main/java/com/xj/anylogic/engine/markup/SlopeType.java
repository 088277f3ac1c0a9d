/*
 * Tells which form a Slope was built with: angles or line components.
 */
package com.xj.anylogic.engine.markup;

public enum SlopeType {
  SLOPE_TYPE_ANGLE,
  SLOPE_TYPE_LINE
  
}
