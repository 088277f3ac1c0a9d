/*
 * Presents several iterators as one sequence, reading each in array order. Exhausted iterators are
 * skipped eagerly, so hasNext only compares the index with the array length.
 */
package com.xj.anylogic.libraries.processmodeling;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ChainedIterator<E> implements Iterator<E> {
   private final Iterator<E>[] iterators;
   private int index;

   public ChainedIterator(Iterator<E>... iterators) {
      this.iterators = iterators;
      this.index = 0;
      this.skipExhausted();
   }

   public final boolean hasNext() {
      return this.index < this.iterators.length;
   }

   public final E next() {
      if (!this.hasNext()) {
         throw new NoSuchElementException();
      } else {
         E o = this.iterators[this.index].next();
         this.skipExhausted();
         return o;
      }
   }

   /**
    * Moves index past every iterator with nothing left. Afterwards index points at an iterator
    * that has a next element, or equals the array length.
    */
   private void skipExhausted() {
      while(this.index < this.iterators.length && !this.iterators[this.index].hasNext()) {
         ++this.index;
      }

   }

   public final void remove() {
      throw new UnsupportedOperationException(Messages.getMessage(Messages.iteratorUnsupportedError));
   }
}
