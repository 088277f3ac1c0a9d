package com.xj.anylogic.engine.internal.support;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A read-only view of a Collection that presents only those of its elements
 * which are instances of the element type of this collection.
 * @param <E> The class of elements for this collection
 */
public abstract class FilteredCollection<E> implements Serializable, Collection<E>
{
	private static final long serialVersionUID = -3892234568482134938L;

	/**
	 * The Collection containing the elements that will be accessed by this
	 * FilteredCollection
	 */
	private Collection source;

	/**
	 * The number of elements from source (whose type conforms) 
	 */
	private int count;

	/**
	 * The class of elements that will be presented by this collection.
	 */
	private Class<?> elementType;

	/**
	 * Creates a FilteredCollection for the given source collection. The element
	 * type is inferred from the generic superclass of the subclass.
	 */
	public FilteredCollection(Collection source)
	{
		this(source, null);
	}

	/**
	 * Creates a FilteredCollection for source, giving the element type for this
	 * collection. The parameter is mandatory for subclasses that do not use
	 * Generics to define the element type.
	 * @param source The Collection of elements which we are filtering
	 * @param elementType The class of elements of this collection, or
	 * <tt>null</tt> to infer it from the generic superclass
	 * @throws NullPointerException If source is null.
	 */
	public FilteredCollection(Collection source, Class<?> elementType)
	{
		if (source == null) {
			throw new NullPointerException();
		}

		this.source = source;

		this.elementType = elementType != null ? elementType
				: (Class<?>) ((ParameterizedType) getClass()
						.getGenericSuperclass()).getActualTypeArguments()[0];

		for (Object item : source) {
			if (matchesType(item)) {
				count++;
			}
		}
	}

	private static boolean alwaysTrue() {
		return true;
	}

	/**
	 * Indicates whether a given object should be a member of this collection. If
	 * true, this object will be returned by iterator and counted in size.
	 * @param item The object we want to evaluate
	 * @return <tt>true</tt> if we should consider this object as member of this
	 * collection, <tt>false</tt> otherwise
	 */
	private boolean matchesType(Object item)
	{
		if (elementType.isInstance(item)) {
			return true;
		}
		return false;
	}

	// ########################Unmodifiable API#######################

	/**
	 * Returns the number of elements on this collection. This is the number of
	 * elements from the source collection which matched the element type when
	 * this collection was created.
	 */
	public int size()
	{
		return count;
	}

	/**
	 * Returns <tt>true</tt> if this Collection contains no elements.
	 * @return <tt>true</tt> if this Collection contains no elements.
	 */
	public boolean isEmpty()
	{
		if (count == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns <tt>true</tt> if this collection contains the specified object.
	 * @param o An object of any class, as the class of the object may not be a
	 * subclass of the type parameter. <tt>null</tt> is never contained.
	 */
	public boolean contains(Object o)
	{
		if (matchesType(o)) {
			return source.contains(o);
		}
		return false;
	}

	/**
	 * Returns all of the elements in this filtered list in the right order, as a
	 * Object&#91;&#93;. The caller is free to modify this array - this does not
	 * affect the filtered list nor the underlying list.
	 */
	public Object[] toArray()
	{
		return toArray(new Object[size()]);
	}

	/**
	 * Returns all of the elements in this list in the right order, as an
	 * O1&#91;&#93;, where O1 is supertype of all the members of this list. The
	 * caller is free to modify this array - this does not affect the filter nor
	 * the list. It's the responsibility of the caller to avoid ArrayStoreException
	 * at runtime.
	 */
	public <T> T[] toArray(T[] array)
	{
		Collection<Object> temp = new ArrayList<Object>(size());
		for (Object item : this) {
			if (matchesType(item)) {
				temp.add(item);
			}
		}
		return temp.toArray(array);
	}

	/**
	 * Returns an iterator on this collection. The iterator does NOT allow
	 * modifications to this collection.
	 */
	public Iterator<E> iterator()
	{
		return new FilterIterator<E>();
	}

	public boolean containsAll(Collection<?> c)
	{
		for (Object o : c) {
			if (! contains(o)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Throws UnsupportedOperationException. Modifications to this collection are
	 * not allowed.
	 */
	public boolean add(E o)
	{
		throw new UnsupportedOperationException();
	}

	/** throws UnsupportedOperationException */
	public boolean remove(Object o)
	{
		throw new UnsupportedOperationException();
	}

	/** throws UnsupportedOperationException */
	public boolean addAll(Collection<? extends E> c)
	{
		throw new UnsupportedOperationException();
	}

	/** throws UnsupportedOperationException */
	public boolean removeAll(Collection<?> c)
	{
		throw new UnsupportedOperationException();
	}

	/** throws UnsupportedOperationException */
	public boolean retainAll(Collection<?> c)
	{
		throw new UnsupportedOperationException();
	}

	/** throws UnsupportedOperationException */
	public void clear()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * iterator over the source collection which uses matchesType method to
	 * determine if a certain element will be returned in "next"
	 */
	private final class FilterIterator<T> implements Iterator<T>
	{
		private Object pending; // next element to be returned. may be null if no
								// one

		private boolean hasPending; // true if there is an element to be returned
									// in "next"

		private Iterator sourceIterator; // iterator over source

		private FilteredCollection owner = FilteredCollection.this;

		FilterIterator()
		{
			hasPending = false;
			sourceIterator = FilteredCollection.this.source.iterator();
			while (sourceIterator.hasNext()) {
				pending = sourceIterator.next();
				if (matchesType(pending)) {
					hasPending = true;
					return;
				}
			}
		}

		public final boolean hasNext()
		{
			// maintain this invariant: hasPending == true --> pending != null
			return hasPending;
		}

		public final T next()
		{
			Object itemToReturn = pending;
			while (sourceIterator.hasNext()) {
				pending = sourceIterator.next();
				if (owner.matchesType(pending)) {
					return (T)itemToReturn;
				}
			}
			hasPending = false;
			return (T)itemToReturn;
		}

		/**
		 * Throws UnsupportedOperationException. modifications not allowed
		 */
		public final void remove()
		{
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Returns a String representation of this collection.
	 */
	public String toString()
	{
		Iterator<?> it = iterator();
		if (! it.hasNext()) {
			return "[]";
		}

		StringBuilder sb = new StringBuilder();
		sb.append('[');
		for (; ; ) {
			Object e = it.next();
			sb.append(e == this ? "(this Collection)" : e);
			if (! it.hasNext()) {
				return sb.append(']').toString();
			}
			sb.append(", ");
		}
	}
}
