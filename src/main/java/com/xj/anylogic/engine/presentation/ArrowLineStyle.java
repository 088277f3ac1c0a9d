package com.xj.anylogic.engine.presentation;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Line arrow style
 */
class ArrowLineStyle
    implements Serializable
{
	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = 3476826837441223466L;

	/**
	 * Default arrows style
	 */
	public static final ArrowLineStyle DEFAULT = new ArrowLineStyle(null)
	{
		/**
		 * @see java.io.Serializable
		 */
		private static final long serialVersionUID = -77352516781398932L;

		// Returns the shared DEFAULT, so deserialized copies stay identical to it.
		protected final Object readResolve()
		    throws ObjectStreamException
		{
			return DEFAULT;
		}
	};

	/**
	 * Gets FLAG_IMAGE whenever a setter changes a value. DEFAULT passes null here, so its setters
	 * can only be called with the value it already holds.
	 */
	private final Shape3D shape;

	/**
	 * Style of arrow at the start of the line
	 * 
	 * @see LineArrowStyle
	 */
	LineArrowStyle startArrowStyle = LineArrowStyle.ARROW_NONE;

	/**
	 * Offset of arrow from start point of the line
	 */
	float startOffset = 0;

	/**
	 * Width of start arrow
	 */
	float startWidth = 6.0f;

	/**
	 * Length of start arrow
	 */
	float startLength = 4.0f;

	/**
	 * Style of the end point of the line
	 * 
	 * @see LineArrowStyle
	 */
	LineArrowStyle endArrowStyle = LineArrowStyle.ARROW_NONE;

	/**
	 * Offset of arrow from end point of the line
	 */
	float endOffset = 0;

	/**
	 * Width of end arrow
	 */
	float endWidth = 6.0f;

	/**
	 * Length of end arrow
	 */
	float endLength = 4.0f;

	ArrowLineStyle(final Shape3D shape)
	{
		this.shape = shape;
	}

	/**
	 * @param arrowStart - style of arrow at the start of the line
	 * @param arrowStartOffset - offset of arrow from start point of the line
	 * @param arrowStartWidth - width of start arrow
	 * @param arrowStartLength -  length of start arrow
	 * @param arrowEnd - style of the end point of the line
	 * @param arrowEndOffset - offset of arrow from end point of the line
	 * @param arrowEndWidth - width of end arrow
	 * @param arrowEndLength - length of end arrow
	 * @see LineArrowStyle
	 */
	public ArrowLineStyle(final Shape3D shape, final LineArrowStyle arrowStart, final float arrowStartOffset,
	    final float arrowStartWidth, final float arrowStartLength, final LineArrowStyle arrowEnd,
	    final float arrowEndOffset, final float arrowEndWidth, final float arrowEndLength)
	{
		// Unlike the setters, this constructor does not flag the shape.
		super();
		this.shape = shape;
		this.startArrowStyle = arrowStart;
		this.startOffset = arrowStartOffset;
		this.startWidth = arrowStartWidth;
		this.startLength = arrowStartLength;
		this.endArrowStyle = arrowEnd;
		this.endOffset = arrowEndOffset;
		this.endWidth = arrowEndWidth;
		this.endLength = arrowEndLength;
	}

	/**
	 * Styles are compared by identity. Only a real change marks the shape for image rebuild.
	 */
	final void setStartArrowStyle(final LineArrowStyle startArrowStyle)
	{
		if (startArrowStyle == this.startArrowStyle)
			return;
		this.startArrowStyle = startArrowStyle;
		shape.addFlags(Shape3D.FLAG_IMAGE);
	}

	/**
	 * The value is narrowed to float before comparing, so a change below float precision is
	 * ignored. For example, 1.0 and 1.00000001 both become 1.0f.
	 */
	final void setStartOffset(final double startOffset)
	{
		final float startOffsetF = (float) startOffset;
		if (startOffsetF == this.startOffset)
			return;
		this.startOffset = startOffsetF;
		shape.addFlags(Shape3D.FLAG_IMAGE);
	}

	final void setStartWidth(final double startWidth)
	{
		final float startWidthF = (float) startWidth;
		if (startWidthF == this.startWidth)
			return;
		this.startWidth = startWidthF;
		shape.addFlags(Shape3D.FLAG_IMAGE);
	}

	final void setStartLength(final double startLength)
	{
		final float startLengthF = (float) startLength;
		if (startLengthF == this.startLength)
			return;
		this.startLength = startLengthF;
		shape.addFlags(Shape3D.FLAG_IMAGE);
	}

	final void setEndArrowStyle(final LineArrowStyle endArrowStyle)
	{
		if (endArrowStyle == this.endArrowStyle)
			return;
		this.endArrowStyle = endArrowStyle;
		shape.addFlags(Shape3D.FLAG_IMAGE);
	}

	final void setEndOffset(final double endOffset)
	{
		final float endOffsetF = (float) endOffset;
		if (endOffsetF == this.endOffset)
			return;
		this.endOffset = endOffsetF;
		shape.addFlags(Shape3D.FLAG_IMAGE);
	}

	final void setEndWidth(final double endWidth)
	{
		final float endWidthF = (float) endWidth;
		if (endWidthF == this.endWidth)
			return;
		this.endWidth = endWidthF;
		shape.addFlags(Shape3D.FLAG_IMAGE);
	}

	final void setEndLength(final double endLength)
	{
		final float endLengthF = (float) endLength;
		if (endLengthF == this.endLength)
			return;
		this.endLength = endLengthF;
		shape.addFlags(Shape3D.FLAG_IMAGE);
	}

}
