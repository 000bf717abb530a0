package cern.accsoft.commons.util.value;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * <p>Type-safe container to hold either a left or a right value, both non-null.
 * </p>
 *
 * @param <L> the type of the left value.
 * @param <R>  The type of the right value.
 */
public interface Either<L, R> {

    /**
     * Rejects null at creation, so a Left never holds null and the failure shows up here rather
     * than at a later read.
     */
    static <L, R> Either<L, R> left(@Nonnull L left) {
        Objects.requireNonNull(left);
        return new Left<>(left);
    }

    /**
     * Same rule as left: a Right is never built around null by this factory.
     */
    static <L, R> Either<L, R> right(@Nonnull R right) {
        Objects.requireNonNull(right);
        return new Right<>(right);
    }

    /**
     * Exactly one argument must be non-null. Both set or both null throws
     * IllegalArgumentException; either(null, "x") gives a Right and either("x", null) gives a
     * Left.
     */
    static <L, R> Either<L, R> either(@Nullable L left, @Nullable R right) {
        if (right != null && left != null) {
            throw new IllegalArgumentException("You must provide only one non null value");
        } else if (right != null) {
            return new Right<>(right);
        } else if (left != null) {
            return new Left<>(left);
        } else {
            throw new IllegalArgumentException("You must provide a non-null left or right argument");
        }
    }

    /**
     * Returns the right value if this is a {@link Right} or returns the defaultValue if this
     * is a {@link Left}.
     *
     * @param defaultValue a default value to return in case this is a left.
     * @return the right value if this is a {@link Right} or {@code defaultValue} if this is a {@link Left}.
     */
    default R rightOrElse(R defaultValue) {
        // The default is returned as given and may be null; right() is only reached on a Right.
        return isRight() ? right() : defaultValue;
    }

    /**
     * @return true if this is a {@link Right}.
     */
    boolean isRight();

    /**
     * Accesses the right value if this is a right. Throws {@link  NoSuchElementException} is this is a {@link Left}.
     *
     * @return the right value if any.
     * @throws NoSuchElementException if this is a {@link Left}.
     */
    @Nonnull R right();

    /**
     * Returns the right value if this is a {@link Right} or returns the result of calling {@code valueSupplier}
     * if this is a {@link Left}.
     *
     * @param valueSupplier functional interface that supplies a default value.
     * @return the right value if this is a {@link Right} or result of calling {@code valueSupplier} if this is a {@link Left}.
     */
    default R rightOrElseGet(Supplier<R> valueSupplier) {
        // The supplier is called only for a Left, so its cost is paid only on that path.
        return isRight() ? right() : valueSupplier.get();
    }

    /**
     * Returns the right value if this is a {@link Right} or throws {@code exception} if this is a {@link Left}.
     *
     * @param exception an exception to throw in case this is a {@link Left}.
     * @return the right value if this is a {@link Right}.
     * @throws Exception if this is a {@link Left}.
     */
    default R rightOrThrow(Exception exception) throws Exception {
        // The exception is built by the caller even when this is a Right; the supplier overload
        // below defers that. Throwing a null exception raises NullPointerException.
        if (isRight()) {
            return right();
        }
        throw exception;
    }

    /**
     * Returns the right value if this is a {@link Right} or throws an exception supplied by calling {@code exceptionSupplier}
     * if this is a {@link Left}.
     *
     * @param exceptionSupplier functional interface that supplies an exception to throw in case this is a {@link Left}.
     * @return the right value if this is a {@link Right}.
     * @throws Exception if this is a {@link Left}.
     */
    default R rightOrThrow(Supplier<Exception> exceptionSupplier) throws Exception {
        if (isRight()) {
            return right();
        }
        throw exceptionSupplier.get();
    }

    /**
     * Returns the left value if this is a {@link Left} or returns the defaultValue  if this is a {@link Right}.
     *
     * @param defaultValue a default value to return in case this is a {@link Right}.
     * @return the left value if this is a {@link Left} or {@code defaultValue} if this is a {@link Right}.
     */
    default L leftOrElse(L defaultValue) {
        return isLeft() ? left() : defaultValue;
    }

    /**
     * @return true if this is a {@link Left}.
     */
    default boolean isLeft() {
        // Defined as the negation of isRight, so every Either is exactly one of the two and
        // implementations only decide isRight.
        return !isRight();
    }

    /**
     * Accesses the left value if this is a left. Throws {@link NoSuchElementException} is this is a {@link Right}.
     *
     * @return the left value if any.
     * @throws NoSuchElementException if this is a {@link Right}.
     */
    @Nonnull L left();

    /**
     * Returns the left value if this is a {@link Left} or returns the result of calling {@code valueSupplier}
     * if this is a {@link Right}.
     *
     * @param valueSupplier a functional interface to get a default value to return.
     * @return the left value if this is a {@link Left} or result of calling {@code valueSupplier} if this is a {@link Right}.
     */
     default L leftOrElseGet(Supplier<L> valueSupplier) {
        return isLeft() ? left() : valueSupplier.get();
    }

    /**
     * Returns the left value if this is a {@link Left} or throws {@code exception} if this is a {@link Right}.
     *
     * @param exception an exception to throw in case this is a {@link Right}.
     * @return the left result if this is a {@link Left}.
     * @throws Exception if this is a {@link Right}.
     */
    default L leftOrThrow(Exception exception) throws Exception {
        if (isLeft()) {
            return left();
        }
        throw exception;
    }

