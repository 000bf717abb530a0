/*
 * Stand-in for the RBAC client's token lookup, which can't be had here; never on the main source path.
 */
package cern.rbac.util.lookup;

import cern.rbac.common.RbaToken;
import cern.rbac.util.holder.MiddleTierRbaTokenHolder;

/**
 * Finds the current token of the RBAC stand-in.
 */
public class RbaTokenLookup {

    /** @return the current token, or null when there is none */
    public static RbaToken findRbaToken() {
        return MiddleTierRbaTokenHolder.current;
    }
}
