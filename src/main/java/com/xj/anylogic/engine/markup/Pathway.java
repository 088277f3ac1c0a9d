/*
 * Describes a ground markup area made of straight line segments. Segments collect in a modifiable
 * list until checkOwner requires at least one and swaps in an unmodifiable view; after that,
 * addSegment catches the failure and reports that segments are locked. draw renders three layers
 * in order: a dashed black line through segment midpoints, a translucent gray polygon spanning the
 * segments, and each segment as a solid line in the line color. Hit testing always reports false.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class Pathway extends AbstractGroundMarkup implements GroundMarkup {
    public Pathway() {
        segments = new ArrayList<MarkupSegmentLine>();
    }

    public Pathway(Agent agent, ShapeDrawMode drawMode, boolean rotatable, Color lineColor, MarkupSegmentLine... segments) {
        super(agent, drawMode, rotatable);
        this.lineColor = lineColor;
        // The list is sized to the argument count before addSegment fills it.
        this.segments = new ArrayList<MarkupSegmentLine>(segments.length);
        for (MarkupSegmentLine s : segments)
            addSegment(s);
        initialize();
    }

    @Override
    final void setDefaults() {
        setLineColor(UtilitiesColor.red);
    }

    public void addSegment(MarkupSegmentLine value) {
        value.prepare();
        try {
            segments.add(value);
        } catch (UnsupportedOperationException e) {
            // the list is unmodifiable once the pathway is initialized
            createError(Messages.SEGMENTS_LOCKED);
        }
    }

    @Override
    final void checkOwner() {
        super.checkOwner();
        if (segments.isEmpty())
            createError(Messages.NO_SEGMENTS);
        // Wrapping comes after the empty check and freezes the segment set; getSegments hands out
        // this view.
        segments = Collections.unmodifiableList(segments);
    }

    public List<MarkupSegmentLine> getSegments() {
        // Callers receive the stored list itself, which is the unmodifiable wrapper once
        // checkOwner has run.
        requireInitialized();
        return segments;
    }

    public int getSegmentCount() {
        // Unlike getSegments, these two accessors do not require initialization.
        return segments.size();
    }

    public MarkupSegment getSegment(int n) {
        return segments.get(n);
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color value) {
        lineColor = value;
    }

    @Override
    public boolean contains(double x, double y) {
        // Any point reports false, so the pathway is never hit by this test.
        return false;
    }

    @Override
    public void draw(Panel p, Graphics2D g, AffineTransform parentXf, boolean checkInvisibleElements) {
        requireInitialized();
        if (!isVisibleWithin(checkInvisibleElements))
            return;
        else if (lineColor == null)
            return;

        GraphicsUtils.applyTransform(g, parentXf);

        // dashed center line
        Path2D path = new Path2D.Double();
        // One Path2D serves the center line and then, after reset, the shaded outline.
        g.setColor(Color.black);
        g.setStroke(dashedStroke);
        boolean firstSegment = true;
        for (MarkupSegmentLine s : segments) {
            if (firstSegment) {
                firstSegment = false;
                // Each segment adds its midpoint; a segment from (0,0) to (4,2) contributes (2,1).
                path.moveTo(midX(s), midY(s));
            } else
                path.lineTo(midX(s), midY(s));
        }
        g.draw(path);

        // shaded area: along the start points, then back along the end points
        g.setColor(shadeColor);
        path.reset();
        firstSegment = true;
        for (MarkupSegmentLine s : segments) {
            if (firstSegment) {
                firstSegment = false;
                path.moveTo(s.startX, s.startY);
            } else
                path.lineTo(s.startX, s.startY);
        }
        // Walking the end points backwards closes a single polygon: start points go forward and
        // end points come back. Two segments give s0.start, s1.start, s1.end, s0.end.
        for (ListIterator<MarkupSegmentLine> it = segments.listIterator(segments.size()); it.hasPrevious(); ) {
            MarkupSegmentLine s = it.previous();
            path.lineTo(s.endX, s.endY);
        }
        path.closePath();
        g.fill(path);

        g.setColor(lineColor);
        g.setStroke(solidStroke);
        Line2D.Double line = new Line2D.Double();
        for (MarkupSegmentLine s : segments) {
            line.setLine(s.startX, s.startY, s.endX, s.endY);
            g.draw(line);
        }
    }

    private static double midX(MarkupSegmentLine segment) {
        return (segment.startX + segment.endX) / 2;
    }

    private static double midY(MarkupSegmentLine segment) {
        return (segment.startY + segment.endY) / 2;
    }

    private List<MarkupSegmentLine> segments;
    private Color lineColor = UtilitiesColor.markupDefaultPedestrian;

    private static final long serialVersionUID = -8836002237402545997L;

    private static final Stroke solidStroke = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    /**
     * Width 1 with a dash pattern of 5 on and 5 off, and miter limit 4.
     */
    private static final Stroke dashedStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 4, new float[]{5, 5}, 0);
    /**
     * Gray at alpha 70 of 255 keeps the shading translucent over what lies beneath.
     */
    private static final Color shadeColor = new Color(128, 128, 128, 70);
}
