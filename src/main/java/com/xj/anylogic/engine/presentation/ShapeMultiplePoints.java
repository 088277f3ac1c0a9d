package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Path3D;
import com.xj.anylogic.engine.internal.drawing.PolylineNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;

import java.awt.Paint;
import java.awt.geom.Line2D;

/**
 * Base class for a graphic element that is defined by an ordered set of points.
 * <p>
 * Points may have <code>z</code> coordinates; the shape is filled only when it has at least three points, all of them
 * lie in the plane <code>z = 0</code> and its edges do not cross each other.
 * </p>
 */
abstract public class ShapeMultiplePoints extends ShapeLineFill implements Path3D {

    private static final long serialVersionUID = 1898241107462153550L;

    /**
     * Cached flag whether all points have zero <code>z</code> coordinate, <code>null</code> when unknown.
     */
    private transient Boolean planar = null;

    /**
     * Cached flag whether edges of the shape do not intersect, <code>null</code> when unknown.
     */
    private transient Boolean noCrossings = null;

    /**
     * Number of points
     */
    protected int nPoints = 3;

    /**
     * <code>x</code> coordinate of the point
     */
    protected double[] pointDx = {0, 50, 100};

    /**
     * <code>y</code> coordinate of the point
     */
    protected double[] pointDy = {0, 50, 0};

    /**
     * <code>z</code> coordinate of the point
     */
    protected double[] pointDz = {0, 0, 0};

    protected boolean closed = false;

    /**
     * Bumped on each point change so that a changed geometry can be detected by comparing
     * versions.
     */
    protected transient long version;

    /**
     * Changes the number of vertices that define the shape. The coordinate arrays are enlarged when needed.
     */
    public void setNPoints(int nPoints) {
        if (nPoints == this.nPoints) {
            return;
        }
        ++this.version;

        this.nPoints = nPoints;

        // The arrays only grow. When the count shrinks, the extra entries are kept and may
        // reappear, so both cached flags are reset. Grown slots start at 0.
        if (this.nPoints > this.pointDx.length) {
            double[] newPointDx = new double[this.nPoints];
            System.arraycopy(this.pointDx, 0, newPointDx, 0, this.pointDx.length);
            this.pointDx = newPointDx;
            double[] newPointDy = new double[this.nPoints];
            System.arraycopy(this.pointDy, 0, newPointDy, 0, this.pointDy.length);
            this.pointDy = newPointDy;
            double[] newPointDz = new double[this.nPoints];
            System.arraycopy(this.pointDz, 0, newPointDz, 0, this.pointDz.length);
            this.pointDz = newPointDz;
        }

        this.planar = null;
        this.noCrossings = null;
        addFlags(FLAG_IMAGE);
    }

    /**
     * Gets the number of vertices that define the shape.
     */
    @Override
    public int getNPoints() {
        return (this.nPoints);
    }

    /**
     * Changes the position of a given vertex.
     *
     * @param i  index of the vertex, starting at <code>0</code>
     * @param dx new coordinate of the vertex along the axis <var>OX</var>
     * @param dy new coordinate of the vertex along the axis <var>OY</var>
     */
    public void setPoint(int i, double dx, double dy) {

        if ((this.pointDx[i] == dx) && (this.pointDy[i] == dy)) {
            return;
        }
        ++this.version;

        this.pointDx[i] = dx;
        this.pointDy[i] = dy;

        this.noCrossings = null;
        addFlags(FLAG_IMAGE);
    }

