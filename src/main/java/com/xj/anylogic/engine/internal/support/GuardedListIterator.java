/*
 * Wraps a ListIterator and forwards every read and every move to it, while remove, set and add
 * always throw UnsupportedOperationException carrying the LIST_NOT_MODIFIABLE text.
 */
package com.xj.anylogic.engine.internal.support;

import java.util.ListIterator;

/**
 * Read-only view of a list iterator: it moves both ways and refuses every change of the list.
 */
public final class GuardedListIterator<E> implements ListIterator<E> {

    private final ListIterator<E> iterator;

    public GuardedListIterator(ListIterator<E> iterator) {
        // The wrapped iterator is kept as is, so the two share one cursor: moving the wrapped
        // iterator elsewhere moves this view too.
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
    public boolean hasPrevious() {
        return iterator.hasPrevious();
    }

    @Override
    public E previous() {
        return iterator.previous();
    }

    @Override
    public int nextIndex() {
        return iterator.nextIndex();
    }

    @Override
    public int previousIndex() {
        return iterator.previousIndex();
    }

    @Override
    public void remove() {
        // Throws whether or not next or previous was called first, so the wrapped iterator's own
        // rules for remove never come into play.
        throw new UnsupportedOperationException(Messages.LIST_NOT_MODIFIABLE);
    }

    @Override
    public void set(E e) {
        throw new UnsupportedOperationException(Messages.LIST_NOT_MODIFIABLE);
    }

    @Override
    public void add(E e) {
        throw new UnsupportedOperationException(Messages.LIST_NOT_MODIFIABLE);
    }
}
