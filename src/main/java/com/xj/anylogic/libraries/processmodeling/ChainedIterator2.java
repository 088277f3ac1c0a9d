/*
 * Yields every element of the first iterable, then of the second, and so on, as one iterator that
 * refuses removal. After each step, advance skips sources that are used up, so sourceIndex equals
 * sources.length exactly when nothing remains and hasNext only compares it.
 */
package com.xj.anylogic.libraries.processmodeling;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ChainedIterator2<E> implements Iterator<E> {
    private final Iterable<E>[] sources;
    private int sourceIndex;
    private Iterator<E> currentIterator;

    /**
     * Needs at least one source, because the first one is opened without checking the length.
     */
    public ChainedIterator2(Iterable<E>... sources) {
        this.sources = sources;
        this.sourceIndex = 0;
        currentIterator = this.sources[sourceIndex].iterator();
        advance();
    }

    @Override
    public final boolean hasNext() {
        return sourceIndex < sources.length;
    }
    @Override
    public final E next() {
        if (!hasNext()) throw new NoSuchElementException();
        E e = currentIterator.next();
        advance();
        return e;
    }

    private void advance() {
        while (sourceIndex < sources.length && !currentIterator.hasNext()) {
            sourceIndex++;
            currentIterator = sourceIndex < sources.length ? sources[sourceIndex].iterator() : null;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException(Messages.getMessage(Messages.iteratorUnsupportedError));
    }
}
