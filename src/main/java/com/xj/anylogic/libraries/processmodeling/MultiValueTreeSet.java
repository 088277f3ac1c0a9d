/*
 * Keeps elements in a TreeMap of buckets, each bucket grouping all elements the comparator ranks
 * as equal. A bucket holds a single element in its value field and switches to a LinkedHashSet
 * once a second element joins. Lookups pass raw elements as map keys, and the unwrapping
 * comparator compares a stored bucket by its current value, so a bucket must leave the map before
 * its value becomes null. count is the total over all buckets, and modCount lets iterators detect
 * changes made outside them.
 */
package com.xj.anylogic.libraries.processmodeling;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

/**
 * Sorted set that may hold several distinct (by identity) elements comparing as equal.
 * Equal elements share one bucket and are iterated in insertion order.
 */
final class MultiValueTreeSet<E> extends AbstractSet<E> implements Serializable, Set<E> {
   private static final long serialVersionUID = 757799540318424352L;
   private static final boolean ASSERTIONS_ENABLED = false;
   /**
    * Each bucket is stored as both key and value; raw elements only ever appear as lookup keys.
    */
   private final TreeMap<Object, Bucket<E>> buckets;
   /**
    * Total number of elements over all buckets, not the number of buckets; size returns it
    * directly.
    */
   private int count;
   /**
    * Transient, so it starts from zero again after deserialization; SetIterator compares it with
    * its own snapshot.
    */
   private transient int modCount;

   private MultiValueTreeSet(Comparator<? super E> comparator) {
      this.count = 0;
      this.modCount = 0;
      // Wraps the given comparator so the map can compare buckets and raw elements alike.
      this.buckets = new TreeMap(new MultiValueTreeSet.UnwrappingComparator(comparator));
   }

   public MultiValueTreeSet() {
      // Without a comparator, elements must implement Comparable, because NaturalComparator casts
      // them.
      this(new MultiValueTreeSet.NaturalComparator());
   }

   private Comparator<? super E> comparator() {
      // Recovers the wrapped comparator from the TreeMap, whose comparator the constructor always
      // sets to an UnwrappingComparator.
      return ((MultiValueTreeSet.UnwrappingComparator)this.buckets.comparator()).comparator;
   }

   public final int size() {
      return this.count;
   }

   public final boolean contains(Object o) {
      MultiValueTreeSet.Bucket<E> bucket;
      // The map lookup finds the bucket of elements ranked equal to o, and the bucket then decides
      // whether o itself is there. It checks by identity while it holds one element and by equals
      // once it holds several.
      return (bucket = (MultiValueTreeSet.Bucket)this.buckets.get(o)) != null && bucket.contains(o);
   }

   public final Iterator<E> iterator() {
      return new MultiValueTreeSet.SetIterator();
   }

   public final boolean add(E o) {
      MultiValueTreeSet.Bucket<E> bucket;
      // No element ranks equal to o yet, so a new bucket is created; Bucket rejects a null value
      // with IllegalArgumentException.
      if ((bucket = (MultiValueTreeSet.Bucket)this.buckets.get(o)) == null) {
         MultiValueTreeSet.Bucket<E> newBucket = new MultiValueTreeSet.Bucket(o);
         // The bucket is its own key, so later lookups compare against its value through the
         // unwrapping comparator.
         this.buckets.put(newBucket, newBucket);
      } else {
         boolean added;
         // False when the bucket already holds an equal element; count and modCount are then left
         // unchanged.
         if (!(added = bucket.add(o))) {
            return false;
         }
      }

      ++this.count;
      ++this.modCount;
      return true;
   }

