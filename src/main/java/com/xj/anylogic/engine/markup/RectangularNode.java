package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Area3D;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.drawing.EllipseNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.TransformNode;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.util.Random;

/**
 * A rectangular area node.
 * <p>
 * Rectangular nodes can be rotated (at an arbitrary angle).
 *
 */
public class RectangularNode extends AreaNode {
    private static final long serialVersionUID = -2294940773211731233L;

    /** The unrotated total size in the X-direction. */
    protected double width = 80;

    /** The unrotated total size in the Y-direction. */
    protected double height = 60;

    /**
     * Cached in checkOwner(). An angle of exactly 0 gives (1, 0), which the cosRotation != 1
     * checks treat as "no rotation".
     */
    private double cosRotation, sinRotation;

    private double rotation;

    /** Constants of the fractional hash functions. */
    private static final long hashMulA = 3037000493L;

    private static final long hashModA = 3037000453L;

    private static final long hashMulB = 3037000429L;

    private static final long hashModB = 3037000427L;

    /** Cached 3D area view of this node. */
    private transient Area3D area3D = null;

    /**
     * A default constructor.
     */
    public RectangularNode() {}

    /**
     * @param owner the agent that contains this markup object
     * @param drawMode the drawing mode
     * @param visible visibility status, that has been defined in the presentation already
     * @param x initial x position
     * @param y initial y position
     * @param z initial z position
     * @param width the unrotated total rectangle width
     * @param height the unrotated total rectangle height
     * @param rotation in radians, relative to the main X-axis
     * @param slope the node slope
     * @param lineColor the color of the outlining the node shape
     * @param fillColor additional fill color
     * @param lineWidth the width of the line drawing the node area outlining
     * @param lineStyle the style of the line drawing the node area outlining
     * @param positionChoiceMode the position choice mode
     * @param linkedPoints the list of linked attractors
     */
    public RectangularNode(Agent owner, ShapeDrawMode drawMode, boolean visible, double x, double y,
            double z, double width, double height, double rotation, Slope slope, Paint lineColor,
            Paint fillColor, double lineWidth, LineStyle lineStyle, PositionChoiceMode positionChoiceMode,
            Attractor... linkedPoints)
    {
        // Fields are assigned after the super constructor, then initialize() runs last so it sees
        // the final size and rotation.
        super(owner, drawMode, visible, x, y, z, slope, fillColor, lineColor, lineWidth, lineStyle, positionChoiceMode,
                linkedPoints);
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        initialize();
    }

    /**
     * @param owner the agent that contains this markup object
     * @param drawMode the drawing mode
     * @param visible visibility status, that has been defined in the presentation already
     * @param x initial x position
     * @param y initial y position
     * @param z initial z position
     * @param width the unrotated total rectangle width
     * @param height the unrotated total rectangle height
     * @param rotation in radians, relative to the main X-axis
     * @param lineColor the color of the outlining the node shape
     * @param fillColor additional fill color
     * @param lineWidth the width of the line drawing the node area outlining
     * @param lineStyle the style of the line drawing the node area outlining
     * @param positionChoiceMode the position choice mode
     * @param attractors an array of linked attractors
     */
    public RectangularNode(Agent owner, ShapeDrawMode drawMode, boolean visible, double x, double y,
            double z, double width, double height, double rotation, Paint lineColor, Paint fillColor, double lineWidth,
            LineStyle lineStyle, PositionChoiceMode positionChoiceMode, Attractor... attractors)
    {
        // This overload passes no slope.
        super(owner, drawMode, visible, x, y, z, null, fillColor, lineColor, lineWidth, lineStyle, positionChoiceMode,
                attractors);
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        initialize();
    }

    /** @return the unrotated width of this rectangle. */
    public double getWidth()
    {
        return width;
    }

    /** @return the unrotated height of this rectangle. */
    public double getHeight()
    {
        return height;
    }

    /**
     * Defines the unrotated size of this rectangle. May only be called before the markup is initialized.
     * 
     * @param width the unrotated total rectangle width
     * @param height the unrotated total rectangle height
     */
    public void setSize(double width, double height)
    {
        requireNotInitialized();
        this.width = width;
        this.height = height;
    }

    /**
     * Rotates this rectangle. May only be called before the markup is initialized.
     * 
     * @param radians the angle of rotation in radians.
     */
    public void setRotation(double radians)
    {
        requireNotInitialized();
        rotation = radians;
    }

    @Override
    final void checkOwner()
    {
        // A zero angle stores the exact values 1 and 0, so the rotation math is skipped. They are
        // set before super.checkOwner(), so if that check reaches updateSlopePlane, it uses the
        // current angle.
        if (rotation != 0) {
            cosRotation = Math.cos(rotation);
            sinRotation = Math.sin(rotation);
        } else
        {
            cosRotation = 1;
            sinRotation = 0;
        }
        super.checkOwner();
    }

