package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.drawing.PointShape;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.util.Random;

/**
 * Graphic element with elliptic contour. If the <var>x</var> and <var>y</var> radii coincide, it is painted as a
 * circle.
 */
public class ShapeOval extends ShapeLineFill {
    private static final long serialVersionUID = -5229880724546087559L;

    /**
     * The <var>x</var> radius.
     */
    protected double radiusX = 50.0;

    /**
     * The <var>y</var> radius.
     */
    protected double radiusY = 50.0;

    /**
     * Creates shape with default properties.
     */
    public ShapeOval() {
    }

    /**
     * Constructor.
     *
     * @param clickable    Whether shape can be clicked
     * @param x            Initial value of field {@link #x}
     * @param y            Initial value of field {@link #y}
     * @param rotation     Initial value of field {@link #rotation}
     * @param lineColor    Initial value of field {@link #lineColor}
     * @param fillColor    Initial value of field {@link #fillColor}
     * @param radiusX      Initial value of field {@link #radiusX}
     * @param radiusY      Initial value of field {@link #radiusY}
     * @param lineWidth    Initial value of field {@link #lineWidth}
     * @param lineStyle    Initial value of field {@link #lineStyle}
     */
    public ShapeOval(boolean clickable, double x, double y, double rotation, Paint lineColor, Paint fillColor, double radiusX, double radiusY, double lineWidth, LineStyle lineStyle) {
        // The 2D form fixes z and height at 0.
        this(DRAW_MODE_2D, clickable, x, y, 0, rotation, lineColor, fillColor, radiusX, radiusY, 0, lineWidth, lineStyle);
    }

    /**
     * Constructor
     */
    public ShapeOval(ShapeDrawMode drawMode, boolean clickable, double x, double y, double z, double rotation, Paint lineColor, Paint fillColor, double radiusX, double radiusY, double height, double lineWidth, LineStyle lineStyle) {
        this.setDrawMode(drawMode);
        this.clickable = clickable;
        super.x = x;
        super.y = y;
        this.z = z;
        this.rotation = rotation;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.zHeight = height;
        // The width is stored as a float, so very precise double values are rounded.
        this.lineWidth = (float) lineWidth;
        this.lineStyle = lineStyle;
    }

    /**
     * Sets the <var>x</var> radius.
     */
    public void setRadiusX(double value) {
        if (value == radiusX) {
            return;
        }
        radiusX = value;
        addFlags(FLAG_IMAGE);
    }

    /**
     * Returns the <var>x</var> radius.
     */
    public double getRadiusX() {
        return this.radiusX;
    }

    /**
     * Sets both <var>x</var> and <var>y</var> radii. Turns the element into a circle.
     */
    public void setRadius(double value) {
        if (value == radiusX && value == radiusY) {
            return;
        }
        radiusX = value;
        radiusY = value;
        addFlags(FLAG_IMAGE);
    }

    /**
     * Sets <var>y</var> radius.
     * When set, <var>x</var> radius does not spring to the same value.
     */
    public void setRadiusY(double value) {
        if (value == radiusY) {
            return;
        }
        radiusY = value;
        addFlags(FLAG_IMAGE);
    }

    /**
     * Returns the <var>y</var> radius.
     */
    public double getRadiusY() {
        return this.radiusY;
    }

    /**
     * Returns a random point distributed uniformly inside the oval, taking the shape position, rotation and scale
     * into account.
     *
     * @param rd the random number generator to use
     */
    @Override
    public Point randomPointInside(Random rd) {
        double x, y;
        do {
            // Rejection sampling: a point in the square is kept only inside the unit circle, which
            // happens about 78.5% of the time. Scaling it by the radii keeps it uniform over the
            // ellipse.
            x = Utilities.uniform(-1, 1, rd);
            y = Utilities.uniform(-1, 1, rd);
        } while (Utilities.getLengthSq(x, y) > 1);

        // z is the shape's own z; the offset lies only in the plane.
        Point p = new Point(this.radiusX * x, this.radiusY * y, this.z);

        GraphicsUtils.transformPoint(p, this.x, this.y, this.rotation, scaleX, scaleY);
        return p;
    }

