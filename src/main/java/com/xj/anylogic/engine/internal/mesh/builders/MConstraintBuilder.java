/*
 * Turns a collection of obstacle lines into a cleaned list of constraint segments, each a
 * two-element Point array. build copies every obstacle's endpoints and then runs four stages in a
 * fixed order: snapping nearby endpoints, splitting at crossings, splitting over-long segments and
 * finally merging coincident endpoints. After each of the first three stages, and after the
 * initial copy, it drops zero-length segments and duplicates, because the stages can produce both.
 * Every splitting stage first gathers split points per segment in a LinkedHashMap through
 * getOrCreateSplitList, and only then replaces each segment with the pieces from splitSegmentAt.
 */
package com.xj.anylogic.engine.internal.mesh.builders;

import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.markup.Obstacle;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MConstraintBuilder
{
    /**
     * Used only by closestDistanceSq: a segment shorter than this is treated as a single point at
     * its start.
     */
    private static final double ZERO_LENGTH_EPSILON = 1.0E-4D;

    /**
     * Squared threshold for isCoincident, so points less than 1e-4 apart count as the same point
     * in every stage.
     */
    private static final double COINCIDENCE_EPSILON_SQ = 1.0E-8D;

    /**
     * Held as given; each call to build reads it again and produces a fresh segment list.
     */
    private Collection<Obstacle> obstacles;

    public MConstraintBuilder(Collection<Obstacle> obstacles)
    {
        this.obstacles = obstacles;
    }

    /**
     * Double.MAX_VALUE as grid step means no segment is longer than the target, so the
     * long-segment stage splits nothing; the snap and intersection tolerance is 2.0.
     */
    public List<Point[]> build()
    {
        return build(Double.MAX_VALUE, 2.0D);
    }

    /**
     * gridStep is the target maximum segment length; epsilon is the distance within which
     * endpoints and crossings are pulled onto existing geometry.
     */
    public List<Point[]> build(double gridStep, double epsilon)
    {
        List<Point[]> segments = new ArrayList<Point[]>(this.obstacles.size());

        for (Obstacle exLine : this.obstacles)
        {
            // Later stages move endpoints in place with setLocation, and these moves act on the
            // cloned points, not on the ones returned by the obstacle.
            Point from = (Point)exLine.getP1().clone();
            Point to = (Point)exLine.getP2().clone();
            segments.add(new Point[]{ from, to });
        }

        removeZeroLength(segments);
        removeDuplicateSegments(segments);

        // Snapping can make a segment collapse or become equal to another one, hence the cleanup
        // that follows.
        snapEndpoints(segments, epsilon);
        removeZeroLength(segments);
        removeDuplicateSegments(segments);

        splitAtIntersections(segments, epsilon);
        removeZeroLength(segments);
        removeDuplicateSegments(segments);

        splitLongSegments(segments, gridStep);
        removeZeroLength(segments);
        removeDuplicateSegments(segments);

        // Runs last so no later step moves an endpoint again; afterwards coincident endpoints of
        // different segments refer to one Point object.
        mergeCoincidentEndpoints(segments);

        return segments;
    }

    private static void mergeCoincidentEndpoints(List<Point[]> segments)
    {
        for (int i = 0; i < segments.size() - 1; i++)
        {
            Point[] a = segments.get(i);
            for (int j = i + 1; j < segments.size(); j++)
            {
                Point[] b = segments.get(j);
                if (isCoincident(a[0], b[0]))
                {
                    // The pairs are checked in order, so when several match, the last matching
                    // assignment decides which of a's endpoints b takes.
                    b[0] = a[0];
                }
                if (isCoincident(a[0], b[1])) {
                    b[1] = a[0];
                }
                if (isCoincident(a[1], b[0])) {
                    b[0] = a[1];
                }
                if (isCoincident(a[1], b[1])) b[1] = a[1];
            }
        }
    }

    /**
     * Example: a segment of length 10 with target 4 gives segsNum = 2 and pieces of length 5, with
     * points at distance 5 and 10; the point at 10 lands on the segment's end, and splitSegmentAt
     * skips it as coincident.
     */
    private static void splitLongSegments(List<Point[]> segments, double targetLength)
    {
        Map<Point[], List<Point>> o_splitPoints = new LinkedHashMap<Point[], List<Point>>();

        for (Point[] e : segments)
        {
            double len = Utilities.getDistance(e[0].x, e[0].y, e[1].x, e[1].y);

            // Segments at or under the target are left whole; with the Double.MAX_VALUE default,
            // all of them are.
            if (len <= targetLength)
            {
                continue;
            }

            double dx = (e[1].x - e[0].x) / len;
            double dy = (e[1].y - e[0].y) / len;

            // Because len exceeds targetLength here, segsNum is at least 1, so the next division
            // never divides by zero.
            int segsNum = (int)(len / targetLength);
            len /= segsNum;
            double stride = 0.0D;

            // The list already holds the segment's own two endpoints, which splitSegmentAt sorts
            // in with the new points.
            List embeddedPoints = getOrCreateSplitList(o_splitPoints, e);

            for (int i = 0; i < segsNum; i++)
            {
                stride += len;
                double x = e[0].x + dx * stride;
                double y = e[0].y + dy * stride;
                embeddedPoints.add(new Point(x, y));
            }
        }

        // Replacement happens only after the scan, so the list is not changed while it is being
        // iterated.
        for (Map.Entry me : o_splitPoints.entrySet())
        {
            Point[] e = (Point[])me.getKey();

            List embeded = (List)me.getValue();

            List<Point[]> newEdges = splitSegmentAt(e, embeded);

            // Point arrays compare by identity, so this removes exactly the original segment
            // object that was used as the key.
            segments.remove(e);
            segments.addAll(newEdges);
        }
    }

    // Splits the segment into consecutive pieces at the given points, ordered by distance from its start.
    private static List<Point[]> splitSegmentAt(Point[] e, List<Point> embeded)
    {
        // The list must hold the segment's endpoints, as getOrCreateSplitList provides; after
        // sorting, e[0] and any point coincident with the current start are skipped.
        List newEdges = new ArrayList(embeded.size() + 1);

        Collections.sort(embeded, new PointDistanceComparator(e[0]));
        Point previous = e[0];

        for (Point p : embeded)
         if (!isCoincident(previous, p))
           {
            // Once the chain has reached the end point, later points add no pieces.
            if (!isCoincident(previous, e[1]))
            {
                newEdges.add(new Point[] { previous, p });

                previous = p;
            }
        }
        // When the chain already stopped at e[1], this last piece has zero length; the
        // removeZeroLength call after each stage drops it.
        newEdges.add(new Point[] { previous, e[1] });
        return newEdges;
    }

    // Moves endpoints lying close to a longer segment onto it, recording the split points on that segment.
    private static void snapEndpoints(List<Point[]> segments, double epsilon)
    {
        // Compared with squared distances throughout, so no square roots are needed.
        double span = epsilon * epsilon;

        // Longest first, so each es is at least as long as every et after it, and short segments
        // snap onto longer ones.
        Collections.sort(segments, new EdgeLengthComparator());

        Point nearestPoint = new Point();

        Map<Point[], List<Point>> splitPoints = new LinkedHashMap<Point[], List<Point>>();

        // Each endpoint in this set is skipped afterwards, so the first, longest segment that
        // catches an endpoint decides where it goes.
        Set modifiedPoints = new HashSet();
        for (int i = 0; i < segments.size() - 1; i++)
        {
            Point[] es = (Point[])segments.get(i);

            for (int j = i + 1; j < segments.size(); j++)
            {
                Point[] et = (Point[])segments.get(j);

                if (!modifiedPoints.contains(et[0]))
                {
                    double ds = closestDistanceSq(es, et[0], nearestPoint);

                    if (ds < span)
                    {
                        // Prefer an existing endpoint of es, then an existing split point on it,
                        // and only then the projected point, so nearby snaps share one location.
                        if (nearestPoint.distanceSq(es[0]) < span)
                        {
                            nearestPoint.setLocation(es[0]);
                        }
                        else if (nearestPoint.distanceSq(es[1]) < span)
                        {
                            nearestPoint.setLocation(es[1]);
                        }
                        else
                        {
                            List<Point> embeded = getOrCreateSplitList(splitPoints, es);
                            for (Point p : embeded)
                            {
                                if (nearestPoint.distanceSq(p) < span)
                                {
                                    nearestPoint.setLocation(p);
                                    break;
                                }
                            }

                            // nearestPoint is a reused buffer, so a copy is stored as the split
                            // point.
                            embeded.add((Point)nearestPoint.clone());

                        }

                        // Moves the endpoint in place; et itself is not split, only es gains a
                        // split point.
                        et[0].setLocation(nearestPoint);
                        modifiedPoints.add(et[0]);
                    }

                }

                if (!modifiedPoints.contains(et[1]))
                {
                    double ds = closestDistanceSq(es, et[1], nearestPoint);

                    if (ds < span)
                    {
                        if (nearestPoint.distanceSq(es[0]) < span)
                        {
                            nearestPoint.setLocation(es[0]);
                        }
                        else if (nearestPoint.distanceSq(es[1]) < span)
                        {
                            nearestPoint.setLocation(es[1]);
                        }
                        else
                        {
                            List<Point> embeded = getOrCreateSplitList(splitPoints, es);
                            for (Point p : embeded)
                            {
                                if (nearestPoint.distanceSq(p) < span)
                                {
                                    nearestPoint.setLocation(p);
                                    break;
                                }
                            }

                            embeded.add((Point)nearestPoint.clone());

                        }

                        et[1].setLocation(nearestPoint);
                        modifiedPoints.add(et[1]);
                    }

                }

                // The reverse case: an endpoint of the longer segment lying inside the shorter
                // one, away from its ends, splits the shorter one there without moving anything.
                double d1 = closestDistanceSq(et, es[0], nearestPoint);

                if ((d1 < span) && (nearestPoint.distanceSq(et[0]) >= span) && (nearestPoint.distanceSq(et[1]) >= span))
                {
                    List embeded = getOrCreateSplitList(splitPoints, et);

                    embeded.add((Point)es[0].clone());
                }

                d1 = closestDistanceSq(et, es[1], nearestPoint);

                if ((d1 < span) && (nearestPoint.distanceSq(et[0]) >= span) && (nearestPoint.distanceSq(et[1]) >= span))
                {
                    List embeded = getOrCreateSplitList(splitPoints, et);

                    embeded.add((Point)es[1].clone());
                }

            }

        }

        // Applied after all pairs are checked; pieces are appended at the end of the list.
        for (Map.Entry me : splitPoints.entrySet())
        {
            Point[] e = (Point[])me.getKey();

            List embeded = (List)me.getValue();

            List newEdges = splitSegmentAt(e, embeded);

            segments.remove(e);
            segments.addAll(newEdges);
        }
    }

    private static void splitAtIntersections(List<Point[]> segments, double epsilon)
    {
        // Squared tolerance for pulling a crossing onto an existing endpoint.
        double span = epsilon * epsilon;

        // Endpoints are collected before any split, so crossings snap only to endpoints that were
        // already present.
        Set<Point> oldPoints = new LinkedHashSet<Point>();

        for (Point[] e : segments)
        {
            oldPoints.add(e[0]);
            oldPoints.add(e[1]);
        }

        Map<Point[], List<Point>> splitPoints = new LinkedHashMap<Point[], List<Point>>();

        Point nearestPoint = new Point();
        for (int i = 0; i < segments.size() - 1; i++)
        {
            Point[] es = (Point[])segments.get(i);

            for (int j = i + 1; j < segments.size(); j++)
            {
                Point[] et = (Point[])segments.get(j);

                // The returned point is nearestPoint itself, filled in place, or null when the
                // segments do not properly cross.
                Point intersection = intersectSegmentPoints(es[0], es[1], et[0], et[1], nearestPoint);
                if (intersection == null) {
                    continue;
                }
                // Snap the intersection to an existing endpoint if one is close enough
                for (Point p : oldPoints)
                {
                    if (nearestPoint.distanceSq(p) < span)
                    {
                        nearestPoint.setLocation(p);

                        break;
                    }
                }

                // The same crossing is recorded on both segments, so both are cut at one shared
                // location.
                getOrCreateSplitList(splitPoints, es).add((Point)nearestPoint.clone());
                getOrCreateSplitList(splitPoints, et).add((Point)nearestPoint.clone());
            }

        }

        for (Map.Entry me : splitPoints.entrySet())
        {
            Point[] e = (Point[])me.getKey();

            List embeded = (List)me.getValue();

            List newEdges = splitSegmentAt(e, embeded);

            segments.remove(e);
            segments.addAll(newEdges);
        }
    }

    /**
     * Creates the list on first use, seeded with the segment's two endpoints so splitSegmentAt
     * always spans the whole segment.
     */
    private static List<Point> getOrCreateSplitList(Map<Point[], List<Point>> splits, Point[] segment)
    {
        List list = (List)splits.get(segment);

        if (list == null)
        {
            list = new LinkedList();

            list.add(segment[0]);
            list.add(segment[1]);

            splits.put(segment, list);
        }

        return list;
    }

    /**
     * Makes one two-point array per obstacle from clones of its endpoints.
     */
    private static List<Point[]> toSegments(Collection<Obstacle> obstacles)
    {
        List segments = new ArrayList(obstacles.size());

        for (Obstacle exLine : obstacles)
        {
            Point p1 = exLine.getP1();
            Point p2 = exLine.getP2();
            segments.add(new Point[] { (Point)p1.clone(), (Point)p2.clone() });
        }

        return segments;
    }

    /**
     * Drops segments whose ends lie within 1e-4 of each other.
     */
    private static void removeZeroLength(List<Point[]> segments)
    {
        Iterator iterator = segments.iterator();
        while (iterator.hasNext())
        {
            Point[] e = (Point[])iterator.next();

            if (isCoincident(e[0], e[1]))
            {
                iterator.remove();
            }
        }
    }

    private static boolean isDegenerate(Point[] e)
    {
        return isCoincident(e[0], e[1]);
    }

    /**
     * Two segments match when their ends coincide in either direction; the earlier one is kept.
     */
    private static void removeDuplicateSegments(List<Point[]> segments)
    {
        for (int i = 0; i < segments.size() - 1; i++)
        {
            Point[] ei = (Point[])segments.get(i);

            for (int j = i + 1; j < segments.size(); j++)
            {
                Point[] ej = (Point[])segments.get(j);

                boolean eq = false;
                if ((isCoincident(ei[0], ej[0])) && (isCoincident(ei[1], ej[1])))
                    eq = true;
                else if ((isCoincident(ei[0], ej[1])) && (isCoincident(ei[1], ej[0]))) {
                    eq = true;
                }
                if (!eq)
                {
                    continue;
                }
                // j steps back so the element shifted into slot j is checked too.
                segments.remove(j);
                j--;
            }
        }
    }

    private static boolean isSameSegment(Point[] es, Point[] et)
    {
        if (((isCoincident(es[0], et[0])) && (isCoincident(es[1], et[1]))) || ((isCoincident(es[0], et[1])) && (isCoincident(es[1], et[0])))) {
            return true;
        }
        return false;
    }

    private static Point intersectSegments(Point[] se, Point[] te, Point intersection)
    {
        return intersectSegmentPoints(se[0], se[1], te[0], te[1], intersection);
    }

    // Returns the proper intersection point of two segments, or null if they do not cross or only touch at an end.
    private static Point intersectSegmentPoints(Point se1, Point se2, Point te1, Point te2, Point intersection)
    {
        // This test also accepts touching and collinear segments; the checks below drop those.
        if (!Line2D.linesIntersect(se1.x, se1.y, se2.x, se2.y, te1.x, te1.y, te2.x, te2.y))
        {
            return null;
        }

        double dxs = se2.x - se1.x;
        double dys = se2.y - se1.y;
        double dxt = te2.x - te1.x;
        double dyt = te2.y - te1.y;

        // Cross product of the two directions; zero means parallel or collinear, with no single
        // crossing point.
        double k = dxt * dys - dyt * dxs;
        if (k == 0)
        {
            return null;
        }

        // kt is the position along se from 0 to 1. Example: se (0,0)-(2,0), te (1,-1)-(1,1): k =
        // -4, kt = -2 / -4 = 0.5, giving (1,0).
        double kt = (dxt * (te1.y - se1.y) + dyt * (se1.x - te1.x)) / k;
        // Exact 0 or 1 means the crossing is at an end of se.
        if ((kt == 0) || (kt == 1))
        {
            return null;
        }

        double xi = se1.x + kt * dxs;
        double yi = se1.y + kt * dys;

        // A supplied buffer is filled and returned, so callers can reuse one Point.
        if (intersection == null)
        {
            return new Point(xi, yi);
        }
        return intersection.setLocation(xi, yi);
    }

    // Stores the point of the segment closest to the given point in nearestPoint and returns the squared distance.
    private static double closestDistanceSq(Point[] segment, Point point, Point nearestPoint)
    {
        // Projects the point onto the segment and clamps the projection to its ends. Example:
        // segment (0,0)-(10,0) and point (3,4): scalar 3, nearest (3,0), result 16.
        double dx = segment[1].x - segment[0].x;
        double dy = segment[1].y - segment[0].y;

        double length = Utilities.getLength(dx, dy);

        // A near-zero length would make the unit vector blow up, so the start point stands in for
        // the whole segment.
        if (length < ZERO_LENGTH_EPSILON)
        {
            nearestPoint.x = segment[0].x;
            nearestPoint.y = segment[0].y;
            return Utilities.getDistanceSq(point.x, point.y, nearestPoint.x, nearestPoint.y);
        }

        double ux = dx / length;
        double uy = dy / length;

        // Signed distance of the projection from segment[0] along the segment; values outside
        // 0..length are clamped to an end.
        double scalar = (point.x - segment[0].x) * ux + (point.y - segment[0].y) * uy;

        if (scalar <= 0.0D)
        {
            nearestPoint.x = segment[0].x;
            nearestPoint.y = segment[0].y;
        }
        else if (scalar >= length)
        {
            nearestPoint.x = segment[1].x;
            nearestPoint.y = segment[1].y;
        }
        else
        {
            nearestPoint.x = (segment[0].x + ux * scalar);
            nearestPoint.y = (segment[0].y + uy * scalar);
        }

        return Utilities.getDistanceSq(point.x, point.y, nearestPoint.x, nearestPoint.y);
    }

    /**
     * True when the points are less than 1e-4 apart.
     */
    private static boolean isCoincident(Point p1, Point p2)
    {
        double dist = Utilities.getDistanceSq(p1.x, p1.y, p2.x, p2.y);
        if (dist < COINCIDENCE_EPSILON_SQ)
        {
            return true;
        }
        return false;
    }

    // Orders segments from longest to shortest.
    private static final class EdgeLengthComparator
            implements Comparator<Point[]>
    {
        public int compare(Point[] e1, Point[] e2)
        {
            double length1 = Utilities.getDistanceSq(e1[0].x, e1[0].y, e1[1].x, e1[1].y);
            double length2 = Utilities.getDistanceSq(e2[0].x, e2[0].y, e2[1].x, e2[1].y);

            return Double.compare(length2, length1);
        }
    }

    /**
     * Orders points by squared distance from a fixed origin; splitSegmentAt uses the segment's
     * start as the origin.
     */
    private static final class PointDistanceComparator
            implements Comparator
    {
        private Point origin;

        private PointDistanceComparator(Point origin)
        {
            this.origin = origin;
        }

        public int compare(Object ov1, Object ov2)
        {
            Point point1 = (Point)ov1;
            Point point2 = (Point)ov2;

            double d1 = Utilities.getDistanceSq(this.origin.x, this.origin.y, point1.x, point1.y);
            double d2 = Utilities.getDistanceSq(this.origin.x, this.origin.y, point2.x, point2.y);

            return Double.compare(d1, d2);
        }
    }
}
