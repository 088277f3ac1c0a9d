package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Utilities;

import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;

/**
 * Smooth curve from the start point to the end point made of two circular arcs that touch at the
 * join point (midX, midY). The arcs are the pair {@link ArcTangents#solveTangents} fits to the
 * directions of travel at both ends. Angles here are in radians in the XY plane of the markup (a
 * point of an arc is center + radius * (cos a, sin a)); z changes linearly with the offset.
 * When no pair of arcs fits (e.g. both directions lie on the chord), the segment is the chord.
 */
public class MarkupSegmentArc extends MarkupSegment {

    private static final long serialVersionUID = -3052611183472637163L;

    /**
     * Length of the first arc and of the whole segment; the first arc ends at (midX, midY).
     */
    double firstSweep;
    double sweep;
    double midX;
    double midY;

    private double startDirection;
    private double endDirection;
    private double tangentRatio = 1;

    private double startArcCenterX;
    private double startArcCenterY;
    private double startArcRadius;
    private double startArcStartAngle;
    private double startArcSweep;

    private double endArcCenterX;
    private double endArcCenterY;
    private double endArcRadius;
    private double endArcStartAngle;
    private double endArcSweep;

    private double planLength;

    /**
     * True when the segment degenerated to its chord.
     */
    private boolean straight;

    public MarkupSegmentArc() {
    }

    /**
     * Sets the directions of travel at the start and at the end (radians, atan2 of the heading in
     * the XY plane), and the ratio of the end tangent length to the start one, which decides how
     * the turn is shared between the two arcs (1 shares it evenly).
     */
    public final void setAngles(double startDirection, double endDirection, double tangentRatio) {
        checkLengthNotComputed();
        this.startDirection = startDirection;
        this.endDirection = endDirection;
        this.tangentRatio = tangentRatio;
    }

    @Override
    public void initialize() {
        checkLengthNotComputed();
        Point p1 = new Point(startX, startY);
        Point p2 = new Point(startX + Math.cos(startDirection), startY + Math.sin(startDirection));
        Point o1 = new Point(endX, endY);
        Point o2 = new Point(endX - tangentRatio * Math.cos(endDirection), endY - tangentRatio * Math.sin(endDirection));
        ArcTangents.Tangent[] tangents = ArcTangents.solveTangents(p1, p2, o1, o2);
        straight = tangents == null || tangents[0].isInvalid() || tangents[1].isInvalid();
        double length2D;
        if (straight) {
            midX = (startX + endX) / 2;
            midY = (startY + endY) / 2;
            length2D = Utilities.getDistance(startX, startY, endX, endY);
            firstSweep = length2D / 2;
        } else {
            // ArcTangents gives degrees counted counter-clockwise on screen, i.e. against the
            // direction of growing atan2 angles in these y-down coordinates
            ArcTangents.Tangent a = tangents[0];
            startArcCenterX = a.x;
            startArcCenterY = a.y;
            startArcRadius = a.distance;
            startArcStartAngle = -Math.toRadians(a.startAngle);
            startArcSweep = -Math.toRadians(a.sweepAngle);
            ArcTangents.Tangent b = tangents[1];
            endArcCenterX = b.x;
            endArcCenterY = b.y;
            endArcRadius = b.distance;
            endArcStartAngle = -Math.toRadians(b.startAngle);
            endArcSweep = -Math.toRadians(b.sweepAngle);
            midX = endArcCenterX + endArcRadius * Math.cos(endArcStartAngle);
            midY = endArcCenterY + endArcRadius * Math.sin(endArcStartAngle);
            firstSweep = startArcRadius * Math.abs(startArcSweep);
            length2D = firstSweep + endArcRadius * Math.abs(endArcSweep);
        }
        planLength = length2D;
        double dz = endZ - startZ;
        // a climbing segment is longer than its plan by the same factor everywhere
        double factor = length2D == 0 ? 1 : Utilities.getLength(length2D, dz) / length2D;
        firstSweep *= factor;
        sweep = length2D * factor;
        cachedLength = sweep;
    }

    @Override
    public Position getStart(Position p) {
        if (p == null)
            p = new Position();
        getPointAtOffset(0, p);
        return p;
    }

    @Override
    public Position getEnd(Position p) {
        if (p == null)
            p = new Position();
        getPointAtOffset(cachedLength, p);
        return p;
    }

