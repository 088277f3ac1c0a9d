/*
 * Abstract Serializable Set over FilteredCollection; subclasses pass the wrapped set and its
 * element class upward.
 */
package com.xj.anylogic.engine.internal.support;

import java.io.Serializable;
import java.util.Set;

public abstract class SerializableSet<E> extends FilteredCollection<E> implements Serializable, Set<E>
{
  private static final long serialVersionUID = 8835844364289977023L;
  
  private SerializableSet(Set set)
  {
    super(set);
  }
  
  public SerializableSet(Set set, Class<?> objectClass)
  {
    super(set, objectClass);
  }
}
