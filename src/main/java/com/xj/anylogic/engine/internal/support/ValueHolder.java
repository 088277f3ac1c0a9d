/*
 * Mutable holder for one value, readable and writable through the public field or the accessors.
 * The no-argument constructor starts it at null.
 */
package com.xj.anylogic.engine.internal.support;

public final class ValueHolder<T> {
    public T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public ValueHolder() {
        this(null);
    }

    public final T getValue() {
        return value;
    }

    public final void setValue(T value) {
        this.value = value;
    }
}