    /**
     * Changes the position of a given vertex in 3D.
     *
     * @param i  index of the vertex, starting at <code>0</code>
     * @param dx new coordinate of the vertex along the axis <var>OX</var>
     * @param dy new coordinate of the vertex along the axis <var>OY</var>
     * @param dz new coordinate of the vertex along the axis <var>OZ</var>
     */
    public void setPoint(int i, double dx, double dy, double dz) {

        if (this.pointDx[i] == dx && this.pointDy[i] == dy && this.pointDz[i] == dz) {
            return;
        }
        ++this.version;

        this.pointDx[i] = dx;
        this.pointDy[i] = dy;

        this.noCrossings = null;

        // The old pointDz is read before it is overwritten. A non-zero dz makes the shape
        // non-planar at once. Only moving a non-zero z back to 0 forces a recheck.
        if (dz != 0) {
            this.planar = Boolean.FALSE;
        } else if (this.pointDz[i] != 0) {
            this.planar = null;
        }
        this.pointDz[i] = dz;

        addFlags(FLAG_IMAGE);
    }

    /**
     * Sets a new coordinate for the vertex along the axis <var>OX</var>.
     *
     * @param i  index of the vertex, starting at <code>0</code>
     * @param dx new coordinate of the vertex along the axis <var>OX</var>
     */
    public void setPointDx(int i, double dx) {
        if (this.pointDx[i] == dx) {
            return;
        }
        ++this.version;

        this.pointDx[i] = dx;

        this.noCrossings = null;
        addFlags(FLAG_IMAGE);
    }

    /**
     * Returns the <code>x</code> coordinate of the shape vertex.
     *
     * @param i point number
     */
    @Override
    public double getPointDx(int i) {
        return this.pointDx[i];
    }

    /**
     * Sets a new coordinate for the vertex along the axis <var>OY</var>.
     *
     * @param i  index of the vertex, starting at <code>0</code>
     * @param dy new coordinate of the vertex along the axis <var>OY</var>
     */
    public void setPointDy(int i, double dy) {
        if (this.pointDy[i] == dy) {
            return;
        }
        ++this.version;

        this.pointDy[i] = dy;

        this.noCrossings = null;
        addFlags(FLAG_IMAGE);
    }

    /**
     * Returns the <code>y</code> coordinate of a shape vertex.
     *
     * @param i point number
     */
    @Override
    public double getPointDy(int i) {
        return this.pointDy[i];
    }

    /**
     * Sets a new coordinate for the vertex along the axis <var>OZ</var>. A vertex with a non-zero <code>z</code>
     * coordinate makes the shape non-planar, and such a shape is not filled.
     *
     * @param i  index of the vertex, starting at <code>0</code>
     * @param dz new coordinate of the vertex along the axis <var>OZ</var>
     */
    public void setPointDz(int i, double dz) {
        if (this.pointDz[i] == dz) {
            return;
        }
        ++this.version;

        if (dz != 0) {
            this.planar = Boolean.FALSE;
        } else if (this.pointDz[i] != 0) {
            this.planar = null;
        }
        this.pointDz[i] = dz;

        addFlags(FLAG_IMAGE);
    }

    /**
     * Returns the <code>z</code> coordinate of a shape vertex.
     *
     * @param i point number
     */
    @Override
    public double getPointDz(int i) {
        return this.pointDz[i];
    }

    /**
     * Sets the flag indicating whether the shape is closed, i.e. whether its last and first vertices are connected.
     */
    public void setClosed(boolean closed) {
        if (this.closed == closed) {
            return;
        }
        ++this.version;
        this.closed = closed;
        this.noCrossings = null;
        addFlags(FLAG_IMAGE);
    }

    public boolean isClosed() {
        return this.closed;
    }

    @Override
    final protected Shape cloneWithGroup(ShapeGroup groupWrapper) {
        ShapeMultiplePoints s = (ShapeMultiplePoints) super.cloneWithGroup(groupWrapper);

        s.pointDx = new double[this.pointDx.length];
        System.arraycopy(this.pointDx, 0, s.pointDx, 0, this.pointDx.length);

        s.pointDy = new double[this.pointDy.length];
        System.arraycopy(this.pointDy, 0, s.pointDy, 0, this.pointDy.length);

        s.pointDz = new double[this.pointDz.length];
        System.arraycopy(this.pointDz, 0, s.pointDz, 0, this.pointDz.length);

        return s;
    }

