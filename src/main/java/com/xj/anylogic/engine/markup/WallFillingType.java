package com.xj.anylogic.engine.markup;

/**
 * In Wall.draw, SOLID and HATCHING fill only closed walls, and the outline is drawn in every case.
 */
public enum WallFillingType {
  /**
   * Do not fill a wall
   */
  WALL_FILL_NONE,
  /**
   * Fill a wall with one color
   */
  WALL_FILL_SOLID,
  /**
   * Fill a wall with hatching
   */
  WALL_FILL_HATCHING
}
