/*
 * Base class for network nodes. It keeps the list of paths connected at the node, a fill paint,
 * and a cached transfer distance used when exactly two paths meet. checkOwner, run once by
 * initialize, trims the path list and computes that cache; afterwards, distance queries return the
 * cached value whatever paths are passed in. Transfer positions interpolate between the ends of
 * two paths that touch this node. Fill changes set flags, which drawFlagged turns into a fill
 * render node on the next 3D update.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.TextureFillNode;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.Texture;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Map;

public abstract class Node extends NetworkMarkupElement implements AnimationStaticLocationProvider {
    private static final long serialVersionUID = 9183594137897016975L;
    /**
     * Paths that have an end at this node; order matters to getOtherConnection.
     */
    ArrayList<Path> paths = new ArrayList<>();
    NodeType type;
    /**
     * -1 means not cached; computed in checkOwner only when exactly two paths meet.
     */
    double transferDistance = -1;
    Paint fillPaint = null;
    Node previousNode;
    Node nextNode;
    double cachedX = -1;
    double cachedY = -1;
    double cachedWidth = -1;
    double cachedHeight = -1;
    private Map<Node, SimpleDirection> directions;

    public Node() {
    }

    public Node(Agent agent, ShapeDrawMode drawMode, boolean enabled, Paint fillPaint) {
        super(agent, drawMode, enabled);
        this.fillPaint = fillPaint;
    }

    /**
     * Called by createError, so building any error for a node also sets a red fill and flags a
     * fill update.
     */
    @Override
    final void setDefaults() {
        this.setFillColor(UtilitiesColor.red);
    }

    final void addPath(Path path) {
        this.paths.add(path);
    }

    final boolean removePath(Path path) {
        return this.paths.remove(path);
    }

    /**
     * Trace with two paths: transferDistance is still -1 at this point, so getTransferDistance
     * measures the geometry, and the result becomes the cache. With any other path count, it stays
     * -1.
     */
    @Override
    void checkOwner() {
        super.checkOwner();
        this.paths.trimToSize();
        this.transferDistance = this.paths.size() == 2
                ? this.getTransferDistance(this.paths.get(0), this.paths.get(1)) : -1;
    }

    public abstract double getZ();

    public final int getConnectionsCount() {
        return this.paths.size();
    }

    public final Path getConnection(int i) {
        return this.paths.get(i);
    }

    public final double getTransferDistance(Path path1, Path path2) {
        return computeTransferDistance(path1, path2, null, null);
    }

    /**
     * A cached value (0 or more) is returned for any pair of paths. Otherwise, each path
     * contributes the end that touches this node: its start point if this node is its source, else
     * its end point. The 2D distance between those points is returned. For example, ends at (0,0)
     * and (3,4) give 5. The reusable points are passed on to the path getters.
     */
    double computeTransferDistance(Path path1, Path path2, Point reusable1, Point reusable2) {
        if (this.transferDistance >= 0) {
            return this.transferDistance;
        } else {
            return (path1.getSource() == this ? path1.getStartPoint(reusable1) : path1.getEndPoint(reusable1))
                    .distance2D(path2.getSource() == this ? path2.getStartPoint(reusable2) : path2.getEndPoint(reusable2));
        }
    }

    /**
     * Returns the first path unless it is the given one; in that case it returns the second, or
     * null if there is only one path. An empty list throws from get(0). With three paths, passing
     * the third one returns the first.
     */
    final Path getOtherConnection(Path connection) {
        var con = this.paths.get(0);
        return connection != con
                ? con
                : this.paths.size() == 1 ? null : this.paths.get(1);
    }

    public abstract void setLineColor(Color color);

    public abstract void setLineColor(Paint pattern);

    public abstract Color getLineColor();

    public abstract Texture getLineTexture();

    public void setFillColor(Color color) {
        this.setFillColor((Paint) color);
    }

    /**
     * Both the Color overload and this one end here; they set the fill-color and fill-style bits
     * for the next 3D flush.
     */
    public void setFillColor(Paint pattern) {
        this.fillPaint = pattern;
        this.addFlags(FLAG_FILL_COLOR);
        this.addFlags(FLAG_FILL_STYLE);
    }

    /**
     * Null when the fill is a Texture or unset.
     */
    public Color getFillColor() {
            return this.fillPaint instanceof Color ? (Color) this.fillPaint : null;
    }

    public Texture getFillTexture() {
            return this.fillPaint instanceof Texture ? (Texture) this.fillPaint : null;
    }

    /**
     * Starts at path1's end at this node and moves a fraction percent of the way to path2's end.
     * For example, from (0,0) to (10,0) with percent 0.3, the result is x=3, y=0, and rotation
     * atan2(0,10)=0, or π when not forward. z is the node's Z plus the network's Z. A null retVal
     * is replaced with a new Position.
     */
    public Position getTransferPositionByPercent(Path path1, Path path2, double percent,
                                                 boolean forward, Position retVal) {
        if (retVal == null) {
            retVal = new Position();
        }
        if (path1.getSource() == this) {
            path1.getStartPoint(retVal);
        } else {
            path1.getEndPoint(retVal);
        }
        // Start coordinates are copied out because retVal is overwritten by the second endpoint
        // read.
        double sX = retVal.x;
        double sY = retVal.y;
        if (path2.getSource() == this) {
            path2.getStartPoint(retVal);
        } else {
            path2.getEndPoint(retVal);
        }
        double dX = retVal.x - sX;
        double dY = retVal.y - sY;
        retVal.x = sX + percent * dX;
        retVal.y = sY + percent * dY;
        retVal.z = this.getZ();
        retVal.rotation = Math.atan2(dY, dX);
        if (!forward) {
            retVal.rotation += Math.PI;
        }
        retVal.verticalRotation = 0;
        this.offsetByNetworkZ(retVal);
        return retVal;
    }

    final RenderNode createFillPart() {
        return new TextureFillNode(this, TextureFillNode.FillKind.FILL_COLOR, this.fillPaint);
    }

    /**
     * Adds a fill node only when FLAG_FILL_COLOR is set; FLAG_FILL_STYLE is not checked here.
     */
    @Override
    void drawFlagged(RenderVisitor g3d) {
        super.drawFlagged(g3d);
        if (this.hasFlags(FLAG_FILL_COLOR)) {
            g3d.visitNode(this.createFillPart());
        }
    }
}
