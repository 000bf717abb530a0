package cern.accsoft.commons.util.value;

import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * An {@link Either} that holds a right value.
 *
 * @param <L> the type of the left value.
 * @param <R> the type of the right value.
 */
final class Right<L, R> implements Either<L, R> {

    private final R value;

    /**
     * No null check, so a Right may hold null.
     */
    Right(R value) {
        this.value = value;
    }

    @Override
    public boolean isRight() {
        return true;
    }

    @Override
    public R right() {
        return value;
    }

    @Override
    public L left() {
        // Throws instead of returning null, so a null left value is never confused with a Right.
        throw new NoSuchElementException("This is a Right: it holds no left value");
    }

    @Override
    public int hashCode() {
        // Right.class in the hash makes Right(x) and Left(x) hash apart.
        return Objects.hash(Right.class, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Class equality keeps Right("x") unequal to Left("x").
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(value, ((Right<?, ?>) o).value);
    }
}
