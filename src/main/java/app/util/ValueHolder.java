/*
 * Wraps a possibly null value so it can pass where null items are refused; check isNull before
 * using getValue.
 */
package app.util;

/**
 * Carries one value, which may be null, through an Rx chain (Rx items can't be null).
 */
public class ValueHolder<T> {

    private final T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public boolean isNull() {
        return value == null;
    }

    public T getValue() {
        return value;
    }
}
