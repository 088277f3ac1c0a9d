package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Path3D;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.IteratorWrapper;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Abstract class which implements markup unit as a polyline
 * consisting of connected linear and circular arc segments.
 * 
 * <p>Provides methods for calculating geometric 
 * properties of the whole polyline.</p> 
 */
@AnyLogicInternalAPI
public abstract class CircularCurve implements Serializable {

	private static final long serialVersionUID = 4318663022525303660L;

	private final ArrayList<MarkupSegment> segments;

	private double totalLength;
	/**
	 * Before the first segment this holds the start point {x, y, z} set by startDrawing, which
	 * connectSegment consumes and clears. After that it holds running sums of segment lengths,
	 * rebuilt by updateLengths.
	 */
	private double[] cumulativeLengths;

	private transient Path2D cachedPath2D;
	private transient Rectangle2D cachedBounds;
	private transient Path3D cachedPath3D = null;

	public CircularCurve() {
		segments = new ArrayList<>();
	}
	
	abstract RuntimeException newException(String msg);
	
	abstract RuntimeException newException(String format, Object... args);
	
	abstract void validate();
	
	abstract void checkDrawing();
	
	/**
	 * Each entry is the length up to the end of that segment: lengths 3, 4, 5 give {3, 7, 12} and
	 * a total of 12.
	 */
	final void updateLengths() {
		cumulativeLengths = new double[segments.size()];
		double offset = 0.0;
		int i = 0;
		while (i < cumulativeLengths.length) {
			MarkupSegment segment = segments.get(i);
			offset += segment.length();
			cumulativeLengths[i] = offset;
			++i;
		}
		totalLength = offset;
		if (totalLength == 0.0) {
			newException(Messages.ZERO_LENGTH_CURVE);
		}
		segments.trimToSize();
	}
	
	/**
	 * Sets the start point of the path; call this before adding segments.
	 * 
	 * @param x x position of the beginning of path
	 * @param y y position of the beginning of path
	 * @param z position of the beginning of path
	 */
	public void startDrawing(double x, double y, double z) {
		checkDrawing();
		// Kept in cumulativeLengths until the first segment takes it as its start.
		cumulativeLengths = new double[] {x,y,z};
	}

	/**
	 * Appends a line segment from the last point of this path to x,y,z.
	 * 
	 * @param x x coordinate of the end point
	 * @param y y coordinate of the end point
	 * @param z z coordinate of the end point
	 */
	public void lineTo(double x, double y, double z) {
		checkDrawing();
		MarkupSegmentLine line = new MarkupSegmentLine();
		// Connect before adding, since connectSegment checks whether the list is still empty to
		// pick the start point.
		connectSegment(line);
		line.setEnd(x, y, z);
		line.initialize();
		segments.add(line);
	}

	/**
	 * Appends an arc segment from the last point of this path to
	 * <code>(x,y,z)</code>.
	 * 
	 * @param x x coordinate of the end point of the arc
	 * @param y y coordinate of the end point of the arc
	 * @param z z coordinate of the end point of the arc
	 * 
	 * @param x2 direction of travel at the start of the arc
	 * @param y2 direction of travel at the end of the arc
	 * @param z2 ratio of the end tangent to the start tangent
	 * @see MarkupSegmentArc#setAngles(double, double, double)
	 */
	public void arcTo(double x, double y, double z, double x2, double y2, double z2) {
		checkDrawing();
		MarkupSegmentArc arc = new MarkupSegmentArc();
		connectSegment(arc);
		arc.setEnd(x, y, z);
		arc.setAngles(x2, y2, z2);
		arc.initialize();
		segments.add(arc);
	}

	/**
	 * Adds the given {@link MarkupSegment} to the end of this polyline.
	 * Its start point must match the end point of the last segment.
	 * 
	 * @param segment {@link MarkupSegment} to append to polyline.
	 */
	public void addSegment(MarkupSegment segment) {
		checkDrawing();
		// Segments appended here must already have their length; the connection check is skipped
		// for the first one.
		segment.checkLengthComputed();
		if (!segments.isEmpty()) {
			MarkupSegment previousSegment = segments.get(segments.size() - 1);
			if (!previousSegment.connectsTo(segment)) {
				newException("The given segment has start point %s " +
						"which doesn't match the end point of the last current segment: %s", 
						segment.getStart(null),
						previousSegment.getEnd(null));
			}
		}
		segments.add(segment);
		// The lengths go stale, so updateLengths must run again; a start point stored by
		// startDrawing is discarded as well.
		cumulativeLengths = null;
	}

