/*
 * Holds one mutable int that can be shared by reference and serialized; the no-argument
 * constructor starts it at zero.
 */
package com.xj.anylogic.libraries.processmodeling;

import java.io.Serializable;

/* package */ final class IntBox implements Serializable {

   int value;

   private static final long serialVersionUID = 1L;

   IntBox() {
      this(0);
   }

   IntBox(int value) {
      this.value = value;
   }

   @Override
   public final String toString() {
      return super.toString();
   }
}
