/*
 * Abstract painted line node that stores an arrowhead description for each end: a style plus
 * width, height and offset values. It only holds these values; drawing and visitor dispatch come
 * from subclasses.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;
import com.xj.anylogic.engine.presentation.LineArrowStyle;

import java.awt.Paint;

public abstract class ArrowLine extends PaintedNode {

    ArrowLine(ShapePresentation presentation, double padding, float fontSize, LineArrowStyle sourceArrow,
              float sourceArrowWidth, float sourceArrowHeight, float sourceArrowOffset,
              LineArrowStyle targetArrow, float targetArrowWidth, float targetArrowHeight, float targetArrowOffset,
              Paint fillPaint, Paint borderPaint) {
        // Padding, font size and fill paint go to PaintedNode; the last argument is null rather
        // than borderPaint.
        super(presentation, padding, fontSize, fillPaint, null);
        this.startArrow = sourceArrow;
        this.startWidth = sourceArrowWidth;
        this.startHeight = sourceArrowHeight;
        this.startOffset = sourceArrowOffset;
        this.endArrow = targetArrow;
        this.endWidth = targetArrowWidth;
        this.endHeight = targetArrowHeight;
        this.endOffset = targetArrowOffset;
    }

    /**
     * The start fields come from the source-arrow parameters and the end fields from the
     * target-arrow ones, one field per parameter.
     */
    public final LineArrowStyle startArrow;

    public final float startWidth;

    public final float startHeight;

    public final float startOffset;

    public final LineArrowStyle endArrow;

    public final float endWidth;

    public final float endHeight;

    public final float endOffset;
}