    @Override
    final void updateSlopeCoefficients()
    {
        // Without a slope origin there is no plane to rotate.
        if (slope == null) {
            return;
        }
        super.updateSlopeCoefficients();
        // Unrotated, the base plane is already in the node's axes.
        if (rotation == 0) {
            return;
        }
        // The old X is saved because slopeGradX is overwritten before the new Y is computed. Both
        // the direction and the origin are rotated by the node angle, and the offset is minus their
        // dot product, so the plane stays zero at the rotated origin. For example, at 90° (cos 0,
        // sin 1), direction (1, 0) becomes (0, 1) and origin (2, 3) becomes (-3, 2), so the offset
        // is -2.
        double sOrig = slopeGradX;
        slopeGradX = slopeGradX * cosRotation - slopeGradY * sinRotation;
        slopeGradY = sOrig * sinRotation + slopeGradY * cosRotation;
        sOrig = slope.getX();
        double tOrig = slope.getY();
        double directionY = sOrig * sinRotation + tOrig * cosRotation;
        sOrig = sOrig * cosRotation - tOrig * sinRotation;
        double extentX = slopeGradX * sOrig;
        double extentY = slopeGradY * directionY;
        slopeOffset = -(extentX + extentY);
    }

    /**
     * @return the rotation angle in radians.
     */
    public double getRotation()
    {
        return rotation;
    }

    @Override
    public Point randomPointInside(Random rnd, Point point)
    {
        requireInitialized();
        if (point == null) {
            point = new Point();
        }
        // Sampling is uniform in the unrotated local frame [0, width] × [0, height], whose corner
        // is the node position; transformPoint then rotates it and places it in the world.
        point.setLocation(Utilities.uniform(0, width, rnd), Utilities.uniform(0, height, rnd));
        transformPoint(point);
        return point;
    }

    /**
     * Rotates a local point about the node position, takes z from getHeightAt at the rotated
     * offset, and only then adds posX and posY.
     */
    private void transformPoint(Point point)
    {
        if (cosRotation != 1) {
            double px = point.x;
            point.x = px * cosRotation - point.y * sinRotation;
            point.y = px * sinRotation + point.y * cosRotation;
        }
        point.z = getHeightAt(point.x, point.y);
        point.x += posX;
        point.y += posY;
    }

    @Override
    public double getNearestPoint(double x, double y, Point nearestPoint)
    {
        requireInitialized();
        // The inverse rotation (the transposed matrix) brings the query point into the unrotated
        // local frame.
        double xOrig = x - posX;
        double yOrig = y - posY;
        if (cosRotation != 1) {
            double newX = xOrig * cosRotation + yOrig * sinRotation;
            yOrig = yOrig * cosRotation - xOrig * sinRotation;
            xOrig = newX;
        }
        // Clamping gives the nearest point; the squared distance is measured in the local frame,
        // which is equal in the world because rotation keeps lengths. For example, width 80 and
        // local (90, 30) give nearest point (80, 30) and a result of 100; a point inside gives 0.
        nearestPoint.x = Utilities.limit(0, xOrig, width);
        nearestPoint.y = Utilities.limit(0, yOrig, height);
        double result = Utilities.getDistanceSq(xOrig, yOrig, nearestPoint.x, nearestPoint.y);
        transformPoint(nearestPoint);
        return result;
    }

    @Override
    public double getNearestPoint(double x, double y, double z, Point nearestPoint)
    {
        double result;
        // The squared z difference is measured from posZ, not from the slope height at that point.
        return (result = getNearestPoint(x, y, nearestPoint)) + Utilities.sqr(z - posZ);
    }

    @Override
    public boolean contains(double x, double y)
    {
        requireInitialized();
        double xOrig = x - posX;
        double yOrig = y - posY;
        // Same inverse rotation as getNearestPoint, so the bounds test runs in unrotated axes.
        if (cosRotation != 1) {
            double newX = xOrig * cosRotation + yOrig * sinRotation;
            yOrig = yOrig * cosRotation - xOrig * sinRotation;
            xOrig = newX;
        }
        return GraphicsUtils.isInsideRectangle(xOrig, yOrig, width, height);
    }

    @Override
    public void draw(Panel panel, Graphics2D g, AffineTransform at, boolean opaque)
    {
        requireInitialized();
        if (!isVisibleWithin(opaque)) {
            return;
        }
        GraphicsUtils.drawRectangle(panel, g, at, posX, posY, rotation, 1, 1, linePaint, fillPaint, width, height,
                lineWidth, lineStyle);
    }

    /**
     * Returns the center of this rectangle: the middle of the unrotated width and height.
     */
    public Point getCenter()
    {
        return getCenter(null);
    }

