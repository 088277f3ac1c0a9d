package com.xj.anylogic.engine.internal.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * An array-based unsynchronized list that keeps track of the
 * {@link ResourceIterator ResourceIterators} created by it and updates all of
 * them upon any structural change.
 */
public final class TrackedArrayList<E> extends ArrayList<E>
{
	private static final long serialVersionUID = 5829465835793600985L;
	private final boolean writable;
	
	/** Iterators to be notified of changes; created lazily and not serialized */
	private transient Set<TrackedIterator> listeners;

	/**
	 * Creates an empty list with an initial capacity of ten.
	 */
	public TrackedArrayList()
	{
		this(false);
	}

	/**
	 * Creates a list containing the elements of the specified collection, in
	 * the order they are returned by the collection's iterator.
	 * @param col the collection whose elements are to be placed into this list.
	 */
	private TrackedArrayList(Collection<? extends E> col)
	{
		this(col, false);
	}

	/**
	 * Creates an empty list. The given capacity is not used; the list starts
	 * with a capacity of 1.
	 * @param size the requested capacity
	 */
	public TrackedArrayList(int size)
	{
		this(1, false);
	}
	
	private TrackedArrayList(boolean writable) {
		super();
		this.writable = false;
	}
	
	private TrackedArrayList(Collection<? extends E> col, boolean writable) {
		super(col);
		this.writable = false;
	}

	private TrackedArrayList(int size, boolean writable) {
		super(size);
		this.writable = false;
	}
	
	/**
	 * Returns an iterator over the elements which is notified upon any
	 * structural change to this list.
	 * @return An iterator over the elements in this list in proper sequence
	 */
	public final ResourceIterator<E> trackingIterator()
	{
		return new TrackedIterator();
	}

	/**
	 * Returns a tracked list iterator starting at the beginning of this list.
	 */
	public final ListCursor<E> trackingListIterator()
	{
		return trackingListIteratorAt(0);
	}

	private ListCursor<E> trackingListIteratorAt(int index)
	{
		if (index < 0 || index > size()) {
			throw new IndexOutOfBoundsException(
					"Index: " + index);
		}
		return new TrackedListIterator(index);
	}

	private void checkWritable()
	{
		if (writable) {
			throw new UnsupportedOperationException(
					Messages.LIST_NOT_MODIFIABLE);
		}
	}

	@Override
	public final Iterator<E> iterator()
	{
		Iterator<E> it = super.iterator();
		if (writable)
		    return new IteratorWrapper<E>(it);
		else
			return it;
	}

	@Override
	public final ListIterator<E> listIterator() 
	{
		return listIterator(0);
	}

	@Override
	public final ListIterator<E> listIterator(int index) 
	{
		ListIterator<E> it = super.listIterator(index);
		if (writable)
			return new GuardedListIterator<E>(it);
		else
		    return it;
	}

	@Override
	public final boolean add(E e)
	{
		int len = size();
		boolean result = super.add(e);

		// null check required because listeners are created lazily and not serialized
		if (listeners != null) {
			int newModCount = modCount;
			for (TrackedIterator it : listeners) {
				it.onInserted(len, newModCount);
			}
		}
		return result;
	}

	@Override
	public final void add(int index, E element)
	{
		super.add(index, element);

		if (listeners != null) {
			int newModCount = modCount;
			for (TrackedIterator it : listeners) {
				it.onInserted(index, newModCount);
			}
		}
	}

	@Override
	public final boolean addAll(Collection<? extends E> c)
	{
		int len = size();
		boolean result = super.addAll(c);

		if (listeners != null) {
			int newModCount = modCount;
			for (TrackedIterator it : listeners) {
				it.onInsertedRange(len, c.size(), newModCount);
			}
		}
		return result;
	}

	@Override
	public final boolean addAll(int index, Collection<? extends E> c)
	{
		boolean result = super.addAll(index, c);

		if (listeners != null) {
			int newModCount = modCount;
			for (TrackedIterator it : listeners) {
				it.onInsertedRange(index, c.size(), newModCount);
			}
		}
		return result;
	}

	@Override
	public final void clear()
	{
		int oldSize = size() - 1;
		super.clear();
		if (listeners != null) {
			int newModCount = modCount;
			for (TrackedIterator it : listeners) {
				it.onRemovedRange(0, oldSize, newModCount);
			}
		}
	}

	@Override
	public final Object clone()
	{
		// the new object must not share the set of listeners
		TrackedArrayList<E> clone = (TrackedArrayList<E>) super.clone();
		clone.listeners = null;
		return clone;
	}

	@Override
	public final E remove(int index)
	{
		E removed = super.remove(index);
		if (listeners != null) {
			int newModCount = modCount;
			for (TrackedIterator it : listeners) {
				it.onRemoved(index, newModCount);
			}
		}
		return removed;
	}

	@Override
	public final boolean remove(Object o)
	{
		int index = indexOf(o);
		if (index < 0) {
			return false;
		}
		else {
			remove(index);
			return true;
		}
	}

	@Override
	protected final void removeRange(int fromIndex, int toIndex)
	{
		super.removeRange(fromIndex, toIndex);
		if (listeners != null) {
			int newModCount = modCount;
			for (TrackedIterator it : listeners) {
				// toIndex is exclusive, the iterators expect the last removed index
				it.onRemovedRange(fromIndex, toIndex - 1, newModCount);
			}
		}
	}

	@Override
	public final E set(int index, E element)
	{
		E previous = super.set(index, element);
		// keep the iterators' expected modCount in step with the list
		if (listeners != null) {
			int newModCount = modCount;
			for (TrackedIterator it : listeners) {
				it.expectedModCount = newModCount;
			}
		}
		return previous;
	}

