package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.drawing.StrokedPathNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.util.Random;

/**
 * A part of the circle (ellipse) circumference.
 */
public class ShapeArc extends ShapeOval {
    /** The serial version UID for Serializable */
    private static final long serialVersionUID = 5572144571178867357L;
    /**
     * Height along the Z axis; any nonzero value makes the arc render with no fill.
     */
    private double dz;
    /**
     * Radius of the stroke tube in 3D; a positive value paints the stroke even at zero line width.
     */
    private double rz;
    private double angleStart;
    private double angle;

    public ShapeArc() {
        dz = 0.0d;
        angleStart = 0.0d;
        // The default arc is a quarter turn: it starts at 0 and spans PI/2 radians.
        angle = Math.PI / 2;
    }

    public ShapeArc(boolean clickable, double x, double y, double rotation, Paint lineColor, Paint fillColor,
            double rx, double ry, double angleStart, double angle, double lineWidth, LineStyle lineStyle) {
        // Uses the default draw mode, and sets z, rz and dz to 0.
        this(DRAW_MODE_2D3D, clickable, x, y, 0, rotation, lineColor, fillColor, rx, ry, 0, 0, angleStart, angle, lineWidth, lineStyle);
    }

    /** Extended version of the constructor, allows to specify Z coordinate, and arc height */
    public ShapeArc(ShapeDrawMode drawMode, boolean clickable, double x, double y, double z, double rotation, Paint lineColor, Paint fillColor,
            double rx, double ry, double rz, double dz, double angleStart, double angle, double lineWidth, LineStyle lineStyle) {
        setDrawMode(drawMode);
        this.clickable = clickable;
        this.x = x;
        this.y = y;
        this.rotation = rotation;
        this.z = z;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
        this.radiusX = rx;
        this.radiusY = ry;
        this.rz = rz;
        this.angleStart = angleStart;
        this.angle = angle;
        this.dz = dz;
        this.lineWidth = (float) lineWidth;
        this.lineStyle = lineStyle;
    }

    /**
     * Sets the start angle of this arc.
     *
     * @param angleStart the angle in rads
     */
    public void setAngleStart(double angleStart) {
        // Exact comparison: re-setting the same value does not flag a geometry change, so nothing
        // is rebuilt.
        if (angleStart == this.angleStart)
            return;
        this.angleStart = angleStart;
        addFlags(FLAG_IMAGE);
    }

    /** Returns the starting angle of the arc */
    public double getAngleStart() {
        return angleStart;
    }

    /**
     * Indicates the arc length in rads from starting angle.
     *
     * @param angle the arc length in rads (relative from the starting angle)
     *
     */
    public void setAngle(double angle) {
        if (angle == this.angle)
            return;
        this.angle = angle;
        addFlags(FLAG_IMAGE);
    }

    /** Returns the arc angle */
    public double getAngle() {
        return angle;
    }

    /**
     * Sets the height of the arc along the Z axis. Default value is 0.
     *
     * @param dz shape height
     */
    public void setDz(double dz) {
        if (dz == this.dz)
            return;
        this.dz = dz;
        addFlags(FLAG_IMAGE);
    }

    /**
     * Returns this shape's height along the Z axis
     *
     * @return this shape's height along the Z axis
     */
    public double getDz() {
        return dz;
    }

    /**
     * Generates Point inside this arc with uniform distribution.
     *
     * @param random pseudorandom number generator
     * @return coordinates inside this arc
     */
    @Override
    public Point randomPointInside(Random random) {
        double arcRandomAngle = Utilities.uniform(angleStart, angleStart+angle, random);
        // The square root makes points uniform over the sector's area, not its radius. The chance
        // that the factor is at most r is r squared, so half the points fall within factor 0.707.
        double arcRadiusRandomMaxFactor = Math.sqrt(Utilities.uniform(random));
        Point point = new Point(
                arcRadiusRandomMaxFactor * radiusX * Math.cos(arcRandomAngle),
                arcRadiusRandomMaxFactor * radiusY * Math.sin(arcRandomAngle), z);
        // The point is built in local coordinates and then mapped through position, rotation and
        // scale.
        GraphicsUtils.transformPoint(point, x, y, rotation, scaleX, scaleY);
        return point;
    }

    /**
     * Used for internal engine routines.
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onClickAt(double localXmouse, double localYmouse, boolean ignoreClickable) {
        if (!canHandleClick(ignoreClickable)) {
            // A shape that cannot take the click does not ask for a redraw.
            needsRedraw = false;
            return false;
        }
        double xLocal = GraphicsUtils.toLocalX(localXmouse, localYmouse, x, y, rotation, scaleX);
        double yLocal = GraphicsUtils.toLocalY(localXmouse, localYmouse, x, y, rotation, scaleY);
        // The assignment stores the hit result in needsRedraw, so a miss also clears it.
        if (needsRedraw = GraphicsUtils.arcContains(xLocal, yLocal, radiusX, radiusY, angleStart, angle))
            return onClick(xLocal, yLocal);
        return false;
    }

    @Override
    public boolean contains(double xl, double yl) {
        final double xLocal = GraphicsUtils.toLocalX(xl, yl, x, y, rotation, scaleX);
        final double yLocal = GraphicsUtils.toLocalY(xl, yl, x, y, rotation, scaleY);
        return GraphicsUtils.arcContains(xLocal, yLocal, radiusX, radiusY, angleStart, angle);
    }

    @Override
    public void draw(Panel container, Graphics2D graphics, AffineTransform transform, boolean skipVisibilityCheck) {
        if (!isDrawable(skipVisibilityCheck))
            return;
        GraphicsUtils.drawArc(graphics, transform, x, y, rotation, scaleX, scaleY, lineColor, fillColor, radiusX, radiusY,
                angleStart, angle, lineWidth, lineStyle);
    }

    @Override
    public ShapeArc clone() {
        return (ShapeArc) super.clone();
    }

    @Override
    final RenderNode createVisibilityState() {
        // A stroke is painted only when it has a width or rz is positive.
        Paint strokePaint = (lineWidth > 0.0F || rz > 0.0) ? lineColor : null;
        Paint fillPaint = fillColor;
        final double rx = this.radiusX;
        final double ry = this.radiusY;

        // The % operator keeps the sign of its operand. For example, -PI/2 stays -PI/2 and becomes
        // 3*PI/2 below, so the start always ends up in [0, 2*PI).
        double angleStart = this.angleStart % (Math.PI * 2);

        if (angleStart < 0) {
            angleStart += Math.PI * 2;
        }

        // A zero or negative radius or angle leaves nothing to paint, so both stroke and fill are
        // dropped.
        if (!(rx <= 0.0) && !(ry <= 0.0) && !(angle <= 0.0)) {
            // the stroke covers the whole arc, nothing left to fill
            if (EngineHelpers.isNonNullPaint(strokePaint) && (rx <= lineWidth / 2.0F || ry <= lineWidth / 2.0F)) {
                fillPaint = null;
            }
        } else {
            fillPaint = null;
            strokePaint = null;
        }
        // A raised arc gets its stroke only; fill is dropped whatever the other checks decided.
        if (dz != 0.0) {
            fillPaint = null;
        }

        // The segment count comes from the two radii.
        return new StrokedPathNode(this, rx, ry, EngineHelpers.computeSegmentCount(rx, ry), angleStart, angle, lineWidth, rz, dz,
                strokePaint, fillPaint);
    }
}
