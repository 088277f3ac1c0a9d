/*
 * Exposes the entity agent that a resource unit task is working for.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;

public interface ResourceUnitEntityTask {
  Agent getEntity();
}
