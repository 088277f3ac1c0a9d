/*
 * Pauses the engine at a scheduled model time when the user asks for a pause. The engine holds at
 * most one pending request in auxiliaryAgent, and scheduling a new one cancels the old.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

import java.util.Date;

final class UserRequestEvent extends EventOriginator {
  private static final long serialVersionUID = 5351176749872092601L;

  private final Engine engine;

  UserRequestEvent(Engine engine) {
    super(null);
    this.engine = engine;
  }

  @Override
  @AnyLogicInternalAPI
  final void execute() {
    super.execute();

    // The slot is cleared only if it still holds this event.
    if (engine.auxiliaryAgent == this)
      engine.auxiliaryAgent = null;

    engine.suppressNextOnChange();
    engine.pause();
  }

  @Override
  final Engine engine() {
    return this.engine;
  }

  @Override
  public final String getName() {
    return String.format("User's %s request", Messages.PAUSE);
  }

  @Override
  public final String getFullName() {
    return getName();
  }

  @Override
  protected final void scheduleAtTime(double time) {
    // A time before the current time, or NaN, is raised to the current time.
    if (!(time >= engine.time()))
      time = engine.time();

    if (engine.auxiliaryAgent != null)
      engine.auxiliaryAgent.cancelScheduled();

    engine.auxiliaryAgent = this;

    super.scheduleAtTime(time);
  }

  @Override
  protected final void scheduleAt(Date date) {
    this.scheduleAtTime(engine.dateToTime(date));
  }
}
