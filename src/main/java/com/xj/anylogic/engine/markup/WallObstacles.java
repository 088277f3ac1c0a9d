/*
 * Converts wall shapes into a flat list of straight Obstacle segments. toObstacles dispatches by
 * wall type. Polyline walls are walked segment by segment, keeping lines and sampling arcs into
 * short chords. Rectangles become their four edges, and circular walls become a closed polygon
 * whose vertex count grows with an estimated perimeter. Rotations are applied in place to the
 * corner or vertex points, which obstacles built from them share; wall types other than these
 * three add nothing.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

final class WallObstacles
{
    /**
     * Clamp bounds for the vertex count of circle polygons and for the chord count of each sampled
     * arc half.
     */
    private static final int MIN_SEGMENTS            = 8;
    private static final int MAX_SEGMENTS            = 32;
    private static final int MIN_ARC_SEGMENTS        = 4;
    private static final int MAX_ARC_SEGMENTS        = 32;
    /**
     * Exponent s = ln 2 / ln(π/2) of the perimeter estimate 4*(rx^s + ry^s)^(1/s); for rx = ry = r
     * it gives exactly 2πr, since 2^(1/s) = π/2.
     */
    private static final double RADIUS_EXPONENT        = Math.log( 2 ) / Math.log( Math.PI / 2 );
    private static final double INVERSE_RADIUS_EXPONENT = 1.0 / RADIUS_EXPONENT;


    protected WallObstacles()
    {
    }

    protected final List<Obstacle> toObstacles( Collection<? extends AbstractWall> walls )
    {
        List<Obstacle> result = new ArrayList<>();
        // Output keeps the order of the input walls, with each wall's obstacles kept together.
        for ( AbstractWall wall : walls )
        {
            if ( wall instanceof Wall )
            {
                Wall polyWall = ( Wall ) wall;
                result.addAll( wallToObstacles( polyWall ) );
                continue;
            }

            // The pivot is the rectangle's own (x, y) corner, so that corner stays fixed and the
            // other three turn around it.
            if ( wall instanceof RectangularWall )
            {
                RectangularWall rectangle = ( RectangularWall ) wall;
                List<Obstacle> rectObstacles = new ArrayList<>( 4 );

                double cx = rectangle.x;
                double cy = rectangle.y;
                Point[] points =
                        {
                                new Point( rectangle.x, rectangle.y ),
                                new Point( rectangle.x + rectangle.width, rectangle.y ),
                                new Point( rectangle.x + rectangle.width, rectangle.y + rectangle.height ),
                                new Point( rectangle.x, rectangle.y + rectangle.height )
                        };
                rotatePoints( cx, cy, points, rectangle.rotation );

                // Edges run corner to corner in order, and the last one closes back to points[0].
                rectObstacles.add( new Obstacle( points[0], points[1] ) );
                rectObstacles.add( new Obstacle( points[1], points[2] ) );
                rectObstacles.add( new Obstacle( points[2], points[3] ) );
                rectObstacles.add( new Obstacle( points[3], points[0] ) );

                result.addAll( rectObstacles );
            }
            else if ( wall instanceof CircularWall )
            {
                CircularWall circle = ( CircularWall ) wall;
                result.addAll( circleToObstacles( circle ) );
            }
        }
        return result;
    }


    /**
     * Each obstacle starts at the exact end Point of the previous one, so consecutive obstacles
     * share vertices, and a segment's own start coordinates are used only for the first segment.
     * Segments that are neither lines nor arcs add nothing and leave the chain point unchanged.
     */
    private List<Obstacle> wallToObstacles( Wall wall )
    {
        List<Obstacle> obstacles = new ArrayList<>( wall.getSegmentCount() );

        Point prevPoint = null;
        for ( MarkupSegment segment : wall )
        {
            if ( segment instanceof MarkupSegmentLine )
            {
                Obstacle obstacle = lineToObstacle( ( MarkupSegmentLine ) segment, prevPoint );
                prevPoint = obstacle.p2;
                obstacles.add( obstacle );
            }
            else if ( segment instanceof MarkupSegmentArc )
            {
                MarkupSegmentArc arcSegment = ( MarkupSegmentArc ) segment;
                List<Obstacle> arcObstacles = arcToObstacles( arcSegment, prevPoint );

                // arcToObstacles always returns at least one obstacle, so a last element exists.
                Obstacle lastObstacle = arcObstacles.get( arcObstacles.size() - 1 );
                prevPoint = lastObstacle.p2;
                obstacles.addAll( arcObstacles );
            }
        }

        return obstacles;
    }


    private static Obstacle lineToObstacle( MarkupSegmentLine segment, Point prevPoint )
    {
        Point p1 = prevPoint != null ? prevPoint : new Point( segment.startX, segment.startY );
        Point p2 = new Point( segment.endX, segment.endY );
        return new Obstacle( p1, p2 );
    }


    /**
     * Treats the arc as two halves split at its mid point, firstSweep and sweep - firstSweep. A
     * half over 10 is sampled into several chords, a half over 0 but at most 10 becomes one chord,
     * and a half of 0 or less adds nothing. Example: sweep 90 with firstSweep 5 gives one chord to
     * the mid point, then four sampled chords to the end.
     */
    private List<Obstacle> arcToObstacles( MarkupSegmentArc arc, Point prevPoint )
    {
        Point startPoint = prevPoint != null ? prevPoint : new Point( arc.startX, arc.startY );
        List<Obstacle> obstacles0 = Collections.emptyList();
        if ( arc.firstSweep > 10.0 )
        {
            obstacles0 = arcSampleObstacles( arc, startPoint, true );
            Obstacle lastObstacle0 = obstacles0.get( obstacles0.size() - 1 );
            // Sampling ends exactly at the mid point, so the second half continues from that same
            // Point instance.
            startPoint = lastObstacle0.getP2();
        }
        else if ( arc.firstSweep > 0.0 )
        {
            Point midPoint = new Point( arc.midX, arc.midY );
            obstacles0 = Collections.singletonList( new Obstacle( startPoint, midPoint ) );
            startPoint = midPoint;
        }

        List<Obstacle> obstacles1 = Collections.emptyList();
        if ( arc.sweep - arc.firstSweep > 10.0 )
        {
            obstacles1 = arcSampleObstacles( arc, startPoint, false );
        }
        else if ( arc.sweep - arc.firstSweep > 0.0 )
        {
            Point endPoint = new Point( arc.endX, arc.endY );
            obstacles1 = Collections.singletonList( new Obstacle( startPoint, endPoint ) );
        }

        List<Obstacle> result = new ArrayList<>( obstacles0.size() + obstacles1.size() );
        result.addAll( obstacles0 );
        result.addAll( obstacles1 );

        // When neither half has a positive sweep, one chord from the start to the end point still
        // stands for the segment.
        if ( result.isEmpty() )
        {
            result.add( new Obstacle( startPoint, new Point( arc.endX, arc.endY ) ) );
        }

        return result;
    }


    private static List<Obstacle> arcSampleObstacles( MarkupSegmentArc arc, Point prevPoint, boolean first )
    {
        // Called from arcToObstacles, prevPoint is never null; the fallbacks pick the start point
        // or the mid point of the half being sampled.
        Point startPoint = prevPoint != null
                ? prevPoint
                : first
                ? new Point( arc.startX, arc.startY )
                : new Point( arc.midX, arc.midY );

        double arcSweep  = first ? arc.firstSweep : arc.sweep - arc.firstSweep;
        double baseSweep = first ? 0.0 : arc.firstSweep;
        // Uses 2 chords below 20, otherwise 4 per started 120 clamped to 4..32; e.g. 85 gives 4,
        // 200 gives ceil(1.67)*4 = 8, and 1000 gives 36, clamped to 32.
        int numSegments    = arcSweep < 20.0
                ? 2
                : Math.max( MIN_ARC_SEGMENTS, Math.min( MAX_ARC_SEGMENTS, (int) Math.ceil( arcSweep / 120.0 ) * 4 ) );
        double       deltaSweep   = arcSweep / numSegments;
        List<Obstacle> obstacles    = new ArrayList<>( numSegments );
        Point          previous     = startPoint;
        Position       position     = new Position();
        // Places only the interior vertices i = 1..numSegments-1, at evenly spaced offsets from
        // baseSweep; the one Position is reused and its coordinates are copied into a new Point
        // each time.
        for ( int i = 1; i < numSegments; i++ )
        {
            double position0 = baseSweep + deltaSweep * i;
            arc.getPositionAtOffset( position0, position );
            Point nextPoint = new Point( position.x, position.y );
            obstacles.add( new Obstacle( previous, nextPoint ) );
            previous = nextPoint;
        }

        // Ending on the stored mid or end point rather than a computed one keeps the chain exactly
        // joined to the next half or segment.
        Point nextPoint = first
                ? new Point( arc.midX, arc.midY )
                : new Point( arc.endX, arc.endY );
        obstacles.add( new Obstacle( previous, nextPoint ) );

        return obstacles;
    }


    /**
     * Builds the same edges as the rectangle branch of toObstacles: the corners in order, rotated
     * about the (x, y) corner, then four edges closing the loop.
     */
    private static List<Obstacle> rectangleToObstacles( RectangularWall rectangle )
    {
        List<Obstacle> obstacles = new ArrayList<>( 4 );

        double cx = rectangle.x;
        double cy = rectangle.y;

        Point[] points =
        {
            new Point( rectangle.x, rectangle.y ),
            new Point( rectangle.x + rectangle.width, rectangle.y ),
            new Point( rectangle.x + rectangle.width, rectangle.y + rectangle.height ),
            new Point( rectangle.x, rectangle.y + rectangle.height )
        };

        rotatePoints( cx, cy, points, rectangle.rotation );

        obstacles.add( new Obstacle( points[0], points[1] ) );
        obstacles.add( new Obstacle( points[1], points[2] ) );
        obstacles.add( new Obstacle( points[2], points[3] ) );
        obstacles.add( new Obstacle( points[3], points[0] ) );

        return obstacles;
    }


    private static List<Obstacle> circleToObstacles( CircularWall circle )
    {
        // Takes 4 vertices per started 120 of estimated perimeter, clamped to 8..32; e.g. radii
        // 100 and 100 give 628.3/120, rounded up to 6, for 24 vertices, while radii 10 and 10 give
        // 4, raised to 8.
        int numPoints = Math.max( MIN_SEGMENTS, Math.min( MAX_SEGMENTS, (int) Math.ceil( estimateCircleSegments( circle ) / 120.0 ) * 4 ) );

        Point initialPoint  = new Point( circle.x + circle.radiusX, circle.y );
        Point previousPoint = initialPoint;
        List<Obstacle> obstacles = new ArrayList<>( numPoints );

        Point[] circlePoints = new Point[numPoints];

        circlePoints[0] = initialPoint;
        // Vertices sit at equal parameter angles on the axis-aligned ellipse, starting at (x +
        // radiusX, y); the closing edge after the loop makes the edge count equal the vertex
        // count.
        for ( int i = 1; i <= numPoints - 1; i++ )
        {
            double theta = i * 2 * Math.PI / numPoints;
            double x = circle.x + circle.radiusX * Math.cos( theta );
            double y = circle.y + circle.radiusY * Math.sin( theta );

            Point currentPoint = new Point( x, y );
            circlePoints[i] = currentPoint;
            obstacles.add( new Obstacle( previousPoint, currentPoint ) );
            previousPoint = currentPoint;
        }

        obstacles.add( new Obstacle( previousPoint, initialPoint ) );
        // The obstacles share these point instances, so rotating the points rotates the obstacles too
        rotatePoints( circle.x, circle.y, circlePoints, circle.rotation );
        return obstacles;
    }


    private static double estimateCircleSegments( CircularWall circle )
    {
        return 4.0 * Math.pow( Math.pow( circle.getRadiusX(), RADIUS_EXPONENT ) + Math.pow( circle.getRadiusY(), RADIUS_EXPONENT ), INVERSE_RADIUS_EXPONENT );
    }


    /**
     * Rotates every point in place about (cx, cy) by rotation radians, computing sin and cos once
     * for the whole batch.
     */
    private static void rotatePoints( double cx, double cy, Point[] points, double rotation )
    {
        double sin = Math.sin( rotation );
        double cos = Math.cos( rotation );
        for ( Point p : points )
        {
            rotatePoint( cx, cy, p, sin, cos );
        }
    }


    /**
     * Rotates p - c by the angle and adds c back; e.g. a rotation of π/2 moves (cx + 1, cy) to
     * (cx, cy + 1).
     */
    private static void rotatePoint( double cx, double cy, Point p, double sin, double cos )
    {
        p.setLocation( ( p.x - cx ) * cos - ( p.y - cy ) * sin + cx, ( p.x - cx ) * sin + ( p.y - cy ) * cos + cy );
    }

}