    @Override
    final void fillChanged() {

        // When the fill is already known to be hidden, a new fill color cannot change the output.
        if (Boolean.FALSE.equals(this.planar) || Boolean.FALSE.equals(this.noCrossings)) {
            return;
        }

        addFlags(FLAG_IMAGE);
    }

    @Override
    final int getStateCount() {
        return super.getStateCount() + 1;
    }

    @Override
    final RenderNode[] createStates() {
        RenderNode[] states = super.createStates();
        // This fills the one extra slot that getStateCount adds after the superclass states.
        states[super.getStateCount()] = this.markRedraw();
        return states;
    }

    @Override
    final void emitChanges(RenderVisitor visitor) {
        super.emitChanges(visitor);
        if (this.hasFlags(FLAG_IMAGE)) {
            visitor.visitNode(this.markRedraw());
        }
    }

    private RenderNode markRedraw() {
        Paint fillWith;
        // Fewer than three points enclose no area, so only the line is drawn.
        fillWith = this.nPoints < 3 ? null : this.fillColor;

        if (fillWith != null) {
            if (this.planar == null) {
                boolean planar = true;

                for (int i = 0; planar && i < this.nPoints; ++i) {
                    planar &= this.pointDz[i] == 0d;
                }
                this.planar = planar;
            }

            if (!this.planar) {
                fillWith = null;
            }
        }

        double[] x = new double[this.nPoints];
        double[] y = new double[this.nPoints];
        double[] z = new double[this.nPoints];
        double a = Double.NaN;
        // NaN equals nothing, so the first point is always kept.
        double b = Double.NaN;

        // skip consecutive duplicate points, the y axis is flipped
        int k = 0;
        for (int i = 0; i < this.nPoints; ++i) {
            if (this.pointDx[i] != a || this.pointDy[i] != b) {
                a = this.pointDx[i];
                b = this.pointDy[i];
                x[k] = this.pointDx[i];
                y[k] = -this.pointDy[i];
                z[k] = this.pointDz[i];
                ++k;
            }
        }

        // For a closed shape a last point equal to the first is dropped. For example,
        // (0,0),(10,0),(0,0) leaves k = 2.
        if (this.closed && k >= 2) {
            if (x[0] == x[k - 1] && y[0] == y[k - 1]) {
                --k;
            }
        }

        // k is reused as a scratch index in the crossing test below, so the point count is
        // captured here first.
        int nPoints = k;

        if (fillWith != null) {
            if (this.noCrossings == null) {
                boolean noCrossings = true;

                // A triangle cannot cross itself. Only edges that share no vertex are tested, so
                // each edge is compared with edges starting two or more vertices later.
                if (nPoints > 3) {
                    double x1, y1, x2, y2;
                    int imax, k2;

                    outer:
                    for (int k1, i = 0; i < nPoints; ++i) {

                        x1 = x[i];
                        y1 = y[i];
                        k = (i + 1) % nPoints;
                        x2 = x[k];
                        y2 = y[k];

                        // For edge 0 the last edge is skipped because it ends at vertex 0. With 4
                        // points the pairs tested are 0-1/2-3 and 1-2/3-0.
                        imax = (i != 0) ? nPoints : nPoints - 1;

                        for (k2 = i + 2; k2 < imax; ++k2) {
                            k1 = (k2 + 1) % nPoints;
                            if (Line2D.linesIntersect(x1, y1, x2, y2, x[k2], y[k2], x[k1], y[k1])) {
                                noCrossings = false;
                                break outer;
                            }
                        }
                    }
                }

                this.noCrossings = noCrossings;
            }

            if (!this.noCrossings) {
                fillWith = null;
            }
        }

        return new PolylineNode(this, nPoints, x, y, z, this.closed, this.lineWidth, this.zHeight, this.lineColor, fillWith);
    }
}
