/*
 * Checks RbaReflectiveInvoker against the RBAC classes on the test path, whose token holder is one
 * static field. It also checks an invoker built with an empty class map, which has no RBAC classes
 * to call.
 */
package cern.accsoft.commons.util.rba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;

import cern.rbac.common.RbaToken;

public class RbaReflectiveInvokerTest {

    private final RbaReflectiveInvoker invoker = new RbaReflectiveInvoker();

    @After
    public void clearToken() {
        // The token lives in a static holder that all tests share, so each test clears it
        // afterwards.
        invoker.clearMiddleTierRbaToken();
    }

    @Test
    public void aTokenThatIsSetIsFoundUntilCleared() {
        RbaToken token = new RbaToken("jdoe");
        invoker.setMiddleTierRbaToken(token);
        // The very object that was set comes back, and the user name is read from it.
        assertSame(token, invoker.findRbaToken());
        assertEquals("jdoe", invoker.getUserName());
        assertFalse(invoker.getHostName().isEmpty());
        invoker.clearMiddleTierRbaToken();
        assertNull(invoker.findRbaToken());
    }

    @Test
    public void aNullTokenIsReplacedByTheEmptyToken() {
        // Setting null stores the empty token, whose user name is null, rather than no token.
        invoker.setMiddleTierRbaToken(null);
        RbaToken token = (RbaToken) invoker.findRbaToken();
        assertNotNull(token);
        assertNull(token.userName);
    }

    @Test
    public void withoutRbacEveryCallGivesNull() {
        // With no classes in the map, set and clear throw nothing and each getter returns null.
        RbaReflectiveInvoker absent = new RbaReflectiveInvoker(new HashMap<String, Class<?>>());
        absent.setMiddleTierRbaToken(new RbaToken("jdoe"));
        absent.clearMiddleTierRbaToken();
        assertNull(absent.findRbaToken());
        assertNull(absent.getUserName());
        assertNull(absent.getHostName());
        assertNull(absent.getEmptyRbaToken());
    }
}
