/*
 * Checks FailSafe, which holds either a value or an exception. The tests cover building each kind,
 * equality, defaults, rethrowing, mapping and folding, and the deprecated FailSafeValue with its
 * empty state.
 */
package cern.accsoft.commons.util.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Test;

public class FailSafeTest {

    /**
     * One exception instance is shared, so assertSame can show it passes through unchanged.
     */
    private static final IOException FAILURE = new IOException("down");

    private final FailSafe<IOException, String> value = FailSafe.of("up");
    /**
     * of picks the side by argument type: a String becomes the value and an IOException the
     * failure.
     */
    private final FailSafe<IOException, String> failure = FailSafe.of(FAILURE);

    @Test
    public void holdsAValueOrAnException() throws Exception {
        assertTrue(value.isValue());
        assertEquals("up", value.orElseThrow());
        assertTrue(failure.isException());
        assertSame(FAILURE, failure.exception());
        assertEquals(FailSafe.of("up"), value);
        // Two FailSafes holding equal values are equal and hash alike.
        assertEquals(FailSafe.of("up").hashCode(), value.hashCode());
        assertNotEquals(value, failure);
    }

    @Test
    public void defaultsServeOnlyAnException() throws Exception {
        assertEquals("up", value.orElse("default"));
        assertEquals("default", failure.orElse("default"));
        assertEquals("default", failure.orElseGet(() -> "default"));
        // When a value is held, the exception given to orElseThrow is not thrown.
        assertEquals("up", value.orElseThrow(new IllegalStateException()));
    }

    @Test(expected = IOException.class)
    public void orElseThrowRethrowsTheHeldException() throws Exception {
        // With no argument, orElseThrow throws the held IOException itself.
        failure.orElseThrow();
    }

    @Test(expected = IllegalStateException.class)
    public void orElseThrowThrowsTheSuppliedException() throws Exception {
        failure.orElseThrow(IllegalStateException::new);
    }

    @Test
    public void mapAndFlatMapPassAnExceptionOn() {
        assertEquals(FailSafe.of(2), value.map(String::length));
        // map skips the function on a failure and keeps the same exception.
        assertSame(FAILURE, failure.map(String::length).exception());
        assertEquals(FailSafe.of(2), value.flatMap(s -> FailSafe.of(s.length())));
        // flatMap can return a failure whose exception is a subtype of the declared one; here its
        // message is the value it came from.
        FailSafe<IOException, Integer> inner = value.flatMap(s -> FailSafe.of(new FileNotFoundException(s)));
        assertEquals("up", inner.exception().getMessage());
        assertSame(FAILURE, failure.flatMap(s -> FailSafe.of(s.length())).exception());
    }

    @Test
    public void foldTransformsTheHeldSide() {
        // fold applies the first function to the exception and the second to the value.
        assertEquals("up", value.fold(Exception::getMessage, s -> s));
        assertEquals("down", failure.fold(Exception::getMessage, s -> s));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void failSafeValueHoldsAValueAnExceptionOrNothing() {
        FailSafeValue<String> held = new FailSafeValue<>("up");
        FailSafeValue<String> failed = new FailSafeValue<String>(FAILURE);
        assertTrue(held.containsValue());
        assertFalse(held.containsException());
        // toString gives the value, the exception's toString, or "empty".
        assertEquals("up", held.toString());
        assertTrue(failed.containsException());
        assertFalse(failed.containsValue());
        assertEquals(FAILURE.toString(), failed.toString());
        // emptyValue holds neither a value nor an exception.
        assertTrue(FailSafeValue.emptyValue().isEmpty());
        assertEquals("empty", FailSafeValue.emptyValue().toString());
    }
}
