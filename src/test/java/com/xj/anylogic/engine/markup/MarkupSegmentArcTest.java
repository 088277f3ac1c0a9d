/*
 * Builds MarkupSegmentArc instances from two endpoints and two headings, then checks length,
 * positions at offsets, nearest points and ray hits. The cases cover a single quarter arc, an S
 * curve of two arcs, and a heading that follows the chord. MarkupSegmentLine covers ray hits and
 * clamped offsets, and the last test shows that initialize must run before length is read and
 * freezes the endpoints afterwards.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Geometry of the curve segments paths, walls and tracks are made of.
 */
class MarkupSegmentArcTest {

    /**
     * The calls run in a fixed order: start, end and angles are set, then initialize is called,
     * and only then are the geometry queries made.
     */
    private static MarkupSegmentArc arc(double sx, double sy, double ex, double ey, double startDirection, double endDirection) {
        MarkupSegmentArc arc = new MarkupSegmentArc();
        arc.setStart(sx, sy, 0);
        arc.setEnd(ex, ey, 0);
        arc.setAngles(startDirection, endDirection, 1);
        arc.initialize();
        return arc;
    }

    @Test
    void quarterTurnFollowsTheCircleThroughBothEnds() {
        // heading +x at (0,0), heading +y at (10,10): the quarter circle around (0,10)
        MarkupSegmentArc arc = arc(0, 0, 10, 10, 0, Math.PI / 2);
        // The radius is 10, so a quarter turn is 2π * 10 / 4 = 5π long.
        assertEquals(Math.PI * 5, arc.length(), 1e-9);
        Position middle = arc.getPositionAtOffset(arc.length() / 2, null);
        // Halfway sweeps π/4 around the centre (0,10), giving x = 10 sin(π/4) and y = 10 - 10
        // cos(π/4), with the heading turned by π/4.
        assertEquals(10 * Math.sin(Math.PI / 4), middle.x, 1e-9);
        assertEquals(10 - 10 * Math.cos(Math.PI / 4), middle.y, 1e-9);
        assertEquals(Math.PI / 4, middle.rotation, 1e-9);
        Position end = arc.getPositionAtOffset(arc.length(), null);
        assertEquals(10, end.x, 1e-9);
        assertEquals(10, end.y, 1e-9);
        assertEquals(Math.PI / 2, end.rotation, 1e-9);

        Point nearest = new Point();
        double distanceSq = arc.getNearestPoint(10, 0, nearest);
        // The point (10,0) lies 10√2 from the centre, so the nearest arc point is 10√2 - 10 away
        // and the squared distance is returned. The point sits on the arc's bisector, so its
        // offset is half the length.
        assertEquals(Math.pow(10 * Math.sqrt(2) - 10, 2), distanceSq, 1e-9);
        assertEquals(arc.length() / 2, arc.getOffsetOfPoint(10, 0), 1e-9);
    }

    @Test
    void sCurveJoinsItsArcsHalfwayWithTheStartHeading() {
        // Both headings are 0 but the end lies 10 to the side, so two arcs of equal radius and
        // opposite turn meet at the chord midpoint (10,5).
        MarkupSegmentArc arc = arc(0, 0, 20, 10, 0, 0);
        assertEquals(10, arc.midX, 1e-9);
        assertEquals(5, arc.midY, 1e-9);
        assertEquals(arc.length() / 2, arc.firstSweep, 1e-9);
        assertEquals(0, arc.getPositionAtOffset(arc.length(), null).rotation, 1e-9);
        assertEquals(arc.getStartArcRadius(), arc.getEndArcRadius(), 1e-9);
        assertEquals(-arc.getStartArcSign(), arc.getEndArcSign());
    }

    @Test
    void headingAlongTheChordGivesTheChord() {
        MarkupSegmentArc arc = arc(0, 0, 10, 0, 0, 0);
        assertEquals(10, arc.length(), 1e-9);
        Point hit = new Point();
        // A ray from (4,-5) heading +y reaches the chord y = 0 after 5, at x 4.
        assertEquals(5, arc.getNearestPointOnRay2D(4, -5, 0, 1, hit), 1e-9);
        assertEquals(4, hit.x, 1e-9);
    }

    @Test
    void lineRayAndProjection() {
        MarkupSegmentLine line = new MarkupSegmentLine(0, 0, 0, 10, 0, 0);
        line.initialize();
        Point hit = new Point();
        // The ray up from (5,-5) hits after 5. Pointing down, it never meets the line and -1 is
        // returned.
        assertEquals(5, line.getNearestPointOnRay2D(5, -5, 0, 1, hit), 1e-9);
        assertEquals(-1, line.getNearestPointOnRay2D(5, -5, 0, -1, hit), 1e-9);
        // The offset is the projection onto the line, clamped at its start, so (3,7) gives 3 and
        // (-3,7) gives 0.
        assertEquals(3, line.getOffsetOfPoint(3, 7), 1e-9);
        assertEquals(0, line.getOffsetOfPoint(-3, 7), 1e-9);
    }

    @Test
    void endpointsAreFixedOnceInitialized() {
        MarkupSegmentLine line = new MarkupSegmentLine(0, 0, 0, 10, 0, 0);
        // length throws until initialize has run; after it, setEnd throws.
        assertThrows(RuntimeException.class, line::length);
        line.initialize();
        assertThrows(RuntimeException.class, () -> line.setEnd(1, 1, 1));
    }
}
