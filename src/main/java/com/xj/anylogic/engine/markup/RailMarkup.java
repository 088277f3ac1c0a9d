package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

/**
 * This interface defines the set of methods used to implement a particular markup unit, like
 * {@link RailwayTrack}, {@link RailwaySwitch}, {@link PositionOnTrack}.
 */
public interface RailMarkup {

    /**
     * Gets the {@link RailwayNetwork} associated with this {@code RailMarkup} unit, a collection
     * of tracks and switches.
     * @return the {@code RailwayNetwork}, a collection of tracks and switches
     */
    RailwayNetwork getRailYard();

    /**
     * This method is called when the rail yard which the unit belongs to is being completed, i.e.,
     * from the {@link RailwayNetwork#initialize()} method.
     */
    @AnyLogicInternalAPI
    void onRailYardInitialized();
}
