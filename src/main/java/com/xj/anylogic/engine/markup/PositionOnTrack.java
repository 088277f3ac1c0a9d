/*
 * Marks one point on a railway track, given as a distance along it. The track and offset are set
 * before initialization; checkOwner then asks the track for the position at that offset and caches
 * its x, y and rotation, which the getters, contains and draw use afterwards. Aggregation is
 * delegated to the track's aggregator. Drawing shows a small circle at the point with two tick
 * lines at the cached rotation.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;

public class PositionOnTrack extends AbstractRailwayMarkup {
    private static final long serialVersionUID = 8506143208882019538L;

    /**
     * Transient, so default Java serialization skips it; the annotation marks it for the custom
     * serialization handling.
     */
    @AnyLogicCustomSerialization
    private transient RailwayTrack track;
    private double x;
    private double y;
    private double offset;
    private double rotation;
    
    private Paint color = UtilitiesColor.markupDefaultPointOnTrack;
    
    public PositionOnTrack() {}
    
    /**
     * The point on the track is set before initialize, because setPointOnTrack refuses an already
     * initialized object.
     */
    public PositionOnTrack(Agent owner, ShapeDrawMode mode, boolean visible, Paint color, RailwayTrack onTrack, double posOnTrack) {
        super(owner, mode, visible);
        this.color = color;
        setPointOnTrack(onTrack, posOnTrack);
        initialize();
    }
    
    @Override
    final void setDefaults() { 
        setColor(UtilitiesColor.red);
    }
    
    public void setPointOnTrack(RailwayTrack onTrack, double posOnTrack) {
        requireNotInitialized();
        if (onTrack == null) {createError("Argument 'track' is null");}
        track = onTrack;
        offset = posOnTrack;
    }

    @Override
    final void checkOwner() {
        super.checkOwner();
        if (track == null) {
            createError("Paremeter 'track' is not specified");
        }
        if (offset < 0 || offset > track.length()) {
            createError(String.format("Parameter 'offset' should be in the range [%s, %s]", 0, track.length()));
        }
        // The track's position at the offset is computed once, at initialization, and only its x,
        // y and rotation are kept.
        Position pos = track.getPositionAtOffset(offset, new Position());
        x = pos.x;
        y = pos.y;
        rotation = pos.rotation;
    }
    
    public RailwayTrack getTrack() {
        requireInitialized();
        return track;
    }
    
    @Override
    protected final AbstractMarkupAggregator getAggregator() {
        return getTrack().getAggregator();
    }
    
    public double getOffset() {
        requireInitialized();
        return offset;
    }
    
    public double getX() {
        requireInitialized();
        return x;
    }
    
    public double getY() {
        requireInitialized();
        return y;
    }
    
    public Paint getColor() {
        return color;
    }
    
    public void setColor(Paint clr) {
        color = clr;
    }

    /**
     * True only for an exact match with the cached point, with no tolerance.
     */
    @Override
    public boolean contains(double x, double y) {
        if (x == this.x && y == this.y) return true;
        return false;
    }
    
    @Override
    public void draw(Panel panel, Graphics2D g, AffineTransform transform, boolean weakFlag) {
        if (!isVisibleWithin(weakFlag)) {
            return;
        }
        // Draws a radius-3 circle at the point, then two lines with tick lengths 8 and -8 at the
        // cached rotation.
        double radius = 3;
        GraphicsUtils.drawOval(panel, g, transform, x, y, 0, 1, 1, color, null, radius, radius, 1, LineStyle.LINE_STYLE_SOLID);
        float tick = 8;
        double dx = 0;
        GraphicsUtils.drawLine(g, transform, x, y, rotation,  1, 1, color, dx, tick, 1, LineStyle.LINE_STYLE_SOLID);
        GraphicsUtils.drawLine(g, transform, this.x, this.y, this.rotation,  1, 1, color, dx, -tick, 1, LineStyle.LINE_STYLE_SOLID);
    }
}
