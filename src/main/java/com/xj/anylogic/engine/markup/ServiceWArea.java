/*
 * Service whose units are points and whose single queue is an area. Setting the area links it back
 * to this service, and the constructor initializes only after the area is set. Default settings
 * and ground registration are passed on to the area, and checkOwner fails when no area was given.
 * getQueues reports a one-element list holding the area. Drawing paints the units when a service
 * color is set, then always the area.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.List;

public class ServiceWArea extends ServiceBase<ServicePoint<QueueArea>, QueueArea> {

    private static final long serialVersionUID = 8354954193763684534L;

    /**
     * The only queue; it must be set before initialization.
     */
    private QueueArea queueArea;

    public ServiceWArea() {
    }

    public ServiceWArea(Agent owner, ShapeDrawMode drawMode, boolean simpleShape, QueueArea area,
                        ServicePoint<QueueArea>[] points, Color color) {
        super(owner, drawMode, simpleShape, points, color);
        // Must come before initialize(), because setQueueArea calls requireNotInitialized.
        setQueueArea(area);
        initialize();
    }

    @Override
    final void setDefaults() {
        super.setDefaults();
        // Null-guarded because the no-argument constructor leaves the area unset.
        if (queueArea != null) queueArea.setDefaults();
    }

    @Override
    final void checkOwner() {
        super.checkOwner();
        // Configuration is rejected when no area has been given.
        if (queueArea == null) throw createFormattedError(Messages.PARAMETER_NOT_SET, "area");
    }

    @Override
    final void setGround(Ground ground) {
        super.setGround(ground);
        // The area joins the same ground as the service, if it is already set.
        if (queueArea != null) getGround().add(queueArea);
    }

    public void setQueueArea(QueueArea queueArea) {
        requireNotInitialized();
        this.queueArea = queueArea;
        this.queueArea.setServiceArea(this);
    }

    public QueueArea getQueueArea() {
        return queueArea;
    }

    @Override
    public List<QueueArea> getQueues() {
        requireInitialized();
        // A single-element list built on each call; callers get the area through it only after
        // initialization.
        return Collections.singletonList(getQueueArea());
    }

    @Override
    public void draw(Panel panel, Graphics2D g, AffineTransform transform, boolean modelDrawModeSimple) {
        requireInitialized();
        if (!isVisibleWithin(modelDrawModeSimple)) return;
        // A null service color skips the units but still draws the area below.
        if (serviceColor != null) {
            g.setColor(serviceColor);
            for (ServicePoint<QueueArea> service : services) {
                service.drawUnit(g, transform);
            }
        }

        queueArea.draw(panel, g, transform, modelDrawModeSimple);
    }
}