    @Override
    void getPointAtOffset(double offset, Position result) {
        getPointAtOffset(offset, (Point) result);
        double dx;
        double dy;
        if (straight) {
            dx = endX - startX;
            dy = endY - startY;
        } else {
            boolean first = offset <= firstSweep;
            double angle = first ? angleAt(offset, true) : angleAt(offset, false);
            double turn = first ? startArcSweep : endArcSweep;
            dx = -Math.sin(angle) * Math.signum(turn);
            dy = Math.cos(angle) * Math.signum(turn);
        }
        result.rotation = Math.atan2(dy, dx);
        result.verticalRotation = -Math.atan2(endZ - startZ, planLength);
    }

    @Override
    void getPointAtOffset(double offset, Point result) {
        double z = sweep == 0 ? startZ : startZ + (endZ - startZ) * offset / sweep;
        if (straight) {
            double t = sweep == 0 ? 0 : offset / sweep;
            result.setLocation(startX + (endX - startX) * t, startY + (endY - startY) * t, z);
        } else if (offset <= firstSweep) {
            double angle = angleAt(offset, true);
            result.setLocation(startArcCenterX + startArcRadius * Math.cos(angle), startArcCenterY + startArcRadius * Math.sin(angle), z);
        } else {
            double angle = angleAt(offset, false);
            result.setLocation(endArcCenterX + endArcRadius * Math.cos(angle), endArcCenterY + endArcRadius * Math.sin(angle), z);
        }
    }

    /**
     * Angle on the first or second arc of the point at the given offset from the segment start.
     */
    private double angleAt(double offset, boolean first) {
        if (first)
            return startArcStartAngle + (firstSweep == 0 ? 0 : startArcSweep * offset / firstSweep);
        double rest = sweep - firstSweep;
        return endArcStartAngle + (rest == 0 ? 0 : endArcSweep * (offset - firstSweep) / rest);
    }

    /**
     * Offset of the point of the arc nearest to (x, y) in the XY plane, found on each arc.
     */
    private double nearestOffset(double x, double y) {
        if (straight) {
            double dx = endX - startX;
            double dy = endY - startY;
            double lenSq = dx * dx + dy * dy;
            double t = lenSq == 0 ? 0 : ((x - startX) * dx + (y - startY) * dy) / lenSq;
            return (t < 0 ? 0 : t > 1 ? 1 : t) * sweep;
        }
        double t0 = nearestOnArc(x, y, startArcCenterX, startArcCenterY, startArcStartAngle, startArcSweep);
        double t1 = nearestOnArc(x, y, endArcCenterX, endArcCenterY, endArcStartAngle, endArcSweep);
        double offset0 = t0 * firstSweep;
        double offset1 = firstSweep + t1 * (sweep - firstSweep);
        Point p = new Point();
        getPointAtOffset(offset0, p);
        double d0 = Utilities.getDistanceSq(x, y, p.x, p.y);
        getPointAtOffset(offset1, p);
        double d1 = Utilities.getDistanceSq(x, y, p.x, p.y);
        return d0 <= d1 ? offset0 : offset1;
    }

    /**
     * Fraction [0..1] of the arc where the point nearest to (x, y) lies: the point's own angle if
     * it falls within the arc, otherwise the nearer end.
     */
    private static double nearestOnArc(double x, double y, double cx, double cy, double start, double arcSweep) {
        if (arcSweep == 0)
            return 0;
        double a = Math.atan2(y - cy, x - cx);
        double rel = (a - start) * Math.signum(arcSweep);
        rel = rel % (2 * Math.PI);
        if (rel < 0)
            rel += 2 * Math.PI;
        double span = Math.abs(arcSweep);
        if (rel <= span)
            return rel / span;
        // outside the arc: pick the end whose angle is closer
        return rel - span < 2 * Math.PI - rel ? 1 : 0;
    }

    @Override
    public double getNearestPoint(double x, double y, Point result) {
        getPointAtOffset(nearestOffset(x, y), result);
        return Utilities.getDistanceSq(x, y, result.x, result.y);
    }

    @Override
    public double getDistanceSq(double x, double y) {
        return getNearestPoint(x, y, new Point());
    }

