package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

/**
 * A flat queue line built from segments of a circular curve. Its occupancy, agent list, colours
 * and ground heights all come from the owner, so size, getPeds, drawing and offset queries need an
 * owner.
 */
public class QueuePath extends AbstractMarkupSubunit<ServiceWLine<?>> implements QueueUnit {

    private static final long serialVersionUID = -4558642124631698139L;

    /**
     * Integer.MAX_VALUE means unlimited, because isCapacityLimited tests against exactly that
     * value.
     */
    private int maxCapacity;
    private final ExceededQueuePolicy exceededPolicy;
    /**
     * Curve errors are raised through the engine helpers. Geometry may only be edited before the
     * owner is initialized, and validation needs an owner that is already initialized.
     */
    private final CircularCurve curve = new CircularCurve() {

        private static final long serialVersionUID = -4688116461592904035L;

        @Override
        final RuntimeException newException(String msg, Object... params) {
            return EngineHelpers.throwFormatted(msg, params);
        }

        @Override
        final RuntimeException newException(String msg) {
            return EngineHelpers.throwRuntime(msg);
        }

        @Override
        final void checkDrawing() {
            if (QueuePath.this.owner != null) {
                QueuePath.this.owner.requireNotInitialized();
            }
        }

        @Override
        final void validate() {
            if (QueuePath.this.owner == null) {
                throw EngineHelpers.throwRuntime(Messages.NO_OWNER);
            }
            QueuePath.this.owner.requireInitialized();
        }
    };

    private boolean reverse = false;

    public QueuePath(MarkupSegment... segments) {
        this(ExceededQueuePolicy.EXCEEDED_QUEUE_EXTEND_TO_THE_FREE_SPACE, segments);
    }

    public QueuePath(ExceededQueuePolicy exceededQueuePolicy, MarkupSegment... segments) {
        this(Integer.MAX_VALUE, exceededQueuePolicy, segments);
    }

    public QueuePath(int maxCapacity, ExceededQueuePolicy exceededPolicy, MarkupSegment... segments) {
        // Zero or negative capacity is rejected. The constructors without a capacity argument pass
        // Integer.MAX_VALUE.
        if (maxCapacity <= 0){
            throw EngineHelpers.throwFormatted(Messages.INVALID_ARGUMENT_VALUE, "capacity", maxCapacity);
        }
        this.maxCapacity = maxCapacity;
        this.exceededPolicy = exceededPolicy;
        // Each segment goes through addSegment, so the zero-z rule applies to constructor input
        // too.
        for (MarkupSegment segment : segments) {
            addSegment(segment);
        }
    }

    @Override
    public int size() {
        // The count is kept by the owner, not by this path.
        return owner.queueSize(this);
    }

    @Override
    public List<Agent> getPeds() {
        return owner.getPeds(this);
    }

