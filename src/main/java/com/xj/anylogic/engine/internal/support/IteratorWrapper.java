package com.xj.anylogic.engine.internal.support;

import java.util.Iterator;

/**
 * Read-only view of an iterator: it passes the elements through and refuses to remove them, so
 * the collection can only be changed through its own methods. Nothing is scheduled by it, so
 * {@link #cancelScheduled()} has nothing to cancel.
 */
public final class IteratorWrapper<E> implements ResourceIterator<E> {

    private final Iterator<E> iterator;

    public IteratorWrapper(Iterator<E> iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public E next() {
        return iterator.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException(Messages.REMOVE_UNSUPPORTED);
    }

    @Override
    public void cancelScheduled() {
    }
}
