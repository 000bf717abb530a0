package cern.accsoft.commons.util.value;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

/**
 * <p>A {@code FailSafe} object encapsulates a value or exception.
 * The {@code FailSafe} object is useful to reduce the usage exceptions as result and
 * provide chaining functionality in order to reduce imperative code usage.</p>
 * <b>WARNING:</b><p>It is up to the user to throw correct exceptions with {@link #orElseThrow(Exception)} or {@link #orElseThrow(Supplier)}.
 * {@code null} values for an exception / value will result in a {@link NullPointerException}.</p>
 */
public interface FailSafe<E extends Exception, T> {

    /**
     * It returns the value if this represents a value or {@code defaultValue} if this is an exception.
     * @param defaultValue a default value to return in case of an exception. If this is a value this parameter is not used.
     * @return the value or {@code defaultValue} if this is an exception.
     */
    default T orElse(T defaultValue) { return isValue() ? value() : defaultValue; }

    /**
     * It returns true, if this is a value otherwise it returns false.
     * @return true, if this is a value otherwise it returns false.
     */
    boolean isValue();

    /**
     * It returns the actual value if this represents a value.
     * @return the actual value.
     */
    T value();

    /**
     * It returns the value if this represents a value or is evaluated the {@code defaultValueSupplier} if this an exception.
     * The {@code defaultValueSupplier} may be evaluated lazily by means of functional interface or a method reference.
     * <p>
     * This parameter is required (must be not null).
     * @param defaultValueSupplier a default value supplier evaluated only if this is an exception.
     * @return the value or the result of calling {@code defaultValueSupplier} if this is an exception.
     */
    default T orElseGet(Supplier<T> defaultValueSupplier) { return isValue() ? value() : defaultValueSupplier.get(); }

    /**
     * WARNING: It is up to the user to provide correct exceptions.
     * It returns the value if this represents an value or throws {@code exception}.
     * This parameter is required (must not be  null).
     * @param exception the exception to be thrown. The exception is only thrown when this does not represent a value.
     * @return the value if this represents a value.
     */
    default T orElseThrow(Exception exception) throws Exception { if (isValue()) return value(); throw exception; }

   /**
     * WARNING: It is up to the user to provide correct exceptions.
     * It returns the value if this represents an value or throws the exception given by {@code exceptionSupplier}.
     * This parameter is required (must not be  null).
     * @param exceptionSupplier the supplier of the exception to be thrown. The exception is only thrown when this does not represent a value.
     * @return the value if this represents a value.
     */
    default T orElseThrow(Supplier<Exception> exceptionSupplier) throws Exception {  if (isValue()) return value(); throw exceptionSupplier.get();}

    /**
     * <b>Warning:</b> It is up to the user to throw correct exceptions.
     * It returns the value of this or throws the exception of this.
     * @return the value of this.
     */
    default T orElseThrow() throws E { if (isValue()) return value(); throw exception();}

    /**
     * It accesses the exception if this represents an exception.
     * If this represents an exception can be checked with {@link #isException()}
     * @return return the exception if this is an exception.
     */
    E exception();

    /**
     * It evaluates the action {@code Consumer} on a value in case this contains a non-null value.
     * @param consumer accept the value of this is a value otherwise it has no effect. This parameter is required (must not be null).
     */
    default void ifValuePresent(@Nonnull Consumer<? super T> consumer) {
        // No null check on the consumer here; on an exception it is never dereferenced. value() is
        // read twice, once for the null test and once to pass on.
        if (isValue() && value() != null) {
            consumer.accept(value());
        }
    }

    /**
     * Apply a mapping function to the value of this. If this represents an exception, a new FailSafe object with the same exception is returned.
     * @param mapper the function to apply on the value. This parameter is required (must not be null).
     * @param <U> The type to create a new FailSafe object
     * @return a mapped value as FailSafe object type of <u>U</u>
     */
    default <U> FailSafe<E, U> map(Function<T, U> mapper) {
        // On an exception the mapper is never called; the same exception object is rewrapped with
        // the new value type.
        if (isException()) return of(exception());
        // U is unbounded, so this resolves to the value overload of of: the result is always a
        // value, even if the mapped object is an Exception. A null from the mapper throws
        // NullPointerException in Either.right.
        return of(mapper.apply(value()));
    }

    /**
     * It checks if this is an exception.
     * @return true if this is an exception otherwise returns false.
     */
    default boolean isException() { return !isValue(); }

    /**
     *  Creates a FailSafe object with an exception.
     *
     * @throws NullPointerException if the parameter is null.
     * @param exception initial exception of this object. This parameter is required (must not be null).
     * @param <E> exceptional type of the exception encapsulated in this object.
     * @param <T> type of the value encapsulated in this object.
     * @return new fail-safe object containing this exception.
     */
    static <E extends Exception, T> FailSafe<E, T> of(@Nonnull E exception) {
        // Goes through Either.left, which rejects null, so a null exception throws
        // NullPointerException here.
        return new FailSafeImpl<>(exception);
    }

