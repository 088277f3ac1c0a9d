/*
 * Represents a closed polygonal area whose vertices are offsets from the node's position (posX,
 * posY). The vertices come either as two coordinate arrays passed to a constructor or one at a
 * time through addVertex. On initialization, checkOwner turns the vertices into validated arrays
 * and builds the state that later calls read: an even-odd Path2D outline, the bounding box and the
 * absolute area. Point queries (random points, nearest point, containment, arranged positions)
 * work in local coordinates against that outline, then shift results by the position through
 * offsetPoint, which also fills z from the height at the point. Drawing uses the same outline in
 * 2D and a polyline render node in 3D.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.drawing.PolylineNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.Random;

public class PolygonalNode extends AreaNode {

    private static final long serialVersionUID = -2294940773211731233L;
    public PolygonalNode() {}
    
    /**
     * Vertex offsets relative to the node position. Before initialization through addVertex,
     * pointDx is a packed buffer and pointDy stays null.
     */
    private double              []pointDx;
    private double              []pointDy;
    /**
     * Bounding box of the vertices in local coordinates, set by checkOwner and used for sampling,
     * clip culling and the arranged grid.
     */
    private double              minX;
    private double              minY;
    private double              maxX;
    private double              maxY;
    private Path2D.Double       outline;
    /**
     * Absolute polygon area from the shoelace formula, positive after checkOwner; the arranged
     * grid divides by it.
     */
    private double              area;

    public PolygonalNode(Agent owner, ShapeDrawMode mode, boolean visible, double x, double y, double z,
            double[] xs, double[] ys, Slope slope, Paint fillClr, Paint lineClr, double border, 
            LineStyle lineStyle, PositionChoiceMode posChoiceMode, Attractor... attractors)
    {
        super(owner, mode, visible, x, y, z, slope, fillClr, lineClr, border, lineStyle, posChoiceMode, attractors);
        // The arrays are stored by reference as given; the vertex-count and self-intersection
        // checks happen later, in checkOwner.
        if (xs == null || ys == null || xs.length == 0 || xs.length != ys.length) {
            throw createFormattedError(Messages.INVALID_PARAMETER, new Object[]{"dx/dy/dz", "These arrays should be not empty and have equal sizes"});
        }
        pointDx = xs;
        pointDy = ys;
        initialize();
    }
    
    public PolygonalNode(Agent owner, ShapeDrawMode mode, boolean visible, double x, double y, double z,
            double[] xs, double[] ys, Paint fillClr, Paint lineClr, double border, 
            LineStyle lineStyle, PositionChoiceMode posChoiceMode, Attractor... attractors)
    {
        // Same as the other constructor, except that a null slope is passed to the parent.
        super(owner, mode, visible, x, y, z, null, fillClr, lineClr, border, lineStyle, posChoiceMode, attractors);
        if (xs == null || ys == null || xs.length == 0 || xs.length != ys.length) {
            throw createFormattedError(Messages.INVALID_PARAMETER, new Object[]{"dx/dy/dz", "These arrays should be not empty and have equal sizes"});
        }
        pointDx = xs;
        pointDy = ys;
        initialize();
    }
    
    // until initialization, pointDx holds the vertex count at [0] followed by x/y pairs
    public void addVertex(double x, double y) {
        requireNotInitialized();
        if (pointDx == null) {
            pointDx = new double[11];
            pointDx[0] = 0;
        }
        // Increments the stored count and reads it back as n. Pair n occupies indices 2n-1 and 2n,
        // so 1+2n slots are needed. On overflow the buffer grows to 1+4n and the 1+2(n-1) used
        // slots are copied. Example: the sixth vertex needs 13 slots, more than the initial 11, so
        // a 25-slot buffer is made.
        int n = (int) (pointDx[0] += 1.0);
        if ((1+(n<<1)) > pointDx.length) {
            double [] newPoints = new double[1+(n<<2)];
            System.arraycopy(pointDx, 0, newPoints, 0, 1+((n-1)<<1));
            pointDx = newPoints;
        }
        int idx = ((n-1)<<1) + 1;
        pointDx[idx++] = x;
        pointDx[idx++] = y;
    }
    
    @Override
    final void checkOwner() {
        super.checkOwner();
        // A null pointDy means the vertices came from addVertex, so the packed buffer is unpacked
        // into separate x and y arrays whose length is the stored count.
        if (pointDy == null) {
            if (pointDx == null || pointDx[0] < 3) {
                throw createError("Error: node polygon should have at least 3 vertices");
            }
            int n = (int) pointDx[0];
            double []oldxy = pointDx;
            pointDx = new double[n];
            pointDy = new double[n];
            for (int i = 0, j = 1; i < n; ++i) {
                pointDx[i] = oldxy[j++];
                pointDy[i] = oldxy[j++];
            }
        }
        int n = pointDx.length;
        if (n < 3) {throw createError("Error: node polygon should have at least 3 vertices");}
        // Rejected here so that the outline, bounds and area built below describe a simple
        // polygon.
        if (hasSelfIntersection(pointDx, pointDy, n)) {throw createError("Error: node polygon is self-intersecting: its outline intersects itself");}
        outline = new Path2D.Double(Path2D.WIND_EVEN_ODD, n);
        minX = maxX = pointDx[0];
        minY = maxY = pointDy[0];
        
        outline.moveTo(pointDx[0], pointDy[0]);
        // Shoelace sum, seeded with the closing edge from the last vertex to the first. Example:
        // the square (0,0),(2,0),(2,2),(0,2) gives 0+0+4+4=8, which is halved to 4 below. The sign
        // depends on vertex order, hence the absolute value.
        area = pointDx[n-1]*pointDy[0] - pointDx[0] * pointDy[n-1];
        for (int i = 1; i < n; ++i) {
            outline.lineTo(pointDx[i], pointDy[i]);
            if (pointDx[i] < minX) {minX = pointDx[i];}
            if (pointDx[i] > maxX) {maxX = pointDx[i];}
            if (pointDy[i] < minY) {minY = pointDy[i];}
            if (pointDy[i] > maxY) {maxY = pointDy[i];}
            area += pointDx[i-1] * pointDy[i] - pointDx[i] * pointDy[i-1];
        }
        if (area < 0) {area = -area;}
        // Collinear or coincident vertices give zero area and are rejected; the negated comparison
        // also rejects NaN.
        if (!(area > 0)) {throw createError("Error: node polygon has zero area");}
        area /= 2;
        outline.closePath();
    }
    
    /**
     * Tests every pair of non-adjacent edges with Line2D.linesIntersect, which also reports edges
     * that touch or overlap collinearly. Edge i runs from vertex i to vertex i+1, wrapping at n.
     */
    private static boolean hasSelfIntersection(double[] xp, double[] yp, int n) {
        // A triangle has no pair of non-adjacent edges.
        if (n <= 3) {return false;}
        for (int i = 0; i < n; ++i) {
            // segment 1: current vertex to the next
            final double x0 = xp[i];
            final double y0 = yp[i];
            final double x1 = xp[(i + 1) % n];
            final double y1 = yp[(i + 1) % n];
            // each segment is checked against the following non-adjacent ones;
            // the first one skips the last segment, which is adjacent to it
            int j=(i + 2), n1 = (i == 0 ? n - 1 : n);
            // Example for n=5: edge 0 is tested against edges 2 and 3, edge 1 against edges 3 and
            // 4, and edge 2 against edge 4, so each non-adjacent pair is tested once.
            for (; j < n1; ++j) {
                // segment 2: current to the next
                final int k = (j + 1) % n;
                if (Line2D.linesIntersect(x0, y0, x1, y1,
                                          xp[j], yp[j], xp[k], yp[k])) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Rejection sampling: uniform points in the bounding box are drawn from the given Random until
     * one falls inside the outline, so the expected number of tries is the box area divided by the
     * polygon area. A null p1 gets a new Point; otherwise p1 is overwritten and returned.
     */
    @Override
    public Point randomPointInside(Random f, Point p1) {
        requireInitialized();
        if (p1 == null) {
            p1 = new Point();
        }
        double x, y;
        do {
            x = Utilities.uniform(minX, maxX, f);
            y = Utilities.uniform(minY, maxY, f);
        } while (!outline.contains(x, y));
        p1.setLocation(x, y);
        offsetPoint(p1);
        return p1;
    }
    
    /**
     * The height is looked up with local x and y, so this must run before the shift to absolute
     * coordinates.
     */
    private void offsetPoint(Point p) {
        p.z = getHeightAt(p.x, p.y);
        p.x += posX;
        p.y += posY;
    }

	/**
	 * Returns the squared distance from (x, y) to the polygon and writes the nearest point, in
	 * absolute coordinates, into result, which must be non-null. A point inside the outline is its
	 * own nearest point, at distance 0.
	 */
	@Override
	public double getNearestPoint(double x, double y, Point result) {
		requireInitialized();
		x -= posX;
		y -= posY;
		
        final int n = pointDx.length;
        if (outline.contains(x, y)) {
            result.setLocation(x, y);
            offsetPoint(result);
            return 0;
        }
        
		// Starts with the closing edge from the last vertex to the first, then keeps whichever
		// remaining edge is strictly closer, so ties keep the earlier edge. Distances are computed
		// in local coordinates, which the translation does not change.
		Utilities.getNearestPointOnSegment(result, pointDx[n-1], pointDy[n-1], pointDx[0], pointDy[0], x, y);
		double dist2 = Utilities.getDistanceSq(x, y, result.x, result.y);
		Point tmp = new Point();
		for (int i = 1; i < n; i++) {
			Utilities.getNearestPointOnSegment(tmp, pointDx[i-1], pointDy[i-1], pointDx[i], pointDy[i], x, y);
			double newd;
			if ((newd = Utilities.getDistanceSq(x, y, tmp.x, tmp.y)) < dist2) {
				result.setLocation(tmp);
				dist2 = newd;
			}
		}
		offsetPoint(result);
		return dist2;
	}
	
	@Override
	public double getNearestPoint(double x, double y, double z, Point result) {
		final double baseDist2 = getNearestPoint(x, y, result);
		// Adds the squared vertical gap to posZ, so the result is still a squared distance; the
		// point written is the same as in 2D.
		return baseDist2 + Utilities.sqr(z - posZ);
	}

    /**
     * Upper bound on arranged slots; a non-positive or larger request uses this count instead.
     */
    private static final int MAX_POSITIONS = 1000;
    /**
     * Arranged positions in absolute coordinates, rebuilt only when more slots are needed than it
     * holds. A larger cache is returned as it is, so callers can get more than nPos entries.
     */
    private Position [] positionCache = null;
    private Position [] getArrangedPositions(int nPos) {
         final int n;
        if (nPos <= 0 || nPos > MAX_POSITIONS) {
            n = MAX_POSITIONS;
        } else {
            n = nPos;
        }
        Position [] res;
        if ((res = positionCache) == null || res.length < n) {
            res = new Position[n];
            for (int i = 0; i < res.length; ++i) {
                res[i] = new Position();
            }
            // Lays a grid of square cells sized so that about n cell centres fall inside the
            // polygon. The box holds n times (box area / polygon area) cells, and rows is chosen
            // so that dx equals dy. Example: a 10 by 5 box around a polygon of area 25 with n = 10
            // gives r = 2, 20 cells, rows ≈ 3.16 and dx = dy ≈ 1.58.
            final double W = maxX - minX;
            final double H = maxY - minY;
            final double r = W / H;
            final double area = W * H;
            final double polygonArea = n * (area / this.area);
            final double rows = Math.sqrt(polygonArea / r);
            final double dx = W / (r * rows);
            final double dy = H / rows;
            int ri = 0;
            
            // First part: try to position agents at the centers of grid cells inside the polygon
            cells:
            for (double y = minY + 0.5*dy; y < maxY; y += dy) {
                // Scans row by row, filling slots in order, and stops as soon as every slot is
                // set.
                for (double x=minX + 0.5*dx; x < maxX; x += dx) {
                    if (outline.contains(x, y)) {
                        res[ri++].setLocation(x, y);
                        if (ri >= res.length) {
                            break cells;
                        }
                    }
                }
            }

            // Second part: try the corners of the same grid cells
            if (ri < res.length) {
                // Cell corners form a second grid, offset by half a cell, which is used only when
                // the centres inside the polygon did not fill every slot.
                corners:
                for (double y = minY + 1.0*dy; y < maxY; y += dy) {
                    for (double x = minX + 1.0*dx; x < maxX; x += dx) {
                        if (outline.contains(x, y)) {
                            res[ri++].setLocation(x, y);
                            if (ri >= res.length) {
                                break corners;
                            }
                        }
                    }
                }
                // Any slots still empty get points sampled by rejection from the owner's random
                // stream, as in randomPointInside.
                while (ri < res.length) {
                    double x, y;
                    do {
                        x = owner.uniform(minX, maxX);
                        y = owner.uniform(minY, maxY);
                    } while (!outline.contains(x, y));
                    res[ri++].setLocation(x, y);
                }
            }
            
            // Shifts each slot to absolute coordinates, fills its height and leaves both rotations
            // unset as NaN.
            for (Position pos: res) {
	            offsetPoint(pos);
	        	pos.verticalRotation = Double.NaN;
                pos.rotation = Double.NaN;
            }
            positionCache = res;
        }
        return res;
    }
    
    // maps an element id to a pseudo-random index in [0, range)
    private static int hashPosition(final int id, final int eid, final int range) {
        final int prime1 = 46337;
        final int prime2 = 46327;
        return (int) (((((long)prime1 * (id) / (eid)) * prime2) % prime1 * range) / prime1);
    }

    /**
     * Negative ids are treated as 0. In arranged mode, id picks a cached slot modulo the cache
     * length, so larger ids wrap around, and the slot is cloned into resPosition. Other modes use
     * the parent's choice.
     */
    @Override
    public Position getPosition(int id, int nElements, Position resPosition) {
        if (id < 0) {
            id = 0;
        }
        switch (positionChoiceMode) {
        case POSITION_CHOICE_ARRANGED:
            if (nElements < 1) {nElements = 1;}
            Position [] arrangedPositions = getArrangedPositions(nElements);
            return arrangedPositions[id % arrangedPositions.length].clone(resPosition);
        default:
            return super.getPosition(id, nElements, resPosition);
        }
    }
    
    /**
     * Bounds in absolute coordinates.
     */
    public double getXMin() {return posX + minX;}
    public double getXMax() {return posX + maxX;}
    public double getYMin() {return posY + minY;}
    public double getYMax() {return posY + maxY;}
    
    /**
     * Meaningful only after initialization: for vertices added through addVertex, pointDx is still
     * the packed buffer before then and pointDy is null.
     */
    public int getNPoints() {
    	return pointDx.length;
    }
    
    public double getPointDx(int i) {
    	return pointDx[i];
    }
    
    public double getPointDy(int i) {
    	return pointDy[i];
    }
    
    @Override
    public boolean contains(double x, double y) {
        requireInitialized();
        x -= posX;
        y -= posY;
        // The bounding-box test comes first as a cheap reject before the outline check.
        return minX <= x && x <= maxX && minY <= y && y <= maxY && outline.contains(x, y);
    }

    /**
     * Draws in local coordinates after translating by the position. Returns early if nothing would
     * be painted or, when the panel enables that animation parameter, if the bounds widened by the
     * line width miss the clip.
     */
    @Override
    public void draw(Panel panel, Graphics2D g, AffineTransform transform, boolean weakFlag)
    {
        requireInitialized();
        if (!isVisibleWithin(weakFlag)) {
            return;
        }
        if (fillPaint == null && (linePaint == null || lineWidth == 0.0F)) {
            return;
        }
        GraphicsUtils.applyTransform(g, transform);
        g.translate(posX, posY);
        // skip drawing when the bounds lie outside the clip
		if (panel != null && panel.isAnimationParameterEnabled(12)) {
			final Rectangle clip;
		    if ((clip = GraphicsUtils.getClipBounds(g)) != null) {
		        // The line width is added on both sides so that a stroke centred on an edge is not
		        // culled.
		        final double oxd = (lineWidth + lineWidth);
		        if (!clip.intersects(minX-lineWidth, minY-lineWidth, maxX-minX + oxd, maxY-minY + oxd)) {
		            return;
		        }
		    }
		}
        if (fillPaint != null) {
            GraphicsUtils.setPaint(g, fillPaint);
            g.fill(outline);
        }
        if (linePaint != null && lineWidth > 0.0F) {
            GraphicsUtils.setPaint(g, linePaint);
            GraphicsUtils.setStroke(g, lineWidth, lineStyle, true);
            g.draw(outline);
        }
    }
    
    @Override
    @AnyLogicInternalAPI
    public void update3D(Panel panel, boolean weakFlag) {
        // Only draw modes that include 3D are updated.
        if (getDrawMode().has3D() == false) {
            return;
        }
        updateIn3D(panel, weakFlag);
    }
    
    /**
     * Adds one presentation part, the polygon shape, which is stored in the slot right after the
     * parent's parts.
     */
    @Override
    final int partCount() { return super.partCount() + 1; }
    
    @Override
    final RenderNode [] createPresentationParts() {
        RenderNode []res = super.createPresentationParts();
        res[super.partCount()] = createShapePart();
        return res;
    }
    
    /**
     * Builds the 3D polyline from the vertices, dropping consecutive duplicates. The fill is kept
     * only when there are at least three vertices and no non-adjacent edges intersect, checked
     * with the same pair test as hasSelfIntersection.
     */
    private RenderNode createShapePart() {
        final int nPoints = pointDx.length;
        
        Paint clr = (nPoints >= 3) ? fillPaint : null;
        final double [] bx = new double[nPoints];
        final double [] by = new double[nPoints];
        final double [] bz = new double[nPoints];
        int bPointsCount = 0;
        double brX, brY;
        brX = brY = Double.NaN;
        // consecutive duplicate vertices are skipped, y is inverted
        for (int i = 0; i < nPoints; i++) {
            if (pointDx[i] != brX || pointDy[i] != brY) {
                brX = pointDx[i];
                brY = pointDy[i];
                bx[bPointsCount] = pointDx[i];
                by[bPointsCount] = -pointDy[i];
                bz[bPointsCount] = 0;
                bPointsCount++;
            }
        }        
        // a self-intersecting outline is drawn without fill
        if (clr != null) {
            boolean simple = true;
                for (int i = 0, len=nPoints; i < len; ++i) {
                    double x = bx[i];
                    double y = by[i];
                    int j = (i + 1) % len;
                    double xx = bx[j];
                    double yy = by[j];
                    int stop = ( i != 0 ) ? len : (len-1);
                    for (j = i+2; j < stop; ++j) {
                        int k = ( j+1 ) % len;
                        if (Line2D.linesIntersect(x, y, xx, yy, bx[j], by[j], bx[k], by[k])) {
                            simple = false;
                            break;
                        }
                    }
                    if (!simple) {
                        break;
                    }
                }
            if (!simple) {
                clr = null;
            }
        }
        return new PolylineNode(this, nPoints, bx, by, bz, true, this.lineWidth, 0, linePaint, clr);
    }
    
    /**
     * When the fill-style flag is set, a freshly built shape part is passed to the renderer after
     * the parent's parts.
     */
    @Override
    final void drawFlagged(RenderVisitor renderer) {
        super.drawFlagged(renderer);
        if (hasFlags(FLAG_FILL_STYLE)) {
            renderer.visitNode(createShapePart());
        }
    }
}
