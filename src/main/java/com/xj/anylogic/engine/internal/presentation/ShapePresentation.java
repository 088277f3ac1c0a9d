package com.xj.anylogic.engine.internal.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Presentable;

/**
 * Presentation element which knows the presentable it belongs to.
 */
@AnyLogicInternalAPI
public interface ShapePresentation extends Element3DHolder {

    /**
     * Sets instance it's parent container.
     *
     * @param container parent container.
     */
    @AnyLogicInternalAPI
    public void setContextReference_xjal(Presentable container);

    /**
     * Returns context object contains this instance.
     *
     * @return context object contains this instance.
     */
    public Presentable getPresentable();
}
