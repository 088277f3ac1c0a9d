package com.xj.anylogic.libraries.processmodeling;

import java.util.LinkedList;

/**
 * Deque of the blocks' entities that can also be read and changed by index.
 */
/* package */ final class CircularDeque<E> extends LinkedList<E> {

   private static final long serialVersionUID = 1L;

   CircularDeque() {
   }
}
