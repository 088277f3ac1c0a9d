/*
 * Fits two circular arcs that join end to end between p1 and o1, where each arc is tangent at its
 * endpoint to the line toward p2 or o2, and reports each arc as a center, a radius, a start angle
 * and a sweep. solveTangents runs buildTangents once with each perpendicular direction and keeps
 * the pair whose absolute sweeps add up to less. buildTangents places each arc center on the
 * normal at its endpoint, solves a quadratic so that the two circles touch, and uses the touching
 * point as the joint. buildTangent then turns a center and two points into angles. The only shared
 * state is the unitX reference vector.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Utilities;

final class ArcTangents
{
    /**
     * Reference direction for angleBetween, so every angle is measured from the positive x axis.
     */
    private static Point unitX = new Point( 1, 0 );

    /**
     * Describes the arc around c from p1 to p2: the radius is |p1 - c|, the start is the direction
     * of p1 from c, and dir > 0 gives a negative sweep while any other dir gives a positive one.
     * Example: angles 90 and 30 give -60 for dir > 0 and 300 otherwise; angles 30 and 90 give -300
     * and 60.
     */
    private static Tangent buildTangent(Point p1, Point p2, Point c, double dir)
    {
        Point pp1 =  new Point( p1 ).sub( c );
        Point pp2 =  new Point( p2 ).sub( c );

        double angle1 = angleBetween( pp1, unitX );
        double angle2 = angleBetween( pp2, unitX );
        double delta;
        double startAngle = angle1;

        if ( angle1 > angle2 )
        {
            delta = dir > 0
                    ? -( angle1 - angle2 )
                    : 360 - ( angle1 - angle2 );
        }
        else
        {
            delta = dir > 0
                    ? -360 + ( angle2 - angle1 )
                    : ( angle2 - angle1 );
        }
        // Java's % keeps the sign of the dividend, so only a delta of exactly -360 changes,
        // becoming zero; that happens for equal angles with dir > 0.
        double sweepAngle = delta % 360;
        double radius = p1.distance2D( c );
        return new Tangent( c.x, c.y, radius, startAngle, sweepAngle );
    }


    /**
     * Performs the same construction as the first half of buildTangents, with p0 and p1 as the
     * direction points, and returns the two arc centers followed by the point where their circles
     * touch.
     */
    private static Point[] tangentPoints(
            Point center0, Point p0, Point center1, Point p1, boolean clockwise )
    {
        double dir0 = clockwise ? 1 : -1;

        Point perp0 = perpendicularOffset( center0, p0, dir0 );
        double dir1 = clockwise ? 1 : -1;
        Point perp1 = perpendicularOffset( center1, p1, dir1 );
        double r0_r1 = center0.distance2D( p0 );
        double r1_r2 = center1.distance2D( p1 );

        double a = r0_r1 == 0
                ? 0
                : Math.pow( r1_r2 / r0_r1, 2.0 );

        double aPx = perp0.x - a * perp1.x;
        double aPy = perp0.y - a * perp1.y;
        double bPx = center0.x - center1.x;
        double bPy = center0.y - center1.y;
        double A = aPx * aPx + aPy * aPy - Math.pow( a + 1, 2 );
        double B = aPx * bPx + aPy * bPy;
        double C = bPx * bPx + bPy * bPy;
        double t0 = isNearZero( A )
                ? -C / 2 / B
                : ( -B - Math.sqrt( B*B - A*C ) ) / A;

        double t1 = a * t0;

        Point tangent0 = new Point( center0 );
        Point dimp0 = new Point();
        dimp0.setLocation( t0 * perp0.x, t0 * perp0.y );
        tangent0.add( dimp0 );

        Point tangent1 = new Point( center1 );
        Point dimp1 = new Point();
        dimp1.setLocation( t1 * perp1.x, t1 * perp1.y );
        tangent1.add( dimp1 );

        Point center = new Point( tangent1 );

        double angle1 = t1 / ( t0 + t1 );
        Point tangentTangent = new Point();
        tangentTangent.x = angle1 * ( tangent0.x - tangent1.x );
        tangentTangent.y = angle1 * ( tangent0.y - tangent1.y );
        center.add( tangentTangent );

        return new Point[]{ tangent0, tangent1, center };
    }


    // Picks the pair of arcs with the smaller total sweep; null if the computation fails
    static Tangent[] solveTangents(Point p1, Point p2, Point o1, Point o2)
    {
        // An exception from either construction yields null, but numeric breakdowns such as a
        // negative discriminant do not throw; they surface as NaN fields that Tangent.isInvalid
        // reports.
        try
        {
            Tangent[] tangents0 = buildTangents( p1, p2, o1, o2, true );
            Tangent tA0 = tangents0[0];
            Tangent tB0 = tangents0[1];

            Tangent[] tangents1 = buildTangents( p1, p2, o1, o2, false );
            Tangent tA1 = tangents1[0];
            Tangent tB1 = tangents1[1];

            // On a tie the pair built with clockwise false wins.
            return
            Math.abs( tA0.sweepAngle ) + Math.abs( tB0.sweepAngle )
            < Math.abs( tA1.sweepAngle ) + Math.abs( tB1.sweepAngle )
            ? tangents0
            : tangents1;
        }
        catch ( Exception e )
        {
            return null;
        }
    }


    /**
     * The arc centers are p1 + t0*perp0 and o1 + t1*perp1, where perp0 and perp1 are unit normals
     * to p1→p2 and o1→o2. Requiring the distance between the centers to equal t0 + t1, with t1 =
     * a*t0, expands to A*t0² + 2*B*t0 + C = 0, and A, B and C hold its coefficients.
     */
    private static Tangent[] buildTangents(
            Point p1, Point p2, Point o1, Point o2, boolean clockwise )
    {
        double dir = clockwise ? 1 : -1;

        Point perp0 = perpendicularOffset( p1, p2, dir );
        double dir1 = clockwise ? 1 : -1;
        Point perp1 = perpendicularOffset( o1, o2, dir1 );
        double r0_r1 = p1.distance2D( p2 );
        double r1_r2 = o1.distance2D( o2 );

        // a is the squared ratio of the two direction lengths. With equal lengths, a = 1 and both
        // circles get the same signed radius; a zero-length first direction sets a = 0 and so a
        // zero second radius.
        double a = r0_r1 == 0
                ? 0
                : Math.pow( r1_r2 / r0_r1, 2.0 );
        double aPx = perp0.x - a * perp1.x;
        double aPy = perp0.y - a * perp1.y;
        double bPx = p1.x - o1.x;
        double bPy = p1.y - o1.y;
        double A = aPx * aPx + aPy * aPy - Math.pow( a + 1, 2 );
        double B = aPx * bPx + aPy * bPy;
        double C = bPx * bPx + bPy * bPy;
        // Takes the minus root; when A is near zero the equation is linear, 2*B*t0 + C = 0.
        double t0 = isNearZero( A )
                ? -C / 2 / B
                : ( -B - Math.sqrt( B*B - A*C ) ) / A;

        double t1 = a * t0;

        Point tangent0 = new Point( p1 );
        Point dimp0 = new Point();
        dimp0.setLocation( t0 * perp0.x, t0 * perp0.y );
        tangent0.add( dimp0 );

        Point tangent1 = new Point( o1 );
        Point dimp1 = new Point();
        dimp1.setLocation( t1 * perp1.x, t1 * perp1.y );
        tangent1.add( dimp1 );

        // The joint lies on the line between the centers, a fraction t1/(t0 + t1) of the way from
        // tangent1 and so t1 away from it, which is where the two circles touch.
        Point center = new Point( tangent1 );

        double angle1 = t1 / ( t0 + t1 );
        Point tangentTangent = new Point();
        tangentTangent.x = angle1 * ( tangent0.x - tangent1.x );
        tangentTangent.y = angle1 * ( tangent0.y - tangent1.y );
        center.add( tangentTangent );


        Point[] tangents = { tangent0, tangent1, center };
        // The cross-product signs say on which side of each direction line its center sits, and
        // buildTangent turns that sign into the sweep direction; tangents[0] and tangents[1] serve
        // as the arc centers.
        double orientationStart = orientation( p1, p2, tangents[0] );
        double orientationEnd   = orientation( o2, o1, tangents[1] );
        Tangent tA = buildTangent( p1, tangents[2], tangents[0], orientationStart );
        Tangent tB = buildTangent( tangents[2], o1, tangents[1], orientationEnd );
        return new Tangent[]{ tA, tB };
    }

    /**
     * Gives the z component of (p1 - ref) × (p2 - ref): positive when p2 is counter-clockwise of
     * the ray ref→p1 in x-right, y-up axes, negative on the other side, and zero when the points
     * are collinear.
     */
    private static double orientation(Point ref, Point p1, Point p2 )
    {
        double oP1x = p1.x - ref.x;
        double oP1y = p1.y - ref.y;
        double oP2x = p2.x - ref.x;
        double oP2y = p2.y - ref.y;
        return oP1x * oP2y - oP2x * oP1y;
    }

    /**
     * Returns the unit vector at right angles to radiusPoint - shift, times dir; e.g. shift (0,0)
     * and radiusPoint (2,0) give (0, 1) for dir 1. Coincident points give the zero vector instead
     * of dividing by zero.
     */
    private static Point perpendicularOffset(Point shift, Point radiusPoint, double dir)
    {
        double deltaX = -( radiusPoint.y - shift.y );
        double deltaY = radiusPoint.x - shift.x;
        double length = Math.sqrt( deltaX * deltaX + deltaY * deltaY );
        double unitX;
        double unitY;
        if (length != 0)
        {
            unitX = deltaX / length;
            unitY = deltaY / length;
        }
        else
        {
            unitX = 0;
            unitY = 0;
        }
        return new Point( unitX * dir, unitY * dir );
    }

    /**
     * Arc as built by buildTangent: x and y are the center, distance is the radius, and startAngle
     * and sweepAngle are in degrees.
     */
    static final class Tangent
    {
        public double x;
        public double y;
        public double distance;
        public double startAngle;
        public double sweepAngle;

        public Tangent(double x, double y, double distance, double startAngle, double sweepAngle )
        {
            this.x = x;
            this.y = y;
            this.distance = distance;
            this.startAngle = startAngle;
            this.sweepAngle = sweepAngle;
        }

        private Tangent( Tangent tangent )
        {
            this.x = tangent.x;
            this.y = tangent.y;
            this.distance = tangent.distance;
            this.startAngle = tangent.startAngle;
            this.sweepAngle = tangent.sweepAngle;
        }

        final boolean isInvalid()
        {
            // NaN propagates through addition, so this is true whenever any field is NaN.
            return Double.isNaN( x + y + distance + startAngle + sweepAngle );
        }

        @Override
        public final String toString()
        {
            return "[" + x + ", " + y + ", " + distance + ", " + startAngle + ", " + sweepAngle + "]";
        }
    }

    private static boolean isNearZero(double value)
    {
        // An absolute threshold, the same whatever the scale of the coordinates.
        double epsilon = 1.0e-6;
        return Math.abs( value ) < epsilon;
    }

    /**
     * Gives the direction of p1 relative to p2 in [0, 360) degrees: acos yields 0..180 and the
     * sign of cross(p1, p2) picks the half. With p2 = unitX, (0, -1) gives 90, (0, 1) gives 270
     * and (-1, 0) gives 180; near-zero vectors give 0.
     */
    private static double angleBetween( Point p1, Point p2 )
    {
        if ( isNearZero( length( p1 ) * length( p2 ) ) )
        {
            return 0;
        }

        double sign = Math.signum( cross( p1, p2 ) );
        double cosine = dot( p1, p2 ) / ( length( p1 ) * length( p2 ) );
        // Clamping keeps rounding error from pushing the cosine outside the domain of acos, which
        // would give NaN.
        if ( cosine > 1.0 )
        {
            cosine = 1.0;
        }
        else if ( cosine < -1.0 )
        {
            cosine = -1.0;
        }
        double angle = Math.toDegrees( Math.acos( cosine ) );
        if ( sign != 0 )
        {
            angle *= sign;
        }

        if ( angle < 0 )
        {
            angle += 360.0;
        }

        return angle;
    }

    private static double cross( Point p1, Point p2 )
    {
        return p1.x * p2.y - p1.y * p2.x;
    }

    private static double length( Point p )
    {
        return Utilities.getLength( p.x, p.y );
    }

    /**
     * Gives 0..180 degrees with no sign; without the near-zero check of angleBetween, a
     * zero-length vector makes the result NaN.
     */
    private static double unsignedAngle( Point p1, Point p2 )
    {
        double cosine = dot( p1, p2 ) / ( length( p1 ) * length( p2 ) );
        if ( cosine > 1.0 )
        {
            cosine = 1.0;
        }
        else if ( cosine < -1.0 )
        {
            cosine = -1.0;
        }
        return Math.toDegrees( Math.acos( cosine ) );
    }

    private static double dot( Point p1, Point p2 )
    {
        return p1.x* p2.x + p1.y * p2.y;
    }
}
