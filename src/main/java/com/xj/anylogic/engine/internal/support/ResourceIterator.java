/*
 * Iterator that also declares cancelScheduled for implementations to define.
 */
package com.xj.anylogic.engine.internal.support;

import java.util.Iterator;

public abstract interface ResourceIterator<E> extends Iterator<E>
{
  public abstract void cancelScheduled();
}