    @Override
    public double getNearestPoint(double x, double y, double z, Point result) {
        getPointAtOffset(nearestOffset(x, y), result);
        return Utilities.getDistanceSq(x, y, z, result.x, result.y, result.z);
    }

    @Override
    public double getDistanceSq(double x, double y, double z) {
        return getNearestPoint(x, y, z, new Point());
    }

    @Override
    public void addTo(Path2D f) {
        if (straight) {
            f.lineTo(endX, endY);
            return;
        }
        f.append(new Arc2D.Double(startArcCenterX - startArcRadius, startArcCenterY - startArcRadius, 2 * startArcRadius, 2 * startArcRadius,
                -Math.toDegrees(startArcStartAngle), -Math.toDegrees(startArcSweep), Arc2D.OPEN), true);
        f.append(new Arc2D.Double(endArcCenterX - endArcRadius, endArcCenterY - endArcRadius, 2 * endArcRadius, 2 * endArcRadius,
                -Math.toDegrees(endArcStartAngle), -Math.toDegrees(endArcSweep), Arc2D.OPEN), true);
    }

    @Override
    public double getOffsetOfPoint(double x, double y) {
        return nearestOffset(x, y);
    }

    /**
     * Nearest intersection of the ray with either arc, as a distance along the ray in units of the
     * direction vector; -1 when the ray misses.
     */
    @Override
    public double getNearestPointOnRay2D(double startX, double startY, double dirX, double dirY, Point result) {
        if (straight) {
            MarkupSegmentLine chord = new MarkupSegmentLine(this.startX, this.startY, this.startZ, endX, endY, endZ);
            return chord.getNearestPointOnRay2D(startX, startY, dirX, dirY, result);
        }
        double best = -1;
        double[][] arcs = {
                {startArcCenterX, startArcCenterY, startArcRadius, startArcStartAngle, startArcSweep},
                {endArcCenterX, endArcCenterY, endArcRadius, endArcStartAngle, endArcSweep}};
        for (double[] arc : arcs) {
            // |s + t d - c|^2 = r^2
            double fx = startX - arc[0];
            double fy = startY - arc[1];
            double a = dirX * dirX + dirY * dirY;
            double b = 2 * (fx * dirX + fy * dirY);
            double c = fx * fx + fy * fy - arc[2] * arc[2];
            double disc = b * b - 4 * a * c;
            if (a == 0 || disc < 0)
                continue;
            double sq = Math.sqrt(disc);
            for (double t : new double[]{(-b - sq) / (2 * a), (-b + sq) / (2 * a)}) {
                if (t < 0 || (best >= 0 && t >= best))
                    continue;
                double px = startX + t * dirX;
                double py = startY + t * dirY;
                double rel = (Math.atan2(py - arc[1], px - arc[0]) - arc[3]) * Math.signum(arc[4]);
                rel = rel % (2 * Math.PI);
                if (rel < 0)
                    rel += 2 * Math.PI;
                if (rel <= Math.abs(arc[4]) + 1e-9) {
                    best = t;
                    result.setLocation(px, py);
                }
            }
        }
        if (best >= 0)
            result.z = startZ + (endZ - startZ) * nearestOffset(result.x, result.y) / (sweep == 0 ? 1 : sweep);
        return best;
    }

    public final double getStartArcAngle() {
        return Math.abs(startArcSweep);
    }

    public final double getStartArcStartAngle() {
        return startArcStartAngle;
    }

    public final double getStartArcSign() {
        return Math.signum(startArcSweep);
    }

    public final double getStartArcRadius() {
        return startArcRadius;
    }

    public final double getStartArcCenterX() {
        return startArcCenterX;
    }

    public final double getStartArcCenterY() {
        return startArcCenterY;
    }

    public final double getEndArcAngle() {
        return Math.abs(endArcSweep);
    }

    public final double getEndArcStartAngle() {
        return endArcStartAngle;
    }

    public final double getEndArcSign() {
        return Math.signum(endArcSweep);
    }

    public final double getEndArcRadius() {
        return endArcRadius;
    }

    public final double getEndArcCenterX() {
        return endArcCenterX;
    }

    public final double getEndArcCenterY() {
        return endArcCenterY;
    }

    /**
     * Z at the join of the two arcs.
     */
    public final double getJoinZ() {
        return sweep == 0 ? startZ : startZ + (endZ - startZ) * firstSweep / sweep;
    }
}
