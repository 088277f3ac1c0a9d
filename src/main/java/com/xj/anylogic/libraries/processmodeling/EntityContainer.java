/*
 * Declares an agent container that can report how many entities it holds.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;

public interface EntityContainer<T extends Agent> {
    int size();
}
