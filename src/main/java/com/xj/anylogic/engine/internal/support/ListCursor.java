/*
 * Combines ResourceIterator with ListIterator, so one object can move both ways through a list.
 */
package com.xj.anylogic.engine.internal.support;

import java.util.ListIterator;

public interface ListCursor<E> extends ResourceIterator<E>, ListIterator<E> {
}
