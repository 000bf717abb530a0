/*
 * Stand-in for the RBAC client's token holder, which can't be had here; never on the main source path.
 */
package cern.rbac.util.holder;

import cern.rbac.common.RbaToken;

/**
 * Keeps the one current token of the RBAC stand-in.
 */
public class MiddleTierRbaTokenHolder {

    /** The current token, null when there is none; read by RbaTokenLookup. */
    public static volatile RbaToken current;

    public static void set(RbaToken token) {
        current = token;
    }

    public static void clear() {
        current = null;
    }
}
