/*
 * Stand-in for the RBAC client's utilities, which can't be had here; never on the main source path.
 */
package cern.rbac.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import cern.rbac.common.RbaToken;
import cern.rbac.util.lookup.RbaTokenLookup;

/**
 * User and host of the RBAC stand-in.
 */
public class RbaUtils {

    /** @return the current token's user name, null when there is no token */
    public static String getUserName() {
        RbaToken token = RbaTokenLookup.findRbaToken();
        return token == null ? null : token.userName;
    }

    /** @return the local host's name */
    public static String getHostName() throws UnknownHostException {
        return InetAddress.getLocalHost().getHostName();
    }
}
