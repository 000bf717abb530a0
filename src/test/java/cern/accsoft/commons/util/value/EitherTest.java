/*
 * Checks Either: the factories and which side each one holds, and the exceptions for reading the
 * side not held. It also checks the mapping, folding, consuming and default methods, which act
 * only on the held side.
 */
package cern.accsoft.commons.util.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class EitherTest {

    private final Either<String, Integer> left = Either.left("error");
    private final Either<String, Integer> right = Either.right(2);

    @Test
    public void factoriesHoldOneSide() {
        assertTrue(left.isLeft());
        assertEquals("error", left.left());
        assertTrue(right.isRight());
        assertEquals(Integer.valueOf(2), right.right());
        // either picks the side by which argument is non-null.
        assertEquals(left, Either.either("error", null));
        assertEquals(right, Either.either(null, 2));
        // Equal values on different sides are unequal, because equals compares classes first.
        assertNotEquals(Either.left("x"), Either.right("x"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void eitherRejectsTwoValues() {
        // Two non-null arguments are rejected with IllegalArgumentException.
        Either.either("error", 2);
    }

    @Test(expected = IllegalArgumentException.class)
    public void eitherRejectsNoValue() {
        // Two nulls are rejected the same way.
        Either.either(null, null);
    }

    @Test(expected = NoSuchElementException.class)
    public void rightOfALeftThrows() {
        // Reading the side that isn't held throws NoSuchElementException.
        left.right();
    }

    @Test(expected = NoSuchElementException.class)
    public void leftOfARightThrows() {
        right.left();
    }

    @Test
    public void mapFoldAndSwapActOnTheHeldSide() {
        assertEquals(Either.right(3), right.mapRight(i -> i + 1));
        // Mapping the side not held returns an equal Either unchanged; mapLeft gives
        // "error".length() = 5.
        assertEquals(left, left.mapRight(i -> i + 1));
        assertEquals(Either.left(5), left.mapLeft(String::length));
        // bimap on a Right uses only the right function: 2 * 2 = 4.
        assertEquals(Either.right(4), right.bimap(String::length, i -> i * 2));
        assertEquals("L error", left.fold(l -> "L " + l, r -> "R " + r));
        assertEquals("R 2", right.fold(l -> "L " + l, r -> "R " + r));
        // swap keeps the value and moves it to the other side.
        assertEquals(Either.right("error"), left.swap());
        assertEquals(Either.left(2), right.swap());
    }

    @Test
    public void consumersSeeOnlyTheHeldSide() {
        List<Object> seen = new ArrayList<>();
        // The consumer for the side not held calls fail, so reaching it would fail the test.
        left.accept(seen::add, r -> fail());
        right.accept(l -> fail(), seen::add);
        left.ifRight(r -> fail());
        left.ifLeft(seen::add);
        right.ifLeft(l -> fail());
        right.ifRight(seen::add);
        // Each held value is seen once by accept and once by ifLeft or ifRight, in call order.
        assertEquals(Arrays.asList("error", 2, "error", 2), seen);
    }

    @Test
    public void defaultsServeOnlyTheOtherSide() throws Exception {
        assertEquals(Integer.valueOf(2), right.rightOrElse(0));
        // The default replaces the right value only on a Left.
        assertEquals(Integer.valueOf(0), left.rightOrElse(0));
        assertEquals(Integer.valueOf(1), left.rightOrElseGet(() -> 1));
        // rightOrThrow takes a ready exception and leftOrThrow a supplier; both return the held
        // value when the side matches.
        assertEquals(Integer.valueOf(2), right.rightOrThrow(new IllegalStateException()));
        assertEquals("error", left.leftOrElse("other"));
        assertEquals("other", right.leftOrElseGet(() -> "other"));
        assertEquals("error", left.leftOrThrow(IllegalStateException::new));
    }

    @Test(expected = IllegalStateException.class)
    public void rightOrThrowThrowsOnALeft() throws Exception {
        // On the wrong side, the given exception is thrown.
        left.rightOrThrow(new IllegalStateException());
    }

    @Test(expected = IllegalStateException.class)
    public void leftOrThrowThrowsOnARight() throws Exception {
        right.leftOrThrow(IllegalStateException::new);
    }
}
