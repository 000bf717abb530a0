package cern.accsoft.commons.util.value;

import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * An {@link Either} that holds a left value.
 *
 * @param <L> the type of the left value.
 * @param <R> the type of the right value.
 */
final class Left<L, R> implements Either<L, R> {

    private final L value;

    /**
     * No null check, so a Left may hold null.
     */
    Left(L value) {
        this.value = value;
    }

    @Override
    public boolean isRight() {
        return false;
    }

    @Override
    public R right() {
        // Throws instead of returning null, so a null right value is never confused with a Left.
        throw new NoSuchElementException("This is a Left: it holds no right value");
    }

    @Override
    public L left() {
        return value;
    }

    @Override
    public int hashCode() {
        // Left.class in the hash makes Left(x) and Right(x) hash apart.
        return Objects.hash(Left.class, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Class equality keeps Left("x") unequal to Right("x").
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(value, ((Left<?, ?>) o).value);
    }
}