   public final boolean remove(Object o) {
      MultiValueTreeSet.Bucket bucket;
      if ((bucket = (MultiValueTreeSet.Bucket)this.buckets.get(o)) == null) {
         return false;
      } else {
         boolean removed;
         if (!(removed = bucket.remove(o))) {
            return false;
         } else {
            // Bucket.remove sets value to null when the last element goes, and an empty bucket
            // must leave the map so no lookup meets a bucket without a value.
            if (bucket.isEmpty()) {
               // the emptied bucket needs a key value again to be found in the tree
               bucket.value = o;
               this.buckets.remove(o);
               // Cleared again so the detached bucket reads as empty.
               bucket.value = null;
            }

            --this.count;
            ++this.modCount;
            return true;
         }
      }
   }

   public final void clear() {
      // Drops all buckets at once; the modCount bump makes any open iterator fail on its next
      // call.
      this.buckets.clear();
      this.count = 0;
      ++this.modCount;
   }

   private E first() {
      MultiValueTreeSet.Bucket<E> bucket;
      // Value of the lowest-ranked bucket, which is its oldest remaining element; TreeMap.firstKey
      // throws NoSuchElementException on an empty set.
      return (bucket = (MultiValueTreeSet.Bucket)this.buckets.firstKey()).value;
   }

   /**
    * Groups the elements of one comparator rank. value alone holds a single element; once values
    * exists, value is kept equal to the oldest remaining element so the bucket still has a sort
    * key.
    */
   private static final class Bucket<E> implements Serializable {
      private static final long serialVersionUID = 585666660935949354L;
      E value;
      /**
       * Stays null until a second element is added; it is not reset to null afterwards, even when
       * only one element is left.
       */
      private Collection<E> values = null;

      Bucket(E value) {
         if (value == null) {
            throw new IllegalArgumentException();
         } else {
            this.value = value;
         }
      }

      final Iterator<E> iterator() {
         // Once values exists, iteration delegates to it; removing the element that is value picks
         // the next remaining one as the new value.
         return this.values != null ? new Iterator<E>() {
            private Iterator<E> iterator = Bucket.this.values.iterator();
            private boolean lastWasValue = false;

            public final boolean hasNext() {
               return this.iterator.hasNext();
            }

            public final E next() {
               Object o = this.iterator.next();
               // Compared by identity so that remove knows whether the bucket's sort key is the
               // element leaving.
               this.lastWasValue = o == Bucket.this.value;
               return (E)o;
            }

            public final void remove() {
               this.iterator.remove();
               if (this.lastWasValue) {
                  Bucket.this.refreshValue();
               }

            }
         } : new Iterator<E>() {
            // Iterator for the single-element case: pending is true until the one value has been
            // returned.
            private boolean pending;

            {
               this.pending = Bucket.this.value != null;
            }

            public final boolean hasNext() {
               return this.pending;
            }

            public final E next() {
               if (!this.pending) {
                  throw new NoSuchElementException();
               } else {
                  this.pending = false;
                  return Bucket.this.value;
               }
            }

            public final void remove() {
               // Calling remove before next is illegal. After next, clearing value empties the
               // bucket, which SetIterator then sees through isEmpty.
               if (this.pending) {
                  throw new IllegalStateException();
               } else {
                  Bucket.this.value = null;
               }
            }
         };
      }

      final boolean contains(Object o) {
         // The single-element case compares by identity; with values it uses the set's
         // equals-based lookup.
         return this.values == null ? this.value == o : this.values.contains(o);
      }

      final boolean add(E o) {
         if (this.values == null) {
            // On the first extra element, the current value moves into a new LinkedHashSet, so it
            // stays first in insertion order.
            this.values = new LinkedHashSet();
            this.values.add(this.value);
         }

         // False if an equal element is already present, so duplicates are rejected.
         return this.values.add(o);
      }

      final boolean remove(Object o) {
         if (this.values == null) {
            if (o == this.value) {
               // A null value marks the bucket empty; see isEmpty.
               this.value = null;
               return true;
            } else {
               return false;
            }
         } else if (this.values.remove(o)) {
            // The value is refreshed only when the removed element is the bucket's current sort
            // key.
            if (o == this.value) {
               this.refreshValue();
            }

            return true;
         } else {
            return false;
         }
      }

