package cern.accsoft.commons.util.value;

import java.util.Objects;

/**
 * This implementation is a wrapper around {@link Either} type.
 * The {@link Either} underlying type is not exposed.
 * @param <E> the type of the exception.
 * @param <T> the type of the value.
 */
public class FailSafeImpl<E extends Exception, T>  implements FailSafe<E, T> {

    /**
     * The exception is held as the left side and the value as the right, so isValue maps to
     * isRight.
     */
    private final Either<E, T> either;

    /**
     * Either.right rejects null, so a null value throws NullPointerException at construction.
     */
    protected FailSafeImpl(T value) {either = Either.right(value);}

    protected FailSafeImpl(E exception) {either = Either.left(exception);}

    @Override
    public int hashCode() {
        // Hash and equality are fully delegated to the wrapped Either.
        return Objects.hash(either);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain FailSafeImpl.
        if (o == null || getClass() != o.getClass()) return false;
        FailSafeImpl<?, ?> failSafe = (FailSafeImpl<?, ?>) o;
        return Objects.equals(either, failSafe.either);
    }

    @Override
    public String toString() {
        return "FailSafeImpl{" +
                valueOrExceptionAsString() +
                '}';
    }

    private String valueOrExceptionAsString() {
        // toString is called directly; the constructors have already rejected null on either side.
        return isValue() ? "value= " + value().toString() : "exception= " + exception().toString();
    }

    @Override
    public boolean isValue() {
        return either.isRight();
    }

    @Override
    public T value() {
        return either.right();
    }

    @Override
    public E exception() {
        return either.left();
    }
}
