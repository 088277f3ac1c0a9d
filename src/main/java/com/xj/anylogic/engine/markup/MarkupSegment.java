/*
 * Base for a segment between two 3D endpoints, with geometry queries left to subclasses.
 * cachedLength is both the cached length and a lifecycle flag. While it is -1, the endpoints can
 * be changed but length() fails. Once it holds any other value, the endpoint setters fail. The
 * start and end getters fill a caller's object when one is given, to avoid allocation.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.geom.Path2D;
import java.io.Serializable;

public abstract class MarkupSegment implements Serializable {

    private static final long serialVersionUID = -522151451075222264L;

    double startX;
    double startY;
    double startZ;
    double endX;
    double endY;
    double endZ;

    /**
     * -1 is the sentinel for "length not computed", which is checked by checkLengthComputed and
     * checkLengthNotComputed.
     */
    double cachedLength = -1D;

    MarkupSegment() {
    }

    MarkupSegment(double startX, double startY, double startZ, double endX, double endY, double endZ) {
        this.startX = startX;
        this.startY = startY;
        this.startZ = startZ;
        this.endX = endX;
        this.endY = endY;
        this.endZ = endZ;
    }

    public final double length() {
        checkLengthComputed();
        return cachedLength;
    }

    public final void setStart(double x, double y, double z) {
        checkLengthNotComputed();
        this.startX = x;
        this.startY = y;
        this.startZ = z;
    }

    public final void setStart(Point pt) {
        setStart(pt.x, pt.y, pt.z);
    }

    /**
     * Copies the other segment's end exactly, so connectsTo on that segment returns true for this
     * one.
     */
    public final void setStartNextTo(MarkupSegment ws) {
        setStart(ws.endX, ws.endY, ws.endZ);
    }

    /**
     * A non-null p is filled and returned. A null p is replaced by a new Point.
     */
    public final Point getStart(Point p) {
        if(p == null)
            p = new Point();
        p.setLocation(startX, startY, startZ);
        return p;
    }

    public abstract Position getStart(Position p);

    public final void setEnd(double x, double y, double z) {
        checkLengthNotComputed();
        this.endX = x;
        this.endY = y;
        this.endZ = z;
    }

    public final void setEnd(Point pt) {
        setEnd(pt.x, pt.y, pt.z);
    }

    public final Point getEnd(Point p) {
        if(p == null)
            p = new Point();
        p.setLocation(endX, endY, endZ);
        return p;
    }

    public abstract Position getEnd(Position p);

    public final double getStartX() {
        return startX;
    }

    public final double getStartY() {
        return startY;
    }

    public final double getStartZ() {
        return startZ;
    }

    public final double getEndX() {
        return endX;
    }

    public final double getEndY() {
        return endY;
    }

    public final double getEndZ() {
        return endZ;
    }

    public final Position getPositionAtOffset(double dist, Position point) {
        // Allows 0.0001 of slack at either end. For a length of 10, 10.00005 is accepted while
        // -0.001 throws. Calling length() also makes this throw if the segment is not initialized.
        if(dist < -0.0001D || dist > length() + 0.0001D)
            throw EngineHelpers.throwFormatted("Offset (%s) is out of range [0..%s]", dist, length());
        if(point == null)
            point = new Position();
        getPointAtOffset(dist, point);
        return point;
    }

    final boolean connectsTo(MarkupSegment s) {
        // Uses exact floating-point equality, so endpoints that differ by any rounding error do
        // not count as connected.
        return endX == s.startX && endY == s.startY && endZ == s.startZ;
    }

    abstract void getPointAtOffset(double offset, Position result);

    abstract void getPointAtOffset(double offset, Point result);

    final void checkLengthComputed() {
        if(cachedLength == -1D)
            throw EngineHelpers.throwRuntime(Messages.SEGMENT_NOT_INITIALIZED);
    }

    final void checkLengthNotComputed() {
        if(cachedLength != -1D)
            throw EngineHelpers.throwRuntime(Messages.SEGMENT_ALREADY_INITIALIZED);
    }

    public abstract void initialize();

    public abstract double getNearestPoint(double x, double y, Point result);
    public abstract double getDistanceSq(double x, double y);

    public abstract double getNearestPoint(double x, double y, double z, Point result);
    public abstract double getDistanceSq(double x, double y, double z);

    public abstract void addTo(Path2D f);

    public abstract double getOffsetOfPoint(double x, double y);

    public abstract double getNearestPointOnRay2D(double startX, double startY, double dirX, double dirY, Point result);
}