	/**
	 * The count of segments, constituting this polyline.
	 * 
	 * @return number of segments
	 */
	public int getSegmentCount() {
		return segments.size();
	}
	
	/**
	 * Return segment subunit by index.
	 * 
	 * @param idx segment index, beginning from 0.
	 * @return {@link MarkupSegment} subunit at index idx.
	 */
	public MarkupSegment getSegment(int idx) {
		return segments.get(idx);
	}
	
	/**
	 * Creates {@link Iterator} for traversal through the markup segments
	 * which constitute this polyline.
	 */
	public Iterator<MarkupSegment> iterator() {
		return new IteratorWrapper<MarkupSegment>(segments.iterator());
	}

	/**
	 * Return the first point of the polyline.
	 * 
	 * @param out out parameter, can be null
	 * 
	 * @return the point, containing the first point coordinates
	 */
	public Point getStartPoint(Point out) {
		validate();
		// On an empty curve, get(0) throws IndexOutOfBoundsException unless validate rejects the
		// curve first.
		MarkupSegment segment = segments.get(0);
		return segment.getStart(out);
	}

	/**
	 * Return the last point of the polyline.
	 * 
	 * @param out out parameter, can be null
	 * 
	 * @return the point, containing the last point coordinates
	 */
	public Point getEndPoint(Point out) {
		validate();
		MarkupSegment segment = segments.get(segments.size() - 1);
		return segment.getEnd(out);
	}

	/**
	 * Returns the length of this polyline: the sum of lengths of all
	 * {@link MarkupSegment}s that form this polyline.
	 */
	public final double length() {
		validate();
		return totalLength;
	}

	/**
	 * Returns the coordinates of a point on this path located at <code>offset</code> distance from its start.
	 * 
	 * @param offset the point position on the path measured from the beginning of the polyline
	 * @param out point instance for re-use (may be {@code null})
	 * @return the point whose coordinates are set to the point's position calculated
	 */
	public final Point getPointAtOffset(final double offset, Point out) {
		if(out == null) {
			out = new Point();
		}
		fillPointAtOffset(offset, out);
		return out;
	}

	/**
	 * Returns the position corresponding to a point on this path located at <code>offset</code> 
	 * distance from its start.
	 * 
	 * @param offset the point position on the path measured from the beginning of the polyline
	 * @param out position instance for re-use (may be {@code null})
	 * @return the position calculated
	 */
	public final Position getPositionAtOffset(final double offset, Position out) {
		if(out == null) {
			out = new Position();
		}
		fillPointAtOffset(offset, out);
		return out;
	}

