/*
 * A thread that can report the Engine it belongs to; subclasses supply the engine.
 */
package com.xj.anylogic.engine.internal.support;

import com.xj.anylogic.engine.Engine;

public abstract class EngineThread extends Thread {

    public abstract Engine getEngine();
}
