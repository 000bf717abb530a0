/*
 * Holds a value, an exception, or neither (the empty case) in two final fields. Each public
 * constructor sets one field and leaves the other null, so callers check containsValue or
 * containsException before reading a getter.
 */
package cern.accsoft.commons.util.value;

/**
 * A container object which may or may not contain a value or exception.
 */
@Deprecated
public class FailSafeValue<V> {

    /**
     * One shared instance serves every type parameter because it holds no value of type V.
     */
    private static final FailSafeValue<?> EMPTY_VALUE = new FailSafeValue<>();

    @Deprecated
    public static <V> FailSafeValue<V> emptyValue() {
        // The unchecked cast cannot fail at use, since both fields of the shared instance are
        // null.
        @SuppressWarnings("unchecked")
        final FailSafeValue<V> empty = (FailSafeValue<V>) EMPTY_VALUE;
        return empty;
    }

    private final V value;
    private final Exception exception;

    /**
     * Constructs an empty instance.
     */
    private FailSafeValue() {
        this.value = null;
        this.exception = null;
    }

    @Deprecated
    public FailSafeValue(V value) {
        this.value = value;
        this.exception = null;
    }

    @Deprecated
    public FailSafeValue(Exception exception) {
        this.value = null;
        this.exception = exception;
    }

    public boolean isEmpty() {
        // Also true for instances built by a public constructor given null.
        return this.value == null && this.exception == null;
    }

    public boolean containsValue() {
        return getValue() != null;
    }

    public boolean containsException() {
        return getException() != null;
    }

    public V getValue() {
        return this.value;
    }

    public Exception getException() {
        return this.exception;
    }

    @Override
    public String toString() {
        // The value wins over the exception, and "empty" is printed when both are null.
        if (this.value == null && this.exception == null) {
            return "empty";
        } else if (this.value != null) {
            return this.value.toString();
        } else {
            return this.exception.toString();
        }
    }

}
