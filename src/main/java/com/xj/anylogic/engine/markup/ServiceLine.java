/*
 * Models a straight service segment from a start point to the point reached by adding the deltas,
 * facing the atan2 angle of those deltas. Positions along the segment are linear interpolations
 * between start and end, including elevation, taken either forward from the start or in reverse
 * from the end, where the reverse facing is turned by pi. Both end heights come from the owner's
 * ground in updateElevation, so Z values in returned positions hold only after that call. Drawing
 * reads the owner as a ServiceWLine to decide whether to add a reverse arrow.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

public class ServiceLine extends ServiceUnit<QueuePath> {

    private static final long serialVersionUID = -1827383159507941207L;

    private double endX;
    private double endY;
    private double endZ;
    /**
     * Cached Euclidean length of the deltas; the offset methods divide by it, so the constructor
     * insists it is positive.
     */
    private double lineLength;

    /**
     * Chevron with its tip at x=-5, pointing along +x, drawn just before the start in the rotated
     * frame.
     */
    private static final int[] arrowX = {-10, -5, -10};
    private static final int[] arrowY = {-3, 0, 3};

    /**
     * Mirrored chevron with its tip at x=5, pointing along -x; it is drawn after a shift to the
     * line's end.
     */
    private static final int[] reverseArrowX = {10, 5, 10};
    private static final int[] reverseArrowY = {-3, 0, 3};

    private final static BasicStroke lineStroke =
        new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 4f);

    public ServiceLine(double startX, double startY, double deltaX, double deltaY) {
        this(startX, startY, deltaX, deltaY, null);
    }

    public ServiceLine(double startX, double startY, double deltaX, double deltaY, ServiceQueueChoicePolicy queueChoicePolicy) {
        // Orientation is measured from the deltas, e.g. deltas (0, 10) give pi/2.
        super(startX, startY, Math.atan2(deltaY, deltaX), queueChoicePolicy);
        endX = startX + deltaX;
        endY = startY + deltaY;
        lineLength = Utilities.getLength(deltaX, deltaY);
        // The negated test rejects zero length, as with deltas (0, 0), and also NaN, which a plain
        // "<= 0" test would let through.
        if (!(lineLength > 0)) throw EngineHelpers.throwRuntime(Messages.LINE_LENGTH_NOT_POSITIVE);
    }

    @Override
    final boolean isPoint() {
        return false;
    }

    @Override
    final void updateElevation() {
        super.updateElevation();
        // Needs the owner set to a ServiceBase with a ground; startZ is filled by the base call
        // just before.
        endZ = ((ServiceBase<?, ?>) owner).getGround().getZ(endX, endY);
    }

    public double getStartX() {
        return startX;
    }

    public double getStartY() {
        return startY;
    }

    public double getStartZ() {
        return startZ;
    }

    public double getForwardOrientation() {
        return orientation;
    }

    public double getEndX() {
        return endX;
    }

    public double getEndY() {
        return endY;
    }

    public double getEndZ() {
        return endZ;
    }

    /**
     * The reverse direction runs from end to start, so the facing is the forward angle plus pi.
     */
    public double getReverseOrientation() {
        return orientation + Math.PI;
    }

    public Position getForwardStartPosition(Position dst) {
        if (dst == null) dst = new Position();
        dst.setLocation(startX, startY, startZ);
        dst.rotation = orientation;
        dst.verticalRotation = Double.NaN;
        return dst;
    }

    public Position getReverseStartPosition(Position dst) {
        if (dst == null) dst = new Position();
        dst.setLocation(endX, endY, endZ);
        dst.rotation = getReverseOrientation();
        dst.verticalRotation = Double.NaN;
        return dst;
    }

    public Position getForwardPositionByOffset(double offset, Position dst) {
        if (dst == null) dst = new Position();
        // Turns a distance along the line into a fraction of it, e.g. offset 5 on a 20-long line
        // gives 0.25, a quarter of the way from start to end; offsets outside 0..length are not
        // clamped and land beyond the ends.
        double normalized = offset / lineLength;
        dst.setLocation(
            startX + normalized * (endX - startX),
            startY + normalized * (endY - startY),
            startZ + normalized * (endZ - startZ)
        );
        dst.rotation = orientation;
        dst.verticalRotation = Double.NaN;
        return dst;
    }

    public Position getReversePositionByOffset(double offset, Position dst) {
        if (dst == null) dst = new Position();
        // Same interpolation measured from the end, so offset 0 gives the end point and offset
        // lineLength gives the start.
        double normalized = offset / lineLength;
        dst.setLocation(
            endX + normalized * (startX - endX),
            endY + normalized * (startY - endY),
            endZ + normalized * (startZ - endZ)
        );
        dst.rotation = getReverseOrientation();
        dst.verticalRotation = Double.NaN;
        return dst;
    }

    public double length() {
        return lineLength;
    }

    @Override
    final void drawUnit(Graphics2D g, AffineTransform transform) {
        GraphicsUtils.applyTransform(g, transform);

        g.setColor(((ServiceBase<?, ?>) owner).getServiceColor());
        g.translate(startX, startY);
        g.rotate(orientation);

        g.setStroke(lineStroke);
        // After the translate and rotate, the segment lies on the x axis from 0 to lineLength.
        g.draw(new Line2D.Double(0, 0, lineLength, 0));

        g.setStroke(GraphicsUtils.defaultStroke());
        g.drawPolyline(arrowX, arrowY, arrowX.length);

        // The reverse arrow appears only for bidirectional linear owners; shifting by lineLength
        // places it just past the end, pointing back toward the start in the reverse queue color.
        if (((ServiceWLine<?>) owner).getType() == ServiceWLineType.SERVICE_TYPE_LINEAR && ((ServiceWLine<?>) owner).isBidirectional()) {
            g.translate(lineLength, 0);
            g.setColor(((ServiceWLine<?>) owner).getReverseQueueColor());
            g.drawPolyline(reverseArrowX, reverseArrowY, reverseArrowX.length);
        }
    }
}
