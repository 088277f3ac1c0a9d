package com.xj.anylogic.engine.internal.presentation;

import com.bbn.openmap.layer.shape.areas.AreaHandler;
import com.bbn.openmap.layer.shape.areas.AreaShapeLayer;

import java.util.Properties;

/**
 * Overrides standard openmap area shape layer in order to use
 * {@link PoliticalAreaHandler} as its area handler.
 */
public final class PoliticalAreaLayer extends AreaShapeLayer {

    private static final long serialVersionUID = -1807449527919960084L;

    /**
     * Set the parameters of the layer, from a property file.
     *
     * @param prefix a token to prepend to a property,  ex: prefix.lineColor.
     * @param props  a Properties object that hopefully contains the properties
     */
    @Override
    public final void setProperties(String prefix, Properties props) {
        super.setProperties(prefix, props);
        // Replaces the handler the superclass made, so afterwards getAreas returns a
        // PoliticalAreaHandler. props are applied again to the new handler.
        areas = new PoliticalAreaHandler(spatialIndex, drawingAttributes);
        areas.setProperties(prefix, props);
    }

    /**
     * Return the area handler instance.
     *
     * @return PoliticalAreaHandler
     */
    public final PoliticalAreaHandler getPoliticalAreas() {
        // Relies on setProperties having installed the handler.
        return (PoliticalAreaHandler) super.getAreas();
    }

    @Override
    public final AreaHandler getAreas() {
        return (PoliticalAreaHandler) super.getAreas();
    }

}
