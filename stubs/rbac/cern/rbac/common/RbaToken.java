/*
 * Stand-in for the RBAC client's token, which can't be had here; never on the main source path.
 */
package cern.rbac.common;

import java.io.Serializable;

/**
 * A sign-in token of the RBAC stand-in: it holds the user name only.
 */
public class RbaToken implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The signed-in user, null for the empty token. */
    public final String userName;

    public RbaToken(String userName) {
        this.userName = userName;
    }
}
