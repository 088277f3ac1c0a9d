/*
 * A polygonal area that acts as a queue unit with no capacity limit. Its agent list and size are
 * not stored here but obtained from a paired ServiceWArea. That area must be set through
 * setServiceArea before getPeds or size is called.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;

import java.awt.Paint;
import java.util.List;

public class QueueArea extends PolygonalNode implements QueueUnit {
    private static final long serialVersionUID = 2996535320653099260L;
    public QueueArea() {}
    
    public QueueArea(Agent owner, ShapeDrawMode mode, boolean visible, double x, double y, double z,
            double[] xs, double[] ys, Slope slope, Paint fillClr, Paint lineClr, double border, LineStyle lineStyle, 
            PositionChoiceMode posChoiceMode, Attractor... attractors)
    {
        super(owner, mode, visible, x, y, z, xs, ys, slope, fillClr, lineClr, border, lineStyle, posChoiceMode, attractors);
    }
    
    public QueueArea(Agent owner, ShapeDrawMode mode, boolean visible, double x, double y, double z,
            double[] xs, double[] ys, Paint fillClr, Paint lineClr, double border, LineStyle lineStyle, 
            PositionChoiceMode posChoiceMode, Attractor... attractors)
    {
        super(owner, mode, visible, x, y, z, xs, ys, fillClr, lineClr, border, lineStyle, posChoiceMode, attractors);
    }

    /**
     * Transient and handled by custom serialization; it is null until setServiceArea runs.
     */
    @AnyLogicCustomSerialization
    private transient ServiceWArea serviceArea;
    
    final void setServiceArea(ServiceWArea dual) {
        this.serviceArea = dual;
    }
    
    @Override
    public List<Agent> getPeds() {
        return serviceArea.getPeds(this);
    }

    @Override
    public int size() {
        return serviceArea.queueSize(this);
    }

    /**
     * Never limited, which matches capacity reporting Integer.MAX_VALUE.
     */
    @Override
    public boolean isCapacityLimited() {
        return false;
    }
    
    @Override
    public int capacity() {
        return Integer.MAX_VALUE;
    }
}
