/*
 * Stand-in for the RBAC client's empty token, which can't be had here; never on the main source path.
 */
package cern.rbac.client;

import cern.rbac.common.RbaToken;

/**
 * Gives the token with no user of the RBAC stand-in.
 */
public class EmptyTokenHolder {

    public static RbaToken getEmptyToken() {
        return new RbaToken(null);
    }
}
