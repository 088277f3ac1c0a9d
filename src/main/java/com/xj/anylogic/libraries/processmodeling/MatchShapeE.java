/*
 * Rectangle whose dynamic properties are refreshed by the owning Match through updateQueue2Marker2
 * each time the shape updates them. The owner's call comes first, then the base rectangle's own
 * dynamic update in the same call.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.awt.Paint;

final class MatchShapeE extends ShapeRectangle {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461968482014262694L;
  
  private Match owner;

  /**
   * Only mode, position, line width and line style reach the rectangle; it always starts dynamic,
   * with zero size, no paints and fixed corners and alpha.
   */
  MatchShapeE(Match owner, ShapeDrawMode mode, boolean dynamic, double x, double y, double w, double h, Paint fill, Paint line, double cornerSx, double cornerSy, double lineWidth, double alpha, LineStyle lineStyle) {
    super(mode, true, x, y, 0, 0, null, null, 1, 1, lineWidth, 1, lineStyle);
    this.owner = owner;
  }

  
  @Override
  public final void updateDynamicProperties(boolean onlyClickable) {
    owner.updateQueue2Marker2(this);
    super.updateDynamicProperties(onlyClickable);
  }
}
