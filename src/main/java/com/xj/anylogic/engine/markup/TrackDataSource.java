/*
 * Read access to the cars on a track: emptiness, count, first, last, by index or as a list, and
 * free space in either direction.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;

import java.util.List;

public abstract interface TrackDataSource {
  public boolean isEmpty();

  public int getNCars();

  public Agent getFirstCar();

  public Agent getLastCar();

  public Agent getCar(int index);

  public List< Agent> getCars();

  public double getFreeSpace(boolean forward);

}
