/*
 * Maps keys to weakly held values, so an entry disappears once its value is garbage collected.
 * Each value is wrapped in a KeyedReference registered with queue. get, put and values first drain
 * that queue and remove the matching entries, while size, isEmpty, containsKey and keySet read
 * entries as they are and may still count collected values. Bulk and entry-set operations throw
 * UnsupportedOperationException.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class WeakValueMap<K, V> implements Map<K, V> {
   private ReferenceQueue<V> queue = new ReferenceQueue<>();
   private HashMap<K, KeyedReference<K, V>> entries;

   public WeakValueMap() {
      this.entries = new HashMap<>();
   }

   private WeakValueMap(int initialCapacity) {
      this.entries = new HashMap<>(initialCapacity);
   }

   @Override
   public final void clear() {
      // A fresh queue means references from the cleared entries are never drained into the emptied
      // map.
      this.queue = new ReferenceQueue<>();
      this.entries.clear();
   }

   @Override
   public final boolean containsKey(Object key) {
      return this.entries.containsKey(key);
   }

   @Override
   public final boolean containsValue(Object value) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final Set<Entry<K, V>> entrySet() {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean equals(Object o) {
      return super.equals(o);
   }

   // drops entries whose values have been garbage collected
   private void expungeStaleEntries() {
      for(KeyedReference entry = (KeyedReference)this.queue.poll(); entry != null; entry = (KeyedReference)this.queue.poll()) {
         // The two-argument remove deletes only if the key still maps to this same reference, so a
         // value put again under that key survives.
         this.entries.remove(entry.key, entry);
      }

   }

   @Override
   public final V get(Object key) {
      this.expungeStaleEntries();
      KeyedReference ref;
      if ((ref = (KeyedReference)this.entries.get(key)) != null) {
         Object val;
         // The value was collected but not yet queued: the entry is dropped now and null is
         // returned.
         if ((val = ref.get()) == null) {
            this.entries.remove(key);
         }

         return (V) val;
      } else {
         return null;
      }
   }

   @Override
   public final int hashCode() {
      return super.hashCode();
   }

   @Override
   public final boolean isEmpty() {
      return this.entries.isEmpty();
   }

   @Override
   public final Set<K> keySet() {
      return this.entries.keySet();
   }

   @Override
   public final V put(K key, V value) {
      // Null keys and values are rejected; the previous value returned may be null if it was
      // already collected.
      if (value != null && key != null) {
         this.expungeStaleEntries();
         KeyedReference prevEntry;
         if ((prevEntry = (KeyedReference)this.entries.put(key, new KeyedReference<K, V>(key, value, this.queue))) != null) {
            return (V) prevEntry.get();
         } else {
            return null;
         }
      } else {
         throw new IllegalArgumentException();
      }
   }

   @Override
   public final void putAll(Map<? extends K, ? extends V> t) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final V remove(Object key) {
      KeyedReference prevEntry;
      if ((prevEntry = (KeyedReference)this.entries.remove(key)) != null) {
         return (V) prevEntry.get();
      } else {
         return null;
      }
   }

   @Override
   public final int size() {
      return this.entries.size();
   }

   @Override
   public final Collection<V> values() {
      this.expungeStaleEntries();
      // Returns a new list holding the values still reachable, not a live view.
      ArrayList<V> vals = new ArrayList<>(this.entries.size());

      for (KeyedReference<K, V> ref : this.entries.values()) {
         V value;
         if ((value = ref.get()) != null) {
            vals.add(value);
         }
      }

      return vals;
   }

   /**
    * Keeps the key so a queued reference can find and remove its own map entry.
    */
   private static final class KeyedReference<K, V> extends WeakReference<V> {
      K key;

      KeyedReference(K key, V value, ReferenceQueue<V> queue) {
         super(value, queue);
         this.key = key;
      }

      final K getKey() {
         return this.key;
      }
   }
}
