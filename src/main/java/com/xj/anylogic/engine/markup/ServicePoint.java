/*
 * Models a single service location with a facing angle, keeping its coordinates in the start
 * fields inherited from ServiceUnit and taking Z from the owner's ground later. getPosition fills
 * a caller-supplied Position, or a new one, with that location and facing. Drawing renders an
 * axis-aligned crosshair marker at the point and a direction chevron behind it.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class ServicePoint<Q extends QueueUnit> extends ServiceUnit<Q> {

    private static final long serialVersionUID = 8736258886338438515L;

    /**
     * A 1x1 square centred on the origin, drawn as the centre dot of the marker.
     */
    private static final Rectangle2D.Double markerRect = new Rectangle2D.Double(-.5, -.5, 1, 1);

    private static final int[] arrowX = {-5, 0, -5};
    private static final int[] arrowY = {-3, 0, 3};

    public ServicePoint(double x, double y, double orientation) {
        this(x, y, orientation, null);
    }

    public ServicePoint(double x, double y, double orientation, ServiceQueueChoicePolicy queueChoicePolicy) {
        super(x, y, orientation, queueChoicePolicy);
    }

    @Override
    final boolean isPoint() {
        return true;
    }

    public double getX() {
        return startX;
    }

    public double getY() {
        return startY;
    }

    public double getZ() {
        return startZ;
    }

    public double getOrientation() {
        return orientation;
    }

    /**
     * Reuses dst when given, to avoid allocation; vertical rotation is NaN, as in the ServiceLine
     * position methods.
     */
    public Position getPosition(Position dst) {
        if (dst == null) dst = new Position();
        dst.setLocation(startX, startY, startZ);
        dst.rotation = orientation;
        dst.verticalRotation = Double.NaN;
        return dst;
    }

    @Override
    final void drawUnit(Graphics2D g, AffineTransform transform) {
        GraphicsUtils.applyTransform(g, transform);

        g.setColor(((ServiceBase<?, ?>) owner).getServiceColor());
        g.translate(startX, startY);

        g.setStroke(GraphicsUtils.defaultStroke());
        // Circle of radius 3 plus four ticks from 4 to 7 units out along the axes, drawn before
        // the rotation so the marker never turns.
        g.drawOval(-3, -3, 6, 6);
        g.draw(markerRect);
        g.drawLine(4, 0, 7, 0);
        g.drawLine(-4, 0, -7, 0);
        g.drawLine(0, -4, 0, -7);
        g.drawLine(0, 4, 0, 7);

        // Rotating, then moving 12 units back, puts the chevron tip 12 units behind the point,
        // aimed along the orientation.
        g.rotate(orientation);
        g.translate(-12, 0);

        g.drawPolyline(arrowX, arrowY, arrowX.length);
    }
}
