package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.ResourceIterator;
import com.xj.anylogic.engine.internal.support.TrackedArrayList;

import java.util.Iterator;

public class AgentArrayList<E extends Agent> extends AgentList<E> {
    private static final long serialVersionUID = -2133625258338586328L;

    private final TrackedArrayList<E> items;

    // Cache of the last looked-up element and its index; not serialized.
    private transient java.lang.Object lastQueried = null;
    private transient int lastIndex;

    /**
     * Creates a new list owned by {@code owner}.
     * @param owner the owner agent
     */
    public AgentArrayList(Agent owner) {
        super(owner);
        items = new TrackedArrayList<>();
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void _add(E e) {
        // Nulls are rejected so the list never holds one, which random() relies on when it calls
        // into the first element.
        if (e == null) {
            throw new IllegalArgumentException(Messages.NULL_AGENT);
        }
        items.add(e);
        if (lastIndex < 0) {
            // a cached miss may no longer hold
            lastQueried = null;
        }
    }

    /**
     * Removes the given agent from this list.
     * @param o the element to remove
     * @return true if the list changed as a result of the call
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public boolean _remove(Agent o) {
        final int idx = indexOf(o);
        if (idx < 0) {
            return false;
        }
        // Removal shifts later elements left by one, so a cached index at or after idx would name
        // the wrong element.
        if (idx <= lastIndex) {
            // the cached index is no longer valid
            lastQueried = null;
        }
        items.remove(idx);
        return true;
    }

    @Override
    final Agent[] toArray() {
        return items.toArray(new Agent[items.size()]);
    }

    /**
     * Gets the element with the index {@code i}.
     * @return the element at the position {@code i} in this list
     */
    @Override
    public E get(int i) {
        return items.get(i);
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }

    @Override
    final ResourceIterator<E> createIterator() {
        return items.trackingIterator();
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Caches the last lookup. Repeating it, or asking for the element right after or before it,
     * skips the indexOf scan; neighbours are matched by identity. A miss is cached as -1.
     */
    @Override
    final int indexOf(java.lang.Object element) {
        if (lastQueried == null) {
            lastQueried = element;
            lastIndex = items.indexOf(element);
        } else if (lastQueried != element) {
            final int nextIdx = lastIndex + 1;
            // check the neighbours of the last found index first
            if (nextIdx < items.size() && items.get(nextIdx) == element) {
                lastIndex = nextIdx;
            } else {
                final int prevIdx = lastIndex - 1;
                if (prevIdx >= 0 && items.get(prevIdx) == element) {
                    lastIndex = prevIdx;
                }
                // fall back to general algorithm
                else {
                    lastIndex = items.indexOf(element);
                }
            }
            lastQueried = element;
        }
        return lastIndex;
    }

    @Override
    public E random() {
        final int size = items.size();
        if (size == 0) {
            return null;
        }
        // Draws an index in 0..size-1 with the first element's uniform_discr; the size check above
        // guarantees get(0) exists.
        int index = items.get(0).uniform_discr(0, size -1);
        return items.get(index);
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
