/*
 * Keeps soft references, keyed by identity, and can hold their referents strongly for a while.
 * When pinned, each entry's map value holds the referent, so the collector cannot clear it. When
 * unpinned, the value is null and the reference is soft again. pin and unpin nest and must be
 * called in pairs.
 */
package com.xj.anylogic.engine.internal.support;

import java.lang.ref.SoftReference;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

public final class SoftRefRegistry<T> {
    private final Map<SoftReference<T>, T> refs = new IdentityHashMap<SoftReference<T>, T>();

    private int depth = 0;

    public final synchronized void register(final SoftReference<T> ref) {
        final T val = ref.get();
        if (val != null) {
            // An already cleared reference is not registered. One registered while pinned is held
            // strongly at once.
            refs.put(ref, depth > 0? val: null);
        }
    }

    public final synchronized void unregister(final SoftReference<T> ref) {
        refs.remove(ref);
    }

    public final synchronized void pin() {
        // Only the outermost pin walks the map, storing referents and dropping references that
        // were already cleared.
        if (++depth > 1) return;

        for (final Iterator<Map.Entry<SoftReference<T>, T>> iter = refs.entrySet().iterator(); iter.hasNext(); ) {
            final Map.Entry<SoftReference<T>, T> entry = iter.next();
            T val = entry.getKey().get();
            if (val != null) {
                entry.setValue(val);
            } else {
                iter.remove();
            }
        }
    }

    public final synchronized void unpin() {
        // Only the unpin that brings depth back to zero releases values. An unpaired call finds
        // null values and throws IllegalStateException.
        if (--depth > 0) return;

        for (final Iterator<Map.Entry<SoftReference<T>, T>> iter = refs.entrySet().iterator(); iter.hasNext(); ) {
            final Map.Entry<SoftReference<T>, T> entry = iter.next();
            if (entry.getValue() != null && entry.getKey().get() != null) {
                entry.setValue(null);
            } else {
                throw new IllegalStateException();
            }
        }
    }
}