    public void setCapacity(int maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    /**
     * @return true if unit contains limited number of elements
     */
    @Override
    public boolean isCapacityLimited() {
        return maxCapacity < Integer.MAX_VALUE;
    }

    /**
     * @return The maximum number of elements that unit is configured to hold
     */
    @Override
    public int capacity() {
        return maxCapacity;
    }

    public ExceededQueuePolicy getExceededQueuePolicy() {
        return exceededPolicy;
    }

    /**
     * Asks the curve to recompute its lengths. Call it after segment geometry changes so that
     * length and offset queries stay consistent.
     */
    final void resetCurve() {
        curve.updateLengths();
    }

    static void noOp() {
    }

    final void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isReverse() {
        return reverse;
    }

    /**
     * Checks if this shape contains the point described by coordinates (x, y). Because of the accuracy issue of the
     * floating-point, 'almost containing' of points are counted as containing as well.
     * @param x the X coordinate of the testing point
     * @param y the Y coordinate of the testing point
     * @return <code>true</code> if the point lies inside this shape, <code>false</code> otherwise
     */
    public boolean contains(double x, double y) {
        // This threshold is already squared: 1e-08 equals a distance tolerance of 1e-04.
        return containsSq(x, y, 1e-08);
    }

    /**
     * Checks if this shape contains the point described by coordinates (x, y).
     * @param x the X coordinate of the testing point
     * @param y the Y coordinate of the testing point
     * @param tolerance the discretion of matching of the coordinates of testing point
     * @return <code>true</code> if the point lies inside this shape, <code>false</code> otherwise
     */
    public boolean contains(double x, double y, double tolerance) {
        // The tolerance is squared before the test, so 0.5 becomes 0.25.
        return containsSq(x, y, Utilities.sqr(tolerance));
    }

    /**
     * Checks if this shape contains the point described by coordinates (x, y), using a squared distance threshold.
     * @param x the X coordinate of the testing point
     * @param y the Y coordinate of the testing point
     * @param thresholdSq  the squared threshold passed from the caller
     * @return <code>true</code> if the point lies inside this shape, <code>false</code> otherwise
     */
    public boolean containsSq(double x, double y, double thresholdSq) {
        return curve.containsSq(x, y, thresholdSq);
    }

    /**
     * Drawing calls fix z at 0, which keeps the curve in the plane that addSegment requires.
     */
    public void startDrawing(double x, double y) {
        curve.startDrawing(x, y, 0.0);
    }

    public void lineTo(double x, double y) {
        curve.lineTo(x, y, 0.0);
    }

    public void arcTo(double x1, double y1, double x2, double y2, double x3) {
        curve.arcTo(x1, y1, 0.0, x2, y2, x3);
    }

    public void addSegment(MarkupSegment segment) {
        // Queues lie in the plane. Heights come from the owner's ground in adjustZ, not from the
        // segments.
        if (segment.getStartZ() != 0.0 || segment.getEndZ() != 0.0) {
            throw EngineHelpers.throwFormatted("Queue segments should have zero z-coordinates: start z: %s, end z: %s",
                    segment.getStartZ(), segment.getEndZ());
        }
        curve.addSegment(segment);
    }

    public int getSegmentCount() {
        return curve.getSegmentCount();
    }

    public MarkupSegment getSegment(int index) {
        return curve.getSegment(index);
    }

    public Iterator<MarkupSegment> iterator() {
        return curve.iterator();
    }

    public Point getStartPoint(Point out) {
        return curve.getStartPoint(out);
    }

    /**
     * Returns the start point as a <code>Point</code>.
     * @return the start point
     */
    public Point getStartPoint() {
        return getStartPoint(null);
    }

    public Point getEndPoint(Point out) {
        return curve.getEndPoint(out);
    }

    /**
     * Returns the end point as a <code>Point</code>.
     * @return the end point
     */
    public Point getEndPoint() {
        return getEndPoint(null);
    }

    public Position getStartPosition(Position out) {
        return curve.getStartPosition(out);
    }

    public Position getStartPosition() {
        return getStartPosition(null);
    }

    public Position getEndPosition(Position out) {
        return curve.getEndPosition(out);
    }

    public Position getEndPosition() {
        return getEndPosition(null);
    }

    /**
     * Returns the length of this curve.
     * @return The curve length.
     */
    public final double length() {
        return curve.length();
    }

    public Rectangle2D getBounds() {
        return curve.getBounds();
    }

    public final Position getPositionAtOffset(double offset, Position out) {
        out = curve.getPositionAtOffset(offset, out);
        // The curve is planar, so z is replaced by the ground height at (x, y).
        adjustZ(out);
        return out;
    }

    public final Position getPositionAtOffsetFromEnd(double offsetFromEnd, Position out) {
        double length = curve.length();
        // Converts to an offset from the start: length 10 and offsetFromEnd 3 give offset 7.
        out = curve.getPositionAtOffset(length - offsetFromEnd, out);
        adjustZ(out);
        return out;
    }

    private void adjustZ(Point p) {
        // Overwrites any z the curve supplied. This needs an owner.
        p.z = owner.getGround().getZ(p.x, p.y);
    }

    public double getNearestPoint(double x, double y, Point out) {
        return curve.getNearestPoint(x, y, out);
    }

    final void drawQueue(Graphics2D g, AffineTransform frt) {
        GraphicsUtils.applyTransform(g, frt);

        final int v = 2;
        g.setColor(isReverse() ? owner.getReverseQueueColor() : owner.getQueueColor());

        Path2D path = curve.getPath2D();

        // The path is drawn dashed first, then the segment ends are drawn over it with a solid
        // stroke of width v.
        g.setStroke(DASHED_STROKE);
        g.draw(path);

        int n = getSegmentCount();
        float r = 3.0f;

        GraphicsUtils.setStroke(g, v, Presentable.LINE_STYLE_SOLID, false);

        g.setColor(isReverse() ? owner.getReverseQueueColor() : owner.getQueueColor());
        for (int i = 0; i < n; i++) {
            GraphicsUtils.drawSegmentEnds(g, getSegment(i), r);
        }
    }

    /**
     * Width 2, butt caps, bevel joins, miter limit 4, dashes 2 on and 3 off, starting at phase 0.
     */
    private static final BasicStroke DASHED_STROKE = new BasicStroke(2F,
            BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_BEVEL,
            4F, new float[] { 2F, 3F }, 0F);

    private static BasicStroke spareStroke;

    static {
        new BasicStroke(2F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 4F, new float[] { 2F, 3F }, 0F);
    }
}
