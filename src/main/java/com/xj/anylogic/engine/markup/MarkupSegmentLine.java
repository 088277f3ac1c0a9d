package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Utilities;

import java.awt.geom.Path2D;

/**
 * Straight segment from the start point to the end point. Offsets run linearly from 0 at the
 * start to the length at the end.
 */
public class MarkupSegmentLine extends MarkupSegment {

    private static final long serialVersionUID = 6329813577127154305L;

    public MarkupSegmentLine() {
    }

    public MarkupSegmentLine(double startX, double startY, double startZ, double endX, double endY, double endZ) {
        super(startX, startY, startZ, endX, endY, endZ);
    }

    @Override
    public void initialize() {
        checkLengthNotComputed();
        cachedLength = Utilities.getDistance(startX, startY, startZ, endX, endY, endZ);
    }

    /**
     * Initializes the segment unless that is already done.
     */
    final void prepare() {
        if (cachedLength == -1D)
            initialize();
    }

    @Override
    public Position getStart(Position p) {
        if (p == null)
            p = new Position();
        p.setLocation(startX, startY, startZ);
        setDirection(p);
        return p;
    }

    @Override
    public Position getEnd(Position p) {
        if (p == null)
            p = new Position();
        p.setLocation(endX, endY, endZ);
        setDirection(p);
        return p;
    }

    @Override
    void getPointAtOffset(double offset, Position result) {
        getPointAtOffset(offset, (Point) result);
        setDirection(result);
    }

    @Override
    void getPointAtOffset(double offset, Point result) {
        double t = cachedLength == 0 ? 0 : offset / cachedLength;
        result.setLocation(startX + (endX - startX) * t, startY + (endY - startY) * t, startZ + (endZ - startZ) * t);
    }

    /**
     * Heading in the XY plane, and the vertical angle, negative when climbing.
     */
    private void setDirection(Position p) {
        double dx = endX - startX;
        double dy = endY - startY;
        p.rotation = Math.atan2(dy, dx);
        p.verticalRotation = -Math.atan2(endZ - startZ, Utilities.getLength(dx, dy));
    }

    /**
     * Parameter of the projection of (x, y) on the segment in the XY plane, clamped to [0, 1].
     */
    private double projection(double x, double y) {
        double dx = endX - startX;
        double dy = endY - startY;
        double lenSq = dx * dx + dy * dy;
        if (lenSq == 0)
            return 0;
        double t = ((x - startX) * dx + (y - startY) * dy) / lenSq;
        return t < 0 ? 0 : t > 1 ? 1 : t;
    }

    private double projection(double x, double y, double z) {
        double dx = endX - startX;
        double dy = endY - startY;
        double dz = endZ - startZ;
        double lenSq = dx * dx + dy * dy + dz * dz;
        if (lenSq == 0)
            return 0;
        double t = ((x - startX) * dx + (y - startY) * dy + (z - startZ) * dz) / lenSq;
        return t < 0 ? 0 : t > 1 ? 1 : t;
    }

    /**
     * Returns the squared XY distance to the nearest point, which is written to result with its z.
     */
    @Override
    public double getNearestPoint(double x, double y, Point result) {
        double t = projection(x, y);
        result.setLocation(startX + (endX - startX) * t, startY + (endY - startY) * t, startZ + (endZ - startZ) * t);
        return Utilities.getDistanceSq(x, y, result.x, result.y);
    }

    @Override
    public double getDistanceSq(double x, double y) {
        double t = projection(x, y);
        return Utilities.getDistanceSq(x, y, startX + (endX - startX) * t, startY + (endY - startY) * t);
    }

    @Override
    public double getNearestPoint(double x, double y, double z, Point result) {
        double t = projection(x, y, z);
        result.setLocation(startX + (endX - startX) * t, startY + (endY - startY) * t, startZ + (endZ - startZ) * t);
        return Utilities.getDistanceSq(x, y, z, result.x, result.y, result.z);
    }

    @Override
    public double getDistanceSq(double x, double y, double z) {
        double t = projection(x, y, z);
        return Utilities.getDistanceSq(x, y, z, startX + (endX - startX) * t, startY + (endY - startY) * t, startZ + (endZ - startZ) * t);
    }

    @Override
    public void addTo(Path2D f) {
        f.lineTo(endX, endY);
    }

    /**
     * Offset of the projection of (x, y) on the segment.
     */
    @Override
    public double getOffsetOfPoint(double x, double y) {
        return projection(x, y) * length();
    }

    /**
     * Intersects the ray from (startX, startY) along (dirX, dirY) with the segment in the XY plane.
     * Returns the distance along the ray in units of the direction vector (positive for a hit in
     * front of the start), or -1 when they do not meet; the hit point goes to result.
     */
    @Override
    public double getNearestPointOnRay2D(double startX, double startY, double dirX, double dirY, Point result) {
        double sx = endX - this.startX;
        double sy = endY - this.startY;
        double d = dirX * sy - dirY * sx;
        if (d == 0)
            return -1;
        double qx = this.startX - startX;
        double qy = this.startY - startY;
        double rayT = (qx * sy - qy * sx) / d;
        double segT = (qx * dirY - qy * dirX) / d;
        if (rayT < 0 || segT < 0 || segT > 1)
            return -1;
        result.setLocation(this.startX + sx * segT, this.startY + sy * segT, this.startZ + (endZ - this.startZ) * segT);
        return rayT;
    }
}
