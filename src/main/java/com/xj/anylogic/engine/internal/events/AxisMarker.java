package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import com.xj.anylogic.engine.presentation.Object3DAxisOrder;

/**
 * Inside a group event: axis order of a loaded 3D object and whether it may use shaders.
 */
public class AxisMarker extends SceneEvent {
    public final Object3DAxisOrder order;
    public final boolean enabled;

    public AxisMarker(Element3DHolder element, Object3DAxisOrder order, boolean enabled) {
        super(element);
        this.order = order;
        this.enabled = enabled;
    }

    @Override
    public void apply(PresentationComponent component) {
    }
}