    /**
     * Creates a FailSafe object with a value.
     *
     * @throws NullPointerException if the parameter is null.
     * @param value initial value of this object. This parameter is required (must not be null).
     * @param <E> exceptional type of the exception encapsulated in this object.
     * @param <T> type of the value encapsulated in this object.
     * @return new fail-safe object containing this value.
     */
    static <E extends Exception, T> FailSafe<E, T> of(@Nonnull T value) { return new FailSafeImpl<>(value); }

    /**
     * Apply a flat mapping function to the value of this. If this represents an exception, a new FailSafe object with the same exception is returned.
     * <p>{@code flatMap} is useful to chain operations without the need of if {@code isValue()} etc. similar to
     * {@link java.util.stream.Stream#flatMap}</p>
     * @param mapper the function to apply on the value. This parameter is required (must not be null)
     * @param <NE> The type of the exception if exception is thrown by mapping.
     * @param <U> The type to create a new FailSafe object
     * @return a mapped value as FailSafe object type of <u>U</u>
     */
    default <NE extends E, U> FailSafe<E, U> flatMap(Function<T, FailSafe<NE, U>> mapper) {
        // NE extends E, so an exception from the inner result can be rewrapped under the outer
        // type E.
        if (isException()) return of(exception());
        // The mapper must return a non-null FailSafe; a null result fails on the isValue call
        // below.
        FailSafe<NE, U> mappedValue = mapper.apply(value());
        if (mappedValue.isValue()) {
            // The inner result is unpacked and its value rewrapped in a new object rather than
            // returned as is, which also widens NE to E.
            return of(mappedValue.value());
        }
        return of(mappedValue.exception());
    }

    /**
     * It checks if the value or exception is null of this FailSafe object.
     * @return true if the value or the exception of this FailSafe object are null. Otherwise returns  false for non-null value or exception.
     */
    default boolean isEmpty() {
        if (isException()) {
            return exception() == null;
        }
        return value() == null;
    }

    /**
     * <p> Defines actions to perform if the result is an exception or a value.
     * This method is similar to {@link #map} but it should be used for side-effects instead to return new values.
     * </p>
     * @param exceptionConsumer exception consumer to apply on an exception. This parameter is required (must not be null).
     * @param valueConsumer value consumer to apply on a value. This parameter is required (must not be null).
     */
    default void accept(@Nonnull Consumer<E> exceptionConsumer, @Nonnull Consumer<T> valueConsumer) {
        // Both consumers are checked before branching; exactly one is invoked, the value side when
        // isValue is true.
        Objects.requireNonNull(exceptionConsumer);
        Objects.requireNonNull(valueConsumer);
        if (isValue()) {
            valueConsumer.accept(value());
        } else  {
            exceptionConsumer.accept(exception());
        }
    }

    /**
     * This method is a generic transformation method for exception, value objects contained by this FailSafe object.
     * This it may be used to transform exception to value or vice-versa. It may also be used to transform the exception or value
     * object to a separate object.
     *
     * An example of a use case is to generate a value from the exception or the value.
     *
     * <pre>
     *     FailSafe&lt;InterruptedException, MyClass&gt; failSafe; // this is from a service
     *     boolean isExceptionFree = failSafe.fold( ex  -&gt; true, value -&gt; value.isEnabled()); // transforms the exception or value to boolean
     *     </pre>
     *
     * It may also be used with side-effects for instance to log an exception but always return the value.
     *
     * <pre>
     *     FailSafe&lt;SQLException, Boolean&gt; failSafe; // this is from a jdbc call
     *     Boolean enabled = failSafe.fold( ex  -&gt; {LOG.error("SOMETHING WENT WRONG " + ex.getMessage());
     *                                                   return true;}, //
     *                                              value -&gt; value); // this is the success object now return as Boolean
     *     </pre>
     *
     * @param transformException a function  to apply if this FailSafe object is an exception.
     * @param transformValue a function to apply if this FailSafe object is a value. In this case the exception function {@code transformException} is ignored.
     * @param <V> the type of the new value.
     * @return the new value. The type of the new values is user-defined.
     */
    default <V> V fold(@Nonnull Function<E, V> transformException, @Nonnull Function<T, V> transformValue) {
        // Both functions are required even though only one runs; the result type V is chosen by
        // the caller and may be null.
        Objects.requireNonNull(transformException);
        Objects.requireNonNull(transformValue);
        if (isValue()) {
            return transformValue.apply(value());
        } else {
            return transformException.apply(exception());
        }
    }
}
