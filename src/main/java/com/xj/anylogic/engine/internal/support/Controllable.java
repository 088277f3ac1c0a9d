/*
 * Contract for something that can be started, stopped, checked for running, and reset.
 */
package com.xj.anylogic.engine.internal.support;

public interface Controllable
{
  public void start();
  public void stop();
  public boolean isRunning();
  public void reset();
}
