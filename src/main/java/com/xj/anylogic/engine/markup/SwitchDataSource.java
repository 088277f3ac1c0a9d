/*
 * Callback with one onToggle method that takes no arguments and returns nothing.
 */
package com.xj.anylogic.engine.markup;

public abstract interface SwitchDataSource {
  public void onToggle();
}
