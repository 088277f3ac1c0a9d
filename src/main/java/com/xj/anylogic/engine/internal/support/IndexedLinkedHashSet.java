/*
 * Insertion-ordered set that also answers part of the List interface by position. get and remove
 * by index go through a cached IndexCursor, which moves forward from its last position and
 * restarts from the start only for an earlier index or after being reset. Removals through remove,
 * removeAll, retainAll, clear and the returned iterators reset the cursor. Insertions append at
 * the end, so they don't shift cached positions, and a stale cursor iterator shows up as a
 * ConcurrentModificationException and is reseeked. The other positional List operations throw
 * UnsupportedOperationException.
 */
package com.xj.anylogic.engine.internal.support;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;

public final class IndexedLinkedHashSet<E> extends LinkedHashSet<E> implements List<E> {
	private static final long serialVersionUID=2658519390528212908L;
	
	// remembers the last indexed position so that consecutive index lookups don't restart iteration
	private transient IndexCursor cursor;
	private void resetCursor() {
		cursor = new IndexCursor();
	}
	
	private final class IndexCursor {
		private int position;
		E current;
		private Iterator<E> iterator;
		private IndexedLinkedHashSet owner;
		
		private IndexCursor() {
			owner = IndexedLinkedHashSet.this;
			position = -1;
		}
		
		/**
		 * For example, after get(5), a call to get(7) advances two more steps, while get(3)
		 * restarts from the first element. The bounds check runs first, so an empty set never
		 * reaches next.
		 */
		final void seekTo( int index ) {
			if ( index < 0 || index >= owner.size() ) throw new IndexOutOfBoundsException( String.format( "Index %d is out of bounds (collection size is %d)", index, owner.size() ) );
			if ( position == -1 || position > index ) {
				iterator = IndexedLinkedHashSet.super.iterator();
				current = iterator.next();
				position = 0;
			}
			
			try {
				while ( position < index ) {
					current = iterator.next();
					position ++;
				}
			} catch ( ConcurrentModificationException e ) {
				reset();
				seekTo(index);
			}
		}
		
		/**
		 * After a removal the following element slides into the same index, so position stays and
		 * current moves to it. For example, removing index 2 of a,b,c,d leaves d current at
		 * position 2. Removing the last element resets the cursor instead.
		 */
		public final E removeCurrent() {
			E r = current;
			iterator.remove();
			if ( iterator.hasNext() )
				current = iterator.next();
			else
				reset();
			return r;
		}
		
		public final void reset() {
			position = -1;
			current = null;
			iterator = null;
		}
	}
	private final class TrackingIterator implements Iterator<E> {
		private final Iterator<E> delegate;
		private IndexedLinkedHashSet owner;
		
		private TrackingIterator( Iterator<E> delegate ) {
			owner = IndexedLinkedHashSet.this;
			this.delegate = delegate;
		}
		
		public final boolean hasNext() {
			return delegate.hasNext();
		}
		public final E next() {
			return delegate.next();
		}
		/**
		 * A removal through an outside iterator shifts positions, so the index cursor is
		 * discarded.
		 */
		public final void remove() {
			delegate.remove();
			owner.cursor.reset();
		}
	}
	
	public IndexedLinkedHashSet() {
		super();
		resetCursor();
	}
	
	private IndexedLinkedHashSet( Collection<? extends E> c ) {
		super(c);
		resetCursor();
	}
	
	private IndexedLinkedHashSet( int initialCapacity, float loadFactor ) {
		super(initialCapacity, loadFactor);
		resetCursor();
	}
	
	private IndexedLinkedHashSet( int initialCapacity ) {
		super(initialCapacity);
		resetCursor();
	}
	
	public final boolean addAll( int index, Collection<? extends E> c ) {
		throw new UnsupportedOperationException( "Unsupported operation. Please use addAll( collection ) instead" );
	}
	
	public final E get( int index ) {
		IndexCursor c = cursor;
		c.seekTo(index);
		return c.current;
	}
	
	public final E set( int index, E element ) {
		throw new UnsupportedOperationException( "The only supported index-based operations are get(index), remove(index) and indexOf()" );
	}
	public final void add( int index, E element ) {
		throw new UnsupportedOperationException( "The only supported index-based operations are get(index), remove(index) and indexOf()" );
	}
	public final E remove( int index ) {
		IndexCursor c = cursor;
		c.seekTo(index);
		try {
			return c.removeCurrent();
		} catch ( ConcurrentModificationException e ) {
			c.reset();
			c.seekTo(index);
			return c.removeCurrent();
		}
	}
	
	/**
	 * Counts elements until a match. With no match r ends equal to size and -1 is returned. Null
	 * is matched by ==, since equals can't be called on it.
	 */
	public final int indexOf( Object o ) {
		int r = 0;
		
		if ( o != null ) {
			for ( Iterator iterator = iterator(); iterator.hasNext(); )
				if ( o.equals( iterator.next() ) )
					break;
				else
					r ++;
		} else {
			E check;
			for ( Iterator iterator = iterator(); iterator.hasNext(); )
				if ( (check = (E) iterator.next()) == null )
					break;
				else
					r ++;
		}
		
		if ( r < size() )
			return r;
		else
			return -1;
	}
	
	/**
	 * A set holds each element at most once, so this scans the whole set but yields the same index
	 * as indexOf.
	 */
	public final int lastIndexOf( Object o ) {
		int r = 0, found = -1;
		
		if ( o != null ) {
			for ( E item : this ) {
				if ( o.equals(item) ) found = r;
				r ++;
			}
		} else {
			E value;
			for ( E item : this ) {
				if ( (value = item) == null ) found = r;
				r ++;
			}
		}
		
		return found;
	}
	
	public final ListIterator<E> listIterator() {
		throw new UnsupportedOperationException( "ListIterator isn't supported. Please use iterator() instead." );
	}
	public final ListIterator<E> listIterator( int index ) {
		throw new UnsupportedOperationException( "ListIterator isn't supported. Please use iterator() instead." );
	}
	public final List<E> subList( int fromIndex, int toIndex ) {
		throw new UnsupportedOperationException( "ListIterator isn't supported. Please use iterator() instead." );
	}
	
	/**
	 * Wraps the iterator so that removing through it also resets the index cursor.
	 */
	public final Iterator<E> iterator() {
		return new TrackingIterator( super.iterator() );
	}
	
	public final boolean remove( Object o ) {
		final boolean r;
		if ( r = super.remove(o) ) cursor.reset();
		return r;
	}
	
	public final boolean removeAll(Collection<?> c) {
		final boolean r;
		if ( r = super.removeAll(c) ) cursor.reset();
		return r;
	}
	
	public final boolean retainAll(Collection<?> c) {
		final boolean r;
		if ( r = super.retainAll(c) ) cursor.reset();
		return r;
	}
	
	public final void clear() {
		super.clear();
		cursor.reset();
	}
	
	/**
	 * The cursor is transient, so it is rebuilt after deserialization; without this, get and
	 * remove by index would hit a null cursor.
	 */
	private void readObject( ObjectInputStream stream ) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		resetCursor();
	}
}