    /**
     * Returns the left value if this is a {@link Left} or throws an exception supplied by calling {@code exceptionSupplier}
     * if this is a {@link Right}.
     *
     * @param exceptionSupplier functional interface that supplies an exception to throw in case this is a {@link Right}.
     * @return the left value if this is a {@link Left}.
     * @throws Exception if this is a {@link Right}.
     */
    default L leftOrThrow(Supplier<Exception> exceptionSupplier) throws Exception {
        if (isLeft()) {
            return left();
        }
        throw exceptionSupplier.get();
    }

    /**
     * Maps the right value, if this is a {@link Right}. It has no effect if this a {@link Left}.
     *
     * @param mapRight a mapping function for {@code R}. If this is a {@link Right} the mapping is applied to the right value.This parameter is required (must not be null).
     * @param <RM>  the new right value type.
     * @return a new Either with the same left value if this a {@link Left}. if this is a right it returns new Either with the mapped right value.
     */
    default <RM> Either<L, RM> mapRight(@Nonnull Function<R, RM> mapRight) {
        // The left value is carried over by identity, but bimap still returns a new instance, even
        // for a Left.
        return bimap(Function.identity(), mapRight);
    }

    /**
     * Maps the left or right value. If this is a {@link Left} maps the left value by {@code mapLeft} and returns a new
     * left with the result and ignores {@code mapRight}. If this is a {@link Right} maps the right value by {@code mapRight}
     * and returns a new Right with the result and ignores {@code mapLeft}.
     *
     * @param mapLeft a function to map left result. This parameter is required (must not be null).
     * @param mapRight a function to map right result. This parameter is required (must not be null).
     *
     * @param <LM> the type of the new left result.
     * @param <RM> the type of the new right result.
     * @return a new left mapped by {@code mapLeft} if this is left, or a new right mapped by {@code mapRight} if this is right.
     */
    default <LM, RM> Either<LM, RM> bimap(
            @Nonnull Function<L, LM> mapLeft, @Nonnull Function<R, RM> mapRight) {
        // Both functions are checked before branching, so a null function fails even on the side
        // that would not use it.
        Objects.requireNonNull(mapLeft);
        Objects.requireNonNull(mapRight);
        if (isRight()) {
            // The constructor is used directly, so the null check in the right factory does not
            // apply to the mapped result.
            return new Right<>(mapRight.apply(right()));
        } else {
            return new Left<>(mapLeft.apply(left()));
        }
    }

    /**
     * Maps the left value, if this is a left.
     * It has no effect if this this a {@link Right}.
     * @param mapLeft the  function to map left value. This parameter is required (must no be null).
     * @param <LM> the new left value type.
     * @return a new left value.
     */
    default <LM> Either<LM, R> mapLeft(@Nonnull Function<L, LM> mapLeft) {
        return bimap(mapLeft, Function.identity());
    }

    /**
     * This to perform side-effects. It applies {@code leftConsumer} if this a {@link Left}
     * and {@code rightConsumer} if this a {@link Right}.
     * @param leftConsumer a consumer of a left value. This parameter is required (must not be null).
     * @param rightConsumer a consumer of a right value. This parameter is required (must not be null).
     */
    default void accept(@Nonnull Consumer<L> leftConsumer, @Nonnull Consumer<R> rightConsumer) {
        // Both consumers are required up front; exactly one of them is invoked.
        Objects.requireNonNull(leftConsumer);
        Objects.requireNonNull(rightConsumer);
        if (isRight()) {
            rightConsumer.accept(right());
        } else {
            leftConsumer.accept(left());
        }
    }

    /**
     * Transforms a Either result by applying either {@code transformLeft} if this is a left or {@code transformRight}
     * function if this is a right.
     *
     * @param transformLeft function to transform the left result. This parameter is required (must not be null).
     * @param transformRight function to transform the right result. This parameter is required (must not be null).
     * @param <T> The type to which the results should be transformed.
     * @return transformed result.
     */
    default <T> T fold(@Nonnull Function<L, T> transformLeft, @Nonnull Function<R, T> transformRight) {
        // Exactly one function runs, chosen by isRight; its result is returned unchanged and may
        // be null.
        Objects.requireNonNull(transformLeft);
        Objects.requireNonNull(transformRight);
        if (isRight()) {
            return transformRight.apply(right());
        } else {
            return transformLeft.apply(left());
        }
    }

    /**
     * Returns a new Either where the left result becomes the right result and vice versa.
     * @return the swapped Either. If this is a left result, a new right result is returned. If this is a right result, a new left result is returned.
     */
    default Either<R, L> swap() {
        // The held value moves to the opposite side unchanged: a Right of "x" becomes a Left of
        // "x".
        if (isRight()) {
            return new Left<>(right());
        } else {
            return new Right<>(left());
        }
    }

    /**
     * It applies {@code consumer} on the right value if this a right. Nothing happens if this is a left.
     * This method is similar to {@link #accept(Consumer, Consumer)} with a no-op for the left consumer.
     * @param consumer a consumer of a right value. This parameter is required (must not be null).
     */
    default void ifRight(@Nonnull Consumer<? super R> consumer) {
        // The consumer is checked even when this is a Left and it would not be called.
        Objects.requireNonNull(consumer);
        if (isRight()) {
            consumer.accept(right());
        }
    }

    /**
     * It applies {@code consumer} on the left value if this a left. Nothing happens if this is a right.
     * This method is similar to {@link #accept(Consumer, Consumer)} with a no-op for the right consumer.
     * @param consumer a consumer of a left value. This parameter is required (must not be null).
     */
    default void ifLeft(@Nonnull Consumer<? super L> consumer) {
        Objects.requireNonNull(consumer);
        if (isLeft()) {
            consumer.accept(left());
        }
    }
}
