/*
 * Stores agents without duplicates in insertion order on top of a LinkedHashSet, and adds
 * positional access by index. get(int) and indexOf keep small caches of the last position walked
 * and the last object searched for, and _add and _remove drop both caches. Iterators made by
 * createIterator register themselves in a shared set so that _add and _remove can notify them,
 * letting a walk continue across changes to the set. iterator() instead hands out a wrapped plain
 * iterator that gets no such notification.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.IteratorWrapper;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.internal.support.ResourceIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class AgentLinkedHashSet<E extends Agent> extends AgentList<E> {

    private static final long serialVersionUID = 2842716364488022989L;
    /**
     * Insertion order defines the indices used by get and indexOf; adding an agent that is already
     * present changes nothing.
     */
    private final Set<E> elements;
    /**
     * Created by the first LiveIterator; an iterator stays registered until its cancelScheduled is
     * called, and the set is null again after deserialization because it is transient.
     */
    private transient Set<LiveIterator> iterators;

    // cache of the last position reached by get(int)
    private transient Iterator<E> cachedIterator;
    /**
     * -1 means no cached position; otherwise cachedIterator has just returned cachedElement, which
     * sits at cachedIndex.
     */
    private transient int cachedIndex = -1;
    private transient E cachedElement;
    // cache of the last indexOf query
    private transient Object lastQueried = null;
    private transient int lastIndex;
    /**
     * Format string filled by String.format with a second packed text whenever a LiveIterator
     * cannot resume its walk.
     */
    private static final String messageFormat = new PackedString(new long[]{-5362159816552458456L,
            6742985959419997346L, 3073800010397631357L, 2863774643726713315L, -456995097733749672L,
            6177086654563977480L, 3067619971679870574L, 1363491207712017846L, -767942772708431866L}).toString();

    public AgentLinkedHashSet(Agent owner) {
        super(owner);
        this.elements = new LinkedHashSet<>();
    }

    /**
     * Returns <code>true</code> if this collection contains the specified
     * element.
     *
     * @param o element whose presence in this collection is to be tested
     * @return <code>true</code> if this collection contains the specified
     * element
     */
    @Override
    public boolean contains(Object o) {
        return elements.contains(o);
    }

    @Override
    public boolean isEmpty() {
        return elements.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        // Not registered in iterators, so it is never invalidated; the LinkedHashSet iterator
        // underneath is fail-fast on structural change.
        return new IteratorWrapper<>(elements.iterator());
    }

    @Override
    final ResourceIterator<E> createIterator() {
        // Each call registers a new live iterator, so the caller must call cancelScheduled when
        // done, as AgentList.onChange does in its finally block.
        return new LiveIterator();
    }

    @Override
    public int size() {
        return elements.size();
    }

    /**
     * Returns the agent at the given position in insertion order.
     * Sequential forward access reuses the iterator of the previous call.
     *
     * @param index index of the agent
     * @return the agent at the given index
     */
    @Override
    public E get(int index) {
        int s = elements.size();
        if (index < 0 || index >= s) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + s);
        }

        Iterator<E> iter;
        E element;
        int pos = cachedIndex;
        // continue from the cached position when walking forward
        if (pos != -1 && index >= pos && (iter = cachedIterator) != null
                && (element = cachedElement) != null) {
            for (int i = pos; i < index; i++) {
                element = iter.next();
            }
            if (pos == cachedIndex) {
                cachedIndex = index;
                cachedElement = element;
                return element;
            }
        }
        // The cache is dropped before the fresh walk and refilled only once the walk has
        // succeeded.
        cachedIndex = -1;
        iter = elements.iterator();
        for (int i = 0; i < index; i++) {
            iter.next();
        }
        // The cached iterator is left just past index, so the next forward call resumes from
        // there.
        element = iter.next();
        cachedElement = element;
        cachedIterator = iter;
        cachedIndex = index;
        return element;
    }

    @Override
    final int indexOf(Object object) {
        // Objects are compared by identity, not equals(). Asking again for the same object returns
        // the stored answer without a scan. Every _add and _remove clears this cache.
        if (object == lastQueried) {
            return lastIndex;
        }

        // An object that get just returned takes its index from that cache without a scan;
        // otherwise a linear scan runs, and -1 is stored and returned when the object is absent.
        if (object == cachedElement) {
            lastIndex = cachedIndex;
        } else {
            lastIndex = -1;
            int c = 0;
            for (Agent a : this.elements) {
                if (a == object) {
                    lastIndex = c;
                    break;
                }
                c++;
            }
        }
        lastQueried = object;
        return lastIndex;
    }

    /**
     * adds the agent and invalidates the open iterators
     *
     * @param e the agent added to this container.
     * @throws IllegalArgumentException if the agent is null
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public void _add(E e) {
        if (e == null) {
            throw new IllegalArgumentException(Messages.NULL_AGENT);
        }

        // Any change to the set makes the LinkedHashSet iterator held in cachedIterator fail, and
        // an object earlier reported as -1 may now be present, so both caches are cleared.
        cachedIndex = -1;
        cachedElement = null;
        cachedIterator = null;
        lastQueried = null;
        boolean added;
        // Live iterators are told only when the set really grew; invalidate just drops their
        // underlying iterator, which is rebuilt and moved past the last returned element on next
        // use.
        if ((added = elements.add(e)) && iterators != null) {
            for (LiveIterator i : iterators) {
                i.invalidate();
            }
        }

        cachedIndex = -1;
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean _remove(Agent e) {
        // Position caches are cleared unconditionally, but the indexOf answer only when an element
        // was really removed, because only then do later indices shift.
        cachedIndex = -1;
        cachedElement = null;
        cachedIterator = null;

        boolean removed;
        if (removed = elements.remove(e)) {
            lastQueried = null;
            if (iterators != null) {
                for (LiveIterator i : iterators) {
                    // Lets each live iterator adjust its markers if the removed agent is one it
                    // has just returned.
                    i.onRemoved(e);
                }
            }
        }

        cachedIndex = -1;
        return removed;
    }

    @Override
    Agent[] toArray() {
        return elements.toArray(new Agent[elements.size()]);
    }

    @Override
    public String toString() {
        return elements.toString();
    }

    /**
     * Transient ints come back as 0, so cachedIndex must be reset to the -1 "no cache" marker;
     * iterators stays null until a live iterator is created.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        cachedIndex = -1;
    }

    /**
     * Iterator that survives modifications of the set: after a change it
     * re-creates the underlying iterator and continues after the last returned element.
     */
    private final class LiveIterator implements ResourceIterator<E> {

        private com.xj.anylogic.engine.AgentLinkedHashSet set;
        /**
         * Null means the underlying iterator must be rebuilt by ensureIterator before use.
         */
        private Iterator<E> iterator;
        // "this" in current/previous means that no element has been returned yet
        private Object current, previous;

        /**
         * Registers itself with the enclosing set, creating the registry on first use.
         */
        public LiveIterator() {
            this.set = com.xj.anylogic.engine.AgentLinkedHashSet.this;
            this.iterator = null;
            this.current = this;
            this.previous = this;
            if (com.xj.anylogic.engine.AgentLinkedHashSet.this.iterators == null) {
                com.xj.anylogic.engine.AgentLinkedHashSet.this.iterators = new HashSet<>();
            }
            com.xj.anylogic.engine.AgentLinkedHashSet.this.iterators.add(this);
        }

        @Override
        public final void cancelScheduled() {
            // After this call the iterator no longer receives notices of adds or removes.
            set.iterators.remove(this);
        }

        @Override
        public final boolean hasNext() {
            ensureIterator();
            return iterator.hasNext();
        }

        private E advance() {
            ensureIterator();
            E e = iterator.next();
            previous = current;
            current = e;
            return e;
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException(Messages.REMOVE_UNSUPPORTED);
        }

        final void invalidate() {
            iterator = null;
        }

        final void onRemoved(Agent object) {
            iterator = null;
            // If the last returned element was removed, current becomes null so that previous
            // serves as the resume marker; if nothing came before it, the walk restarts from the
            // beginning. Example: after A then B are returned and B is removed, the rebuild skips
            // to A and the next call returns the element that followed B.
            if (object == this.current) {
                this.current = this.previous == this ? this : null;
                ensureIterator();
                return;
            }
            // Losing previous still leaves current as the marker.
            if (object == this.previous) {
                this.previous = null;
                ensureIterator();
            }
        }

        // re-creates the underlying iterator and moves it past the last returned element
        private void ensureIterator() {
            if (iterator != null) {
                return;
            }

            iterator = set.elements.iterator();

            // Nothing has been returned yet, so the fresh iterator already starts at the right
            // place.
            if (this.current == this) {
                return;
            }

            // Exactly one element has been returned, so it must still be the first element of the
            // set.
            if (this.previous == this) {
                if (!iterator.hasNext() || iterator.next() != this.current) {
                    throw new ConcurrentModificationException(String.format(messageFormat,
                            new PackedString(new long[]{-4561652237195167289L, -7538982730335140154L,
                                    6028465769436823777L, 7652877093007475813L, -7501382995243382563L,
                                    -5758686200014723286L}).toString()));
                }
                return;
            }

            // Walks the fresh iterator until it meets the marker, rebuilding current and previous
            // along the way as if the walk had been done from the start; it throws if the marker
            // is no longer in the set.
            Object marker = this.current != null ? this.current : this.previous;
            if (marker != null) {
                this.current = this;
                this.previous = this;
                Object element;
                do {
                    if (!iterator.hasNext()) {
                        throw new ConcurrentModificationException(String.format(messageFormat,
                                new PackedString(new long[]{-2393270047557898860L, 461756254138224006L,
                                        1752798840255805976L, 8806906067707322525L}).toString()));
                    }

                    element = iterator.next();
                    this.previous = this.current;
                    this.current = element;
                } while (element != marker);
            } else {
                // Both remembered elements are gone, so there is no point from which to resume.
                throw new ConcurrentModificationException(String.format(messageFormat,
                        new PackedString(new long[]{5728045479056939680L, -4469294360417118281L,
                                3137645258101502041L, 1762061312597867729L, -1240472313019340912L,
                                -3817567865975507702L}).toString()));
            }
        }

        @Override
        public final E next() {
            @SuppressWarnings("UnnecessaryLocalVariable")
            LiveIterator iter = this;
            iter.ensureIterator();
            E e = iter.iterator.next();
            // Shifts the markers so that onRemoved and ensureIterator can find this position again
            // later.
            iter.previous = iter.current;
            iter.current = e;
            return e;
        }
    }
}
