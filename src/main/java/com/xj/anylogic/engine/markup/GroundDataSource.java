/*
 * Supplies the pedestrian agents that Ground reports through getPeds and size.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;

import java.util.Collection;

public interface GroundDataSource {
    Collection<Agent> getPeds();
    int size();
}