    /**
     * Handles a click at the given point: if the point is inside the oval, calls <code>onClick</code> with the
     * point converted to the local coordinates of the shape.
     *
     * @param cLocalX <var>x</var> coordinate of the click
     * @param cLocalY <var>y</var> coordinate of the click
     * @param right   passed to <code>canHandleClick</code>
     * @return the result of <code>onClick</code>, or <code>false</code> when the click is not handled
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onClickAt(double cLocalX, double cLocalY, boolean right) {
        if (!this.canHandleClick(right)) {
            // A click the shape cannot handle never needs a redraw.
            this.needsRedraw = false;
            return false;
        }
        double cOVALX = GraphicsUtils.toLocalX(cLocalX, cLocalY, super.x, super.y, this.rotation, scaleX);
        double cOVALY = GraphicsUtils.toLocalY(cLocalX, cLocalY, super.x, super.y, this.rotation, scaleY);
        // needsRedraw records whether the click hit the ellipse. onClick gets local coordinates,
        // and a miss returns false without calling it.
        this.needsRedraw = GraphicsUtils.isInsideEllipse(cOVALX, cOVALY, this.radiusX, this.radiusY);
        return this.needsRedraw ? this.onClick(cOVALX, cOVALY) : false;
    }

    @Override
    public boolean contains(double cX, double cY) {
        return GraphicsUtils.isInsideEllipse(
                GraphicsUtils.toLocalX(cX, cY, super.x, super.y, this.rotation, scaleX),
                GraphicsUtils.toLocalY(cX, cY, super.x, super.y, this.rotation, scaleY),
                this.radiusX, this.radiusY
        );
    }

    @Override
    public void draw(Panel panel, Graphics2D g, AffineTransform at, boolean hasDrawnFirst) {
        if (!this.isDrawable(hasDrawnFirst)) {
            return;
        }

        GraphicsUtils.drawOval(
                panel, g, at,
                super.x, super.y, this.rotation, scaleX, scaleY,
                this.lineColor, this.fillColor, this.radiusX, this.radiusY,
                this.lineWidth, this.lineStyle
        );

    }

    /**
     * Creates a copy of this shape.
     */
    @Override
    public ShapeOval clone() {
        return (ShapeOval) super.clone();
    }

    @Override
    final int getStateCount() {
        return super.getStateCount() + 1;
    }

    @Override
    final RenderNode[] createStates() {
        RenderNode[] states = super.createStates();
        states[super.getStateCount()] = this.createVisibilityState();
        return states;
    }

    @Override
    final void emitChanges(RenderVisitor visitor) {
        super.emitChanges(visitor);
        if (this.hasFlags(FLAG_IMAGE)) {
            visitor.visitNode(this.createVisibilityState());
        }
    }

    /**
     * Builds the render node for the current radii and paints; paints that would not be visible are dropped.
     */
    RenderNode createVisibilityState() {
        // The line is dropped when it would be invisible: zero width and no height.
        Paint line = !(this.lineWidth > 0.0F) && !(this.zHeight > 0.0D) ? null : this.lineColor;
        Paint fill = this.fillColor;
        double x = this.radiusX;
        double y = this.radiusY;
        // A zero or negative radius leaves nothing to paint, so both paints are dropped.
        if (!(x <= 0.0D) && !(y <= 0.0D)) {
            // When either radius is at most half the line width, only the line is kept. For
            // example, a width of 4 and a radius of 2 drops the fill.
            if (EngineHelpers.isNonNullPaint(line) && (x <= (double) this.lineWidth / 2.0D || y <= (double) this.lineWidth / 2.0D)) {
                fill = null;
            }
        } else {
            line = null;
            fill = null;
        }

        return new PointShape(this, x, y, EngineHelpers.computeSegmentCount(x, y), this.lineWidth, this.zHeight, line, fill);
    }
}
