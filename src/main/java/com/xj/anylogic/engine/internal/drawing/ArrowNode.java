/*
 * Builds an arrow whose line is shortened at each end by the length its arrowhead takes, so the
 * head and the line meet without overlap. The constructor stores a start offset and a shortened
 * direction vector, and visitors receive the node through visitArrow.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.presentation.ShapePresentation;
import com.xj.anylogic.engine.presentation.LineArrowStyle;

import java.awt.Paint;

public final class ArrowNode extends ArrowLine {
	
	public final double startOffsetX, startOffsetY, startOffsetZ, vectorX, vectorY, vectorZ;
	
	public ArrowNode(ShapePresentation presentation, double strokeWidth, float halfWidth, double vectorX, double vectorY, double vectorZ, LineArrowStyle startArrowStyle, float startArrowWidth, float startArrowHeight, float startArrowRadius, LineArrowStyle endArrowStyle, float endArrowWidth, float endArrowHeight, float endArrowRadius, Paint paint) {
		super(presentation, strokeWidth, halfWidth, startArrowStyle, startArrowWidth, startArrowHeight, startArrowRadius, endArrowStyle, endArrowWidth, endArrowHeight, endArrowRadius, paint, null);
		
		//Shorten the line at either end by the length taken by the arrowhead
		float startVisibleLength = 0;
		// The arrow length is measured only when this end's arrow width is zero; otherwise that
		// end keeps its full length.
		if (startArrowWidth == 0) {
			startVisibleLength = GraphicsUtils.arrowLength(startArrowStyle, halfWidth, startArrowHeight, startArrowRadius);
		}
		float endVisibleLength = 0;
		if (endArrowWidth == 0) {
			endVisibleLength = GraphicsUtils.arrowLength(endArrowStyle, halfWidth, endArrowHeight, endArrowRadius);
		}
		
		// The vector length is computed only when some end is shortened; otherwise 1 is used,
		// since no division will follow.
		double vectorLength = (startVisibleLength > 0 || endVisibleLength > 0) ? Utilities.getLength(vectorX, vectorY, vectorZ) : 1;
		// A zero-length vector would divide by zero, so shortening is dropped and the offsets and
		// vector stay zero.
		if (vectorLength == 0) {
			startVisibleLength = endVisibleLength = 0;
		}
		double factor = 0;
		if (startVisibleLength > 0) {
			// The start fraction is capped at 1 so the offset never passes the vector's end; for
			// vector (10,0,0) and a start length of 2, factor is 0.2 and the offset is (2,0,0).
			factor = Math.min(startVisibleLength / vectorLength, 1);
			startOffsetX = vectorX * factor;
			startOffsetY = vectorY * factor;
			startOffsetZ = vectorZ * factor;
		}
		else {
			startOffsetX = startOffsetY = startOffsetZ = 0;
		}
		if (startVisibleLength > 0 || endVisibleLength > 0) {
			// The remaining fraction drops the end length and never goes below zero; with an end
			// length of 3 in the same example, factor is max(1-0.2-0.3,0)=0.5, giving vector
			// (5,0,0), so the line runs from x=2 to x=7.
			factor = Math.max(1 - factor - endVisibleLength / vectorLength, 0);
			this.vectorX = vectorX * factor;
			this.vectorY = vectorY * factor;
			this.vectorZ = vectorZ * factor;
		}
		else {
			this.vectorX = vectorX;
			this.vectorY = vectorY;
			this.vectorZ = vectorZ;
		}
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitArrow(this);
	}
	
}
