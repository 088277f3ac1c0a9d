/*
 * Render node for a polyline or polygon. It keeps the coordinate arrays as passed, the point count
 * and the closed flag, and hands the paints to PaintedNode. Visitors receive it through
 * visitPolyline.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

import java.awt.Paint;

public final class PolylineNode extends PaintedNode {
	
	public final double[] xs, ys, zs;
	
	//Closed path - pointCount segments, open path - (pointCount - 1) segments
	public final int pointCount, drawCount;
	public final boolean closed;
	
	public PolylineNode(ShapePresentation presentation, int pointCount, double[] xs, double[] ys, double[] zs, boolean closed, float halfWidth, double strokeWidth, Paint fillPaint, Paint strokePaint) {
		super(presentation, strokeWidth, halfWidth, fillPaint, strokePaint);
		this.xs = xs;
		this.ys = ys;
		this.zs = zs;
		this.pointCount = pointCount;
		// The max clamp stops an open path with 0 points from getting -1 segments. For example, 4
		// points give 4 segments when closed and 3 when open.
		this.drawCount =  closed ? pointCount : Math.max(0, pointCount - 1);
		this.closed = closed;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitPolyline(this);
	}
	
}