	private class TrackedIterator implements ResourceIterator<E>
	{
		/**
		 * Index of element to be returned by subsequent call to next
		 */
		int cursor;

		/**
		 * Index of element returned by most recent call to next or previous.
		 * Reset to -1 if this element is deleted by a call to remove
		 */
		int lastReturned;

		/**
		 * The modCount value that the iterator believes that the backing List
		 * should have. If this expectation is violated, the iterator has
		 * detected concurrent modification.
		 */
		int expectedModCount;

		private TrackedArrayList list = TrackedArrayList.this;

		public TrackedIterator()
		{
			cursor = 0;
			lastReturned = -1;
			expectedModCount = modCount;
			if (listeners == null) {
				listeners = new HashSet<TrackedIterator>();
			}
			listeners.add(this);
		}

		public boolean hasNext()
		{
			return cursor != list.size();
		}

		public E next()
		{
			checkModCount();
			try {
				E result = (E) list.get(cursor);
				lastReturned = cursor++;
				return result;
			}
			catch (IndexOutOfBoundsException e) {
				checkModCount();
				throw new NoSuchElementException();
			}
		}

		public void remove()
		{
			checkWritable();
			if (lastReturned == -1) {
				throw new IllegalStateException();
			}
			checkModCount();

			try {
				list.remove(lastReturned);
			}
			catch (IndexOutOfBoundsException e) {
				throw new ConcurrentModificationException();
			}
		}

		final void checkModCount()
		{
			if (list.modCount != expectedModCount) {
				throw new ConcurrentModificationException();
			}
		}

		/**
		 * Called from list to notify the iterator that an element has been
		 * removed from the position {@code index}.
		 * @param index Index of removed element
		 * @param newModCount The new modCount value of the list
		 */
		public void onRemoved(int index, int newModCount)
		{
			// Adjust cursor only if the removed element comes
			// before cursor - i.e. changes the element returned by
			// next()
			if (index < cursor) {
				cursor--;
				if (index == lastReturned) {
					lastReturned = -1;
				}
				else if (lastReturned != -1) {
					lastReturned--;
				}
			}

			expectedModCount = newModCount;
		}

		/**
		 * Called from list to notify the iterator that a range of elements has
		 * been removed from it. Both bounds are inclusive.
		 * @param from First element that was removed
		 * @param to Last element that was removed
		 * @param newModCount The new modCount value of the list
		 */
		public void onRemovedRange(int from, int to, int newModCount)
		{
			// Adjust cursor only if the removed range comes
			// before cursor - i.e. changes the position of the element returned by
			// next()
			if (cursor > from) {
				int removed = Math.min(cursor, to + 1) - from;
				cursor -= removed;
				if (lastReturned > to) {
					lastReturned -= removed;
				}
				else {
					lastReturned = -1;
				}
			}
			
			expectedModCount = newModCount;
		}

		public final void onInserted(int index, int newModCount)
		{
			// Adjust cursor only if the new element comes
			// before cursor - i.e. changes the position of the element returned by
			// next()
			if (cursor >= index) {
				cursor++;
				if (lastReturned > index) {
					lastReturned++;
				}
				else {
					lastReturned = -1;
				}
			}
			expectedModCount = newModCount;
		}

		/**
		 * Same functionality as {@link TrackedIterator#onInserted}, but
		 * multiple element insertions
		 */
		public final void onInsertedRange(int index, int inserted, int newModCount)
		{
			// Adjust cursor only if the new elements come
			// before cursor - i.e. changes the position of the element returned by
			// next()
			if (cursor >= index) {
				cursor += inserted;
				if (lastReturned > index) {
					lastReturned += inserted;
				}
				else {
					lastReturned = -1;
				}
			}
			expectedModCount = newModCount;
		}

		public final void updateModCount(int newModCount)
		{
			expectedModCount = newModCount;
		}

		/**
		 * Stops tracking this iterator: removes it from the listeners of the
		 * list.
		 */
		public final void cancelScheduled()
		{
			listeners.remove(this);
		}
	}

	private final class TrackedListIterator extends TrackedIterator
			implements ListCursor<E>
	{
		private TrackedArrayList list = TrackedArrayList.this;

		TrackedListIterator(int index)
		{
			cursor = index;
		}
		
		public final boolean hasPrevious()
		{
			return cursor != 0;
		}

		public final E previous()
		{
			checkModCount();
			try {
				int i = cursor - 1;
				E previous = (E) list.get(i);
				cursor = i;
				lastReturned = i;
				return previous;
			}
			catch (IndexOutOfBoundsException e) {
				checkModCount();
				throw new NoSuchElementException();
			}
		}

		public final int nextIndex()
		{
			return cursor;
		}

		public final int previousIndex()
		{
			return cursor - 1;
		}

		public final void set(E o)
		{
			checkWritable();
			if (lastReturned == -1) {
				throw new IllegalStateException();
			}
			checkModCount();

			try {
				list.set(lastReturned, o);
			}
			catch (IndexOutOfBoundsException e) {
				throw new ConcurrentModificationException();
			}
		}

		public final void add(E o)
		{
			checkWritable();
			checkModCount();

			try {
				list.add(cursor, o);
			}
			catch (IndexOutOfBoundsException e) {
				throw new ConcurrentModificationException();
			}
		}

		@Override
		public final void onRemoved(int index, int newModCount)
		{
			if (lastReturned == index) {
				lastReturned = -1;
			}
			super.onRemoved(index, newModCount);
		}

		@Override
		public final void onRemovedRange(int from, int to, int newModCount)
		{
			if (lastReturned >= from && lastReturned <= to) {
				lastReturned = -1;
			}

			super.onRemovedRange(from, to, newModCount);
		}
	}
}