	/**
	 * Checks if given point `x,y` is close enough to any segment of this polyline
	 * 
	 * @param x
	 *            point x coordinate
	 * @param y
	 *            point y coordinate
	 * @param radiusSq
	 *            square of worst acceptable distance
	 * @return true if the squared distance between the point and some segment
	 *         is less than or equal to <code>radiusSq</code>
	 */
	public boolean containsSq(double x, double y, double radiusSq) {
		validate();
		for (MarkupSegment segment : segments) {
			if (segment.getDistanceSq(x, y) <= radiusSq) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the point on this polyline that is the nearest to the specified point.
	 * 
	 * @param x X coordinate of requested point
	 * @param y Y coordinate of requested point
	 * @param out <code>Point</code> that receives the nearest point
	 * 
	 * @return distance between given point and nearest point on this polyline 
	 */
	public double getNearestPoint(double x, double y, Point out) {
		validate();
		double minDistSq = Double.POSITIVE_INFINITY;
		// out is written only when a segment beats the current minimum, and it must be non-null;
		// the returned value is the smallest figure the segments report.
		Point tmpPosition = new Point();
		for (MarkupSegment segment : segments) {
			double d = segment.getNearestPoint(x, y, tmpPosition);
			if (d < minDistSq) {
				minDistSq = d;
				out.setLocation(tmpPosition);
			}
		}
		return minDistSq;
	}

	/**
	 * Finds the point on this polyline that is the nearest to the specified point.
	 * 
	 * @param x X coordinate of requested point
	 * @param y Y coordinate of requested point
	 * @param z Z coordinate of requested point
	 * @param out <code>Point</code> that receives the nearest point
	 * 
	 * @return distance between given point and nearest point on this polyline 
	 */
	public double getNearestPoint(double x, double y, double z, Point out) {
		validate();
		double minDistSq = Double.POSITIVE_INFINITY;
		Point tmpPosition = new Point();
		for (MarkupSegment segment : segments) {
			double d = segment.getNearestPoint(x, y, z, tmpPosition);
			if (d < minDistSq) {
				minDistSq = d;
				out.setLocation(tmpPosition);
			}
		}
		return minDistSq;
	}

	/**
	 * Returns the offset from the start of this path to the nearest intersection
	 * of the given ray with the segments of this path.
	 * 
	 * @param startx x coordinate of ray's start
	 * @param starty y coordinate of ray's start
	 * @param angleX x coordinate of ray's direction vector
	 * @param angleY y coordinate of ray's direction vector
	 * @param out <code>Point</code> that will be filled with the intersection point
	 * @return offset from beginning of the curve to the intersection,
	 *         or -1 if the ray and curve don't intersect 
	 */
	public double getNearestPointOnRay(double startx, double starty, double angleX, double angleY, Point out) {
		validate();
		double minDistSq = Double.POSITIVE_INFINITY;
		Point tmpPosition = new Point();
		int minSubunit = -1;
		for (int subunit = 0; subunit < segments.size(); subunit++) {
			MarkupSegment segment = segments.get(subunit);
			double d = segment.getNearestPointOnRay2D(startx, starty, angleX, angleY, tmpPosition);
			// Only non-negative results count as hits; negative values are skipped.
			if (d >= 0.0 && d < minDistSq) {
				minSubunit = subunit;
				minDistSq = d;
				out.setLocation(tmpPosition);
			}
		}
		if (minSubunit < 0) {
			return -1.0;
		}
		// Offset along the curve is the length of the preceding segments plus the offset within
		// the hit segment: with {3, 7, 12}, a hit 1.5 into segment 2 gives 8.5.
		double offset = minSubunit > 0 ? cumulativeLengths[minSubunit - 1] : 0.0;
		MarkupSegment segment = segments.get(minSubunit);
		return offset + segment.getOffsetOfPoint(out.x, out.y);
	}

	/**
	 * Converts this polyline to the {@link Path3D} object consisting of
	 * the start point of every segment followed by the end point of the
	 * last segment.
	 * 
	 * @return converted {@link  Path3D} object
	 */
	public Path3D toPath3D() {
		// Built once; the anonymous path reads segments live on every call.
		if (cachedPath3D == null) {
			validate();
			// Origin and Z offset are zero, so the point deltas are the segments' own coordinates.
			cachedPath3D = new Path3D() {

				@Override
				public final double getZOffset() {
					return 0.;
				}

				@Override
				public final double getX() {
					return 0.;
				}

				@Override
				public final double getY() {
					return 0.;
				}

				@Override
				public final double getZ() {
					return 0.;
				}

				@Override
				public final int getNPoints() {
					// n segments give n + 1 points: each segment's start, then the last segment's
					// end.
					return segments.size() + 1;
				}

				@Override
				public final double getPointDx(int idx) {
					if(idx < segments.size()) {
						return CircularCurve.this.segments.get(idx).getStartX();
					} else {
						return CircularCurve.this.segments.get(CircularCurve.this.segments.size() - 1).getEndX();
					}
				}

				@Override
				public final double getPointDy(int idx) {
					if (idx < segments.size()) {
						return CircularCurve.this.segments.get(idx).getStartY();
					} else {
						return CircularCurve.this.segments.get(CircularCurve.this.segments.size() - 1).getEndY();
					}
				}

				@Override
				public final double getPointDz(int idx) {
					if (idx < segments.size()) {
						return CircularCurve.this.segments.get(idx).getStartZ();
					} else {
						return CircularCurve.this.segments.get(CircularCurve.this.segments.size() - 1).getEndZ();
					}
				}
			};
		}
		return cachedPath3D;
	}

	private void connectSegment(MarkupSegment segment) {
		// The first segment starts at the point given to startDrawing; later ones start where the
		// previous one ends.
		if (segments.isEmpty()) {
			if(cumulativeLengths == null) {
				newException("Please call %s before calling this function.", "startPath()");
			}
			segment.setStart(
					cumulativeLengths[0], 
					cumulativeLengths[1], 
					cumulativeLengths[2]
			);
		} else {
			segment.setStartNextTo(segments.get(segments.size() - 1));
		}
		// The start point is used once; lengths are rebuilt later by updateLengths.
		cumulativeLengths = null;
	}

	final Position getStartPosition(Position out) {
		validate();
		MarkupSegment segment = segments.get(0);
		return segment.getStart(out);
	}

	final Position getEndPosition(Position out) {
		validate();
		MarkupSegment segment = segments.get(segments.size() - 1);
		return segment.getEnd(out);
	}
	
	// NOTE: package-private
	final void fillPointAtOffset(double offset, Point out) {
		validate();
		// Offsets up to 1e-4 past either end are clamped to absorb rounding; larger ones go to
		// newException.
		if (offset > totalLength) {
			// tolerate small rounding errors
			if (offset < totalLength + 1e-4) {
				offset = totalLength;
			} else {
				newException("Offset (%s) is greater than length (%s)", offset, totalLength);
			}
		} else if (offset < 0) {
			if (offset > -1e-4) {
				offset = 0.0;
			} else {
				newException("Offset (%s) is negative", offset);
			}
		}
		// find subsegment
		int segnum = Arrays.binarySearch(cumulativeLengths, offset);
		if (segnum < 0) {
			segnum = -segnum - 1;
		}
		if (segnum > 0) {
			offset -= cumulativeLengths[segnum - 1];
		}
		MarkupSegment segment = segments.get(segnum);
		// Picks the Position overload, so a Position argument is filled by the segment's Position
		// variant.
		if(out instanceof Position) {
			segment.getPointAtOffset(offset, (Position) out);
		} else {
			segment.getPointAtOffset(offset, out);
		}
	}
	
	/**
	 * Computes the shape of this polyline in the XY plane.
	 * 
	 * <p><b>NOTE:</b> Z coordinate is ignored when constructing the result.</p>
	 *  
	 * @return the 2D Path representing this polyline
	 */
	public Path2D getPath2D() {
		Path2D path2D = cachedPath2D;
		if (path2D == null) {
			validate();
			// Z is dropped, and the path uses even-odd winding.
			path2D = new Path2D.Float(Path2D.WIND_EVEN_ODD);
			if (!segments.isEmpty()) {
				MarkupSegment segment = segments.get(0);
				// The path needs a current point at the first segment's start before segments are
				// appended.
				path2D.moveTo(segment.getStartX(), segment.getStartY());
			}
			for (MarkupSegment segment : segments) {
				segment.addTo(path2D);
			}
			cachedPath2D = path2D;
		}
		return path2D;
	}

	/**
	 * Computes bounds of this curve as a bounds of respective {@link #getPath2D() Path}.
	 * 
	 * @return bounds of this curve in the XY space
	 */
	public Rectangle2D getBounds() {
		Rectangle2D bounds = cachedBounds;
		if (bounds == null) {
			// Derived from the cached Path2D, so it covers the same segments.
			cachedBounds = bounds = getPath2D().getBounds2D();
		}
		return bounds;
	}

	final MarkupSegment getFirstSegment() {
		return segments.get(0);
	}

	final MarkupSegment getLastSegment() {
		return segments.get(segments.size() - 1);
	}
	
	/**
	 * Checks whether this curve is closed, i.e. whether last segment ends
	 * at the point where the first segment begins.
	 * 
	 * @return true if this curve is closed
	 */
	public boolean isClosed() {
		// An empty curve is never closed; a single segment counts as closed when it ends where it
		// starts.
		return !segments.isEmpty() && getLastSegment().connectsTo(getFirstSegment());
	}
	
}