      private void refreshValue() {
         // Takes the oldest remaining element, or null when none is left, which marks the bucket
         // empty.
         this.value = this.values.isEmpty() ? null : this.values.iterator().next();
      }

      final E getValue() {
         return this.value;
      }

      final boolean isEmpty() {
         return this.value == null;
      }
   }

   /**
    * Replaces any bucket argument by its current value before calling the wrapped comparator. For
    * example, get(x) compares x with bucket.value.
    */
   private static final class UnwrappingComparator<E> implements Serializable, Comparator<Object> {
      private static final long serialVersionUID = 7354497905055958607L;
      private Comparator<? super E> comparator;

      UnwrappingComparator(Comparator<? super E> comparator) {
         this.comparator = comparator;
      }

      public final int compare(Object o, Object o1) {
         if (o instanceof MultiValueTreeSet.Bucket) {
            MultiValueTreeSet.Bucket bucket;
            o = (bucket = (MultiValueTreeSet.Bucket)o).value;
         }

         if (o1 instanceof MultiValueTreeSet.Bucket) {
            MultiValueTreeSet.Bucket bucket;
            o1 = (bucket = (MultiValueTreeSet.Bucket)o1).value;
         }

         return this.comparator.compare((E)o, (E)o1);
      }
   }

   /**
    * Walks the buckets in sorted order and, within each bucket, that bucket's own iterator, so
    * equal elements come out in insertion order.
    */
   private final class SetIterator implements Iterator<E> {
      private MultiValueTreeSet outer;
      private final Iterator<MultiValueTreeSet.Bucket<E>> bucketIterator;
      private Iterator<E> valueIterator;
      private MultiValueTreeSet.Bucket<E> currentBucket;
      private int expectedModCount;

      private SetIterator() {
         this.outer = MultiValueTreeSet.this;
         this.bucketIterator = MultiValueTreeSet.this.buckets.values().iterator();
         this.expectedModCount = MultiValueTreeSet.this.modCount;
      }

      public final boolean hasNext() {
         // True if more buckets remain or the current bucket has elements left; empty buckets are
         // removed from the map, so a further bucket has an element.
         return this.bucketIterator.hasNext() || this.valueIterator != null && this.valueIterator.hasNext();
      }

      public final E next() {
         // Fails fast when the set was changed by anything other than this iterator.
         if (this.outer.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
         } else {
            // Moves to the next bucket only when the current one is used up; bucketIterator.next
            // throws NoSuchElementException at the end.
            if (this.valueIterator == null || !this.valueIterator.hasNext()) {
               this.currentBucket = (MultiValueTreeSet.Bucket)this.bucketIterator.next();
               this.valueIterator = this.currentBucket.iterator();
            }

            return this.valueIterator.next();
         }
      }

      public final void remove() {
         // Calling remove before any next is illegal. valueIterator is also reset to null after a
         // bucket empties, so a second remove in a row fails here.
         if (this.valueIterator == null) {
            throw new IllegalStateException();
         } else if (this.outer.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
         } else {
            this.valueIterator.remove();
            // The bucket's last element has gone, so the bucket is removed through the map
            // iterator, which keeps that iterator valid.
            if (this.currentBucket.isEmpty()) {
               this.bucketIterator.remove();
               this.currentBucket = null;
               this.valueIterator = null;
            }

            --this.outer.count;
            ++this.outer.modCount;
            // Resyncs the snapshot so this iterator's own removal is not taken for a concurrent
            // change.
            this.expectedModCount = this.outer.modCount;
         }
      }
   }

   private static final class NaturalComparator<E> implements Serializable, Comparator<E> {
      private static final long serialVersionUID = 7199025391115776955L;

      public final int compare(E o, E o1) {
         // Casts to Comparable; an element that is not comparable throws ClassCastException.
         return ((Comparable)o).compareTo(o1);
      }
   }
}