    /** Writes the center of this rectangle to the given point (a new one is created if it is {@code null}). */
    public Point getCenter(Point center)
    {
        if (center == null) {
            center = new Point();
        }
        // The center is half the size in the local frame, e.g. 80 × 60 gives (40, 30), which is
        // then rotated and translated.
        center.setLocation(width / 2, height / 2);
        transformPoint(center);
        return center;
    }

    /** @return value less than 1 */
    private static double fractionalHashX(int value, int total)
    {
        long ivalue = value;
        long itotal = total;
        long hash = ivalue * hashMulA;
        hash /= itotal;
        hash *= hashModA;
        hash %= hashMulA;
        double doubleHash = hash;
        return doubleHash / (double) hashMulA;
    }

    private static double fractionalHashY(int value, int total)
    {
        long ivalue = value;
        long itotal = total;
        long hash = ivalue * hashMulB;
        hash /= itotal;
        hash *= hashModB;
        hash %= hashMulB;
        double doubleHash = hash;
        return doubleHash / (double) hashMulB;
    }

    @Override
    public Position getPosition(int agentsWaitingCount, int agentsBeingServedCount, Position position)
    {
        // Negative waiting counts count as 0.
        if (agentsWaitingCount < 0) {
            agentsWaitingCount = 0;
        }
        switch (positionChoiceMode) {
        default:
            return super.getPosition(agentsWaitingCount, agentsBeingServedCount, position);
        case POSITION_CHOICE_ARRANGED:
            // At least one served slot, so the grid always has one or more cells.
            if (agentsBeingServedCount < 1) {
                agentsBeingServedCount = 1;
            }
            if (position == null) {
                position = new Position();
            }
            // NaN rotations mean this position sets no orientation.
            position.verticalRotation = Double.NaN;
            position.rotation = Double.NaN;
            // The grid side is ceil(sqrt(served)), e.g. 5 served gives a 3 × 3 grid with 9 cells.
            // The waiting count picks the cell, and overflow shares the last cell.
            long agentRow = (long) Math.ceil(Math.sqrt(agentsBeingServedCount));
            long maxAgentsInRectangle = agentRow * agentRow;
            long rectangleCell = agentsWaitingCount;
            if (rectangleCell >= maxAgentsInRectangle) {
                rectangleCell = maxAgentsInRectangle - 1;
            }
            // Row-major cell centers. For example, 80 × 60 with side 3 and cell 4 gives column 1,
            // row 1, so x = 1.5 · 80 / 3 = 40 and y = 1.5 · 60 / 3 = 30.
            position.x = ((rectangleCell % agentRow) + 0.5) * (width / agentRow);
            position.y = ((rectangleCell / agentRow) + 0.5) * (height / agentRow);
            transformPoint(position);
            return position;
        }
    }

    public Area3D toArea3D()
    {
        // Built once, on first call. Its getters read the live fields, so later size or position
        // changes show through; it is flat, with zero height and offset.
        if (area3D == null) {
            requireInitialized();
            area3D = new Area3D() {

                @Override
                public final double getX()
                {
                    return posX;
                }

                @Override
                public final double getY()
                {
                    return posY;
                }

                @Override
                public final double getZ()
                {
                    return createGroupPart() + posZ;
                }

                @Override
                public final double getWidth()
                {
                    return width;
                }

                @Override
                public final double getHeight()
                {
                    return height;
                }

                @Override
                public final double getZHeight()
                {
                    return 0.0;
                }

                @Override
                public final double getZOffset()
                {
                    return 0.0;
                }
            };
        }
        return area3D;
    }

    /**
     * Called by animation to inform a 3D-capable element that it must be updated.
     */
    @Override
    @AnyLogicInternalAPI
    public void update3D(Panel panel, boolean animating)
    {
        if (!getDrawMode().has3D()) {
            return;
        }
        updateIn3D(panel, animating);
    }

    private RenderNode createShapePart()
    {
        return new EllipseNode(this, width, height, lineWidth, 0, linePaint, fillPaint);
    }

    @Override
    final TransformNode createPlacementPart()
    {
        double zHeight = createGroupPart();
        // Placement height is the base elevation plus posZ; the rotation is passed to the
        // transform.
        double positionZ = zHeight + posZ;
        return new TransformNode(this, posX, posY, positionZ, 1, 1, 1, rotation);
    }

    @Override
    final RenderNode[] createPresentationParts()
    {
        RenderNode[] parts = super.createPresentationParts();
        // One extra part, placed right after the superclass parts; it must agree with partCount().
        parts[super.partCount()] = createShapePart();
        return parts;
    }

    @Override
    final int partCount()
    {
        return super.partCount() + 1;
    }

    @Override
    final void drawFlagged(RenderVisitor visitor)
    {
        super.drawFlagged(visitor);
        // The base part is re-added only when its line width changed.
        if (hasFlags(FLAG_FILL_STYLE)) {
            visitor.visitNode(createShapePart());
        }
    }

}
