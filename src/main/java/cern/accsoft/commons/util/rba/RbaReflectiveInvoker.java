/*
 * Loads five classes by name and looks up their methods through reflection, so callers can find,
 * set and clear a token and read user and host names without a compile-time dependency on those
 * classes. Either constructor fills the class fields first, then initMethods derives the Method
 * fields from them, so classes must be set before methods are looked up. Every public method
 * checks its class and method fields and returns null or does nothing when either is null.
 * Invocation failures are logged and turned into a null result instead of being thrown.
 */
package cern.accsoft.commons.util.rba;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class that uses reflection to call different RBAC methods.
 * 
 */
public class RbaReflectiveInvoker {

    private static final Logger LOG = LoggerFactory.getLogger(RbaReflectiveInvoker.class);

    /**
     * Fully qualified names passed to Class.forName, and also the keys read from the map given to
     * the package-private constructor.
     */
    static final String CLS_RBA_TOKEN_LOOKUP = "cern.rbac.util.lookup.RbaTokenLookup";
    static final String CLS_MIDDLETIER_RBA_TOKEN_HOLDER = "cern.rbac.util.holder.MiddleTierRbaTokenHolder";
    static final String CLS_RBA_TOKEN = "cern.rbac.common.RbaToken";
    static final String CLS_RBA_UTILS = "cern.rbac.util.RbaUtils";
    static final String CLS_EMPTY_TOKEN_HOLDER = "cern.rbac.client.EmptyTokenHolder";

    /**
     * Resolved with getDeclaredMethod, so only methods declared directly on those classes are
     * found, not inherited ones.
     */
    private static final String METH_FIND_RBA_TOKEN = "findRbaToken";
    private static final String METH_SET_RBA_TOKEN = "set";
    private static final String METH_CLEAR_RBA_TOKEN = "clear";
    private static final String METH_GET_USER_NAME = "getUserName";
    private static final String METH_GET_HOST_NAME = "getHostName";
    private static final String METH_GET_EMPTY_TOKEN = "getEmptyToken";

    /**
     * Each class and method field stays null when it cannot be resolved; a null in either disables
     * the matching operation.
     */
    private Class<?> cls_rbaTokenLookup;
    private Method meth_findRbaToken;

    private Class<?> cls_middleTierRbaTokenHolder;
    private Class<?> cls_rbaToken;
    private Method meth_setRbaToken;
    private Method meth_clearRbaToken;

    private Class<?> cls_rbaUtils;
    private Method meth_getUserName;
    private Method meth_getHostName;

    private Class<?> cls_emptyTokenHolder;
    private Method meth_getEmptyToken;

    public RbaReflectiveInvoker() {
        // The loads share one try block in this order, so the first missing class stops the
        // sequence and every class after it also stays null even if present; for example a missing
        // RbaUtils leaves the token and empty-holder classes null too.
        try {
            this.cls_rbaTokenLookup = Class.forName(CLS_RBA_TOKEN_LOOKUP);
            this.cls_middleTierRbaTokenHolder = Class.forName(CLS_MIDDLETIER_RBA_TOKEN_HOLDER);
            this.cls_rbaUtils = Class.forName(CLS_RBA_UTILS);
            this.cls_rbaToken = Class.forName(CLS_RBA_TOKEN);
            this.cls_emptyTokenHolder = Class.forName(CLS_EMPTY_TOKEN_HOLDER);
        } catch (ClassNotFoundException ex) {
            // A missing class is logged only at debug level and construction continues.
            if (LOG.isDebugEnabled()) {
                LOG.debug("could not find class " + CLS_RBA_TOKEN_LOOKUP
                        + " which is normal if RBAC is not used in this application");
            }
        }

        // Runs even after a failed load; initMethods skips each lookup whose class field is null.
        initMethods();
    }

    /**
     * Package private constructor taking the classes to use.
     * 
     * @param classes the classes map used for the lookup
     */
    RbaReflectiveInvoker(Map<String, Class<?>> classes) {
        // Keys absent from the map give null fields, which disables the matching operations just
        // as a failed load does; a null map throws NullPointerException.
        this.cls_rbaTokenLookup = classes.get(CLS_RBA_TOKEN_LOOKUP);
        this.cls_middleTierRbaTokenHolder = classes.get(CLS_MIDDLETIER_RBA_TOKEN_HOLDER);
        this.cls_rbaUtils = classes.get(CLS_RBA_UTILS);
        this.cls_rbaToken = classes.get(CLS_RBA_TOKEN);
        this.cls_emptyTokenHolder = classes.get(CLS_EMPTY_TOKEN_HOLDER);

        initMethods();
    }

    /**
     * initializes the different methods.
     */
    final void initMethods() {
        // One try covers all lookups, so the first NoSuchMethodException or SecurityException
        // leaves that method and all later ones null, and only that first failure is logged.
        try {
            if (this.cls_rbaTokenLookup != null) {
                this.meth_findRbaToken = this.cls_rbaTokenLookup.getDeclaredMethod(METH_FIND_RBA_TOKEN);
            }

            if (this.cls_middleTierRbaTokenHolder != null) {
                // Looked up with the token class as its single parameter type, so it only matches
                // a one-argument method declared with exactly that type.
                this.meth_setRbaToken = this.cls_middleTierRbaTokenHolder.getDeclaredMethod(METH_SET_RBA_TOKEN,
                        this.cls_rbaToken);
            }

            if (this.cls_middleTierRbaTokenHolder != null) {
                this.meth_clearRbaToken = this.cls_middleTierRbaTokenHolder.getDeclaredMethod(METH_CLEAR_RBA_TOKEN);
            }

            if (this.cls_rbaUtils != null) {
                this.meth_getUserName = this.cls_rbaUtils.getDeclaredMethod(METH_GET_USER_NAME);
                this.meth_getHostName = this.cls_rbaUtils.getDeclaredMethod(METH_GET_HOST_NAME);
            }

            if (this.cls_emptyTokenHolder != null) {
                this.meth_getEmptyToken = this.cls_emptyTokenHolder.getDeclaredMethod(METH_GET_EMPTY_TOKEN);
            }

        } catch (Exception ex) {
            LOG.error("Internal error: failed to lookup method " + ex);
        }
    }

    /**
     * Finds the RbaToken from the current user's session. Returns null if no token was available or if RBA is not
     * available in general.
     * 
     * @return the found token or null if there is no token or if RBAC is not in use.
     */
    public Serializable findRbaToken() {
        Object token = null;
        // Both checks are needed because the class can be present while its method lookup failed.
        if (this.cls_rbaTokenLookup != null && this.meth_findRbaToken != null) {
            try {
                // A null receiver works only for a static method; for an instance method invoke
                // throws NullPointerException, which the generic handler logs and turns into null.
                token = this.meth_findRbaToken.invoke(null, (Object[]) null);

                // The cast sits inside the try so a non-Serializable result is caught below; a
                // null result passes the cast and is returned as null.
                return (Serializable) token;
            } catch (InvocationTargetException ex) {
                // InvocationTargetException wraps whatever the invoked method threw, so its cause
                // is logged rather than the wrapper.
                LOG.error("Internal error: failed to invoke method '" + this.meth_findRbaToken + "()' on class '"
                        + this.cls_rbaTokenLookup + "'", ex.getCause());
                return null;
            } catch (ClassCastException ex) {
                // token was assigned before the cast failed, so its runtime class can be reported
                // here.
                LOG.error("Internal error: cannot cast token " + (token != null ? token.getClass() : "")
                        + " to Serializable", ex);
                return null;
            } catch (Exception ex) {
                LOG.error("Internal error: failed to invoke method '" + this.meth_findRbaToken + "()' on class '"
                        + this.cls_rbaTokenLookup + "'", ex);
                return null;
            }
        } else {
            // if rbac is not in use, we do not need a token...
            return null;
        }
    }

    /**
     * Set token.
     * 
     * @param token the token to be set
     */
    public void setMiddleTierRbaToken(Serializable token) {
        if (this.cls_middleTierRbaTokenHolder != null && this.meth_setRbaToken != null) {
            // A null argument is replaced by the empty token; if that cannot be obtained either,
            // null is still passed on to the setter.
            Serializable tokenToUse = (token == null) ? getEmptyRbaToken() : token;

            try {
                // invoke checks the argument against the declared parameter type, and a mismatch
                // raises IllegalArgumentException, caught by the generic handler.
                this.meth_setRbaToken.invoke(null, tokenToUse);
            } catch (InvocationTargetException ex) {
                LOG.error("Internal error: failed to invoke method '" + this.meth_setRbaToken + "(" + tokenToUse
                        + ")' on class '" + this.cls_middleTierRbaTokenHolder + "'", ex.getCause());
            } catch (Exception ex) {
                LOG.error("Internal error: failed to invoke method '" + this.meth_setRbaToken + "(" + tokenToUse
                        + ")' on class '" + this.cls_middleTierRbaTokenHolder + "'", ex);
            }
        }
    }

    /**
     * Returns an empty token.
     * 
     * @return an empty RbaToken
     */
    Serializable getEmptyRbaToken() {
        // Fallback for a null token in setMiddleTierRbaToken; returns null whenever the holder
        // class or its method is unavailable or the call fails.
        if (this.cls_emptyTokenHolder != null && this.meth_getEmptyToken != null) {
            try {
                // Calling invoke with only the receiver passes an empty argument array, matching
                // the no-argument method.
                return (Serializable) this.meth_getEmptyToken.invoke(null);
            } catch (InvocationTargetException ex) {
                LOG.error("Internal error: failed to invoke method '" + this.meth_getEmptyToken + "()' on class '"
                        + this.cls_emptyTokenHolder + "'", ex.getCause());
                return null;
            } catch (Exception ex) {
                LOG.error("Internal error: failed to invoke method '" + this.meth_getEmptyToken + "()' on class '"
                        + this.cls_emptyTokenHolder + "'", ex);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Clear RBA token.
     */
    public void clearMiddleTierRbaToken() {
        // Does nothing when the holder class or clear method is missing; failures are logged,
        // never thrown.
        if (this.cls_middleTierRbaTokenHolder != null && this.meth_clearRbaToken != null) {
            try {
                this.meth_clearRbaToken.invoke(null, (Object[]) null);
            } catch (InvocationTargetException ex) {
                LOG.error("Internal error: failed to invoke method '" + this.meth_clearRbaToken + "()' on class '"
                        + this.cls_middleTierRbaTokenHolder + "'", ex.getCause());
            } catch (Exception ex) {
                LOG.error("Internal error: failed to invoke method '" + this.meth_clearRbaToken + "()' on class '"
                        + this.cls_middleTierRbaTokenHolder + "'", ex);
            }
        }
    }

    /**
     * wrapper for {@link cern.rbac.util.RbaUtils#getUserName() getUserName} method.
     * 
     * @return the user who is authenticated (null if RBAC is not in use)
     */
    public String getUserName() {
        Object name = null;
        if (this.cls_rbaUtils != null && this.meth_getUserName != null) {
            try {
                name = this.meth_getUserName.invoke(null, (Object[]) null);

                // A non-String result raises ClassCastException, which is caught below and turned
                // into null.
                return (String) name;
            } catch (InvocationTargetException ex) {
                LOG.error("Internal error: failed to invoke method '" + this.meth_getUserName + "()' on class '"
                        + this.cls_rbaUtils + "'", ex.getCause());
                return null;
            } catch (ClassCastException ex) {
                LOG.error("Internal error: cannot cast token " + (name != null ? name.getClass() : "")
                        + " to Serializable", ex);
                return null;
            } catch (Exception ex) {
                LOG.error("Internal error: failed to invoke method '" + this.meth_getUserName + "()' on class '"
                        + this.cls_rbaUtils + "'", ex);
                return null;
            }
        } else {
            // if rbac is not in use, we do not need a user name...
            return null;
        }
    }

    /**
     * wrapper for {@link cern.rbac.util.RbaUtils#getHostName() getHostName} method.
     * 
     * @return the host from where the call is initiated (null if RBAC is not in use)
     */
    public String getHostName() {
        Object name = null;
        if (this.cls_rbaUtils != null && this.meth_getHostName != null) {
            try {
                // For a static method the receiver is ignored, so passing the class object behaves
                // like the null receiver used elsewhere.
                name = this.meth_getHostName.invoke(this.cls_rbaUtils, (Object[]) null);

                return (String) name;
            } catch (InvocationTargetException ex) {
                LOG.error("Internal error: failed to invoke method '" + this.meth_getHostName + "()' on class '"
                        + this.cls_rbaUtils + "'", ex.getCause());
                return null;
            } catch (ClassCastException ex) {
                LOG.error("Internal error: cannot cast token " + (name != null ? name.getClass() : "")
                        + " to Serializable", ex);
                return null;
            } catch (Exception ex) {
                LOG.error("Internal error: failed to invoke method '" + this.meth_getHostName + "()' on class '"
                        + this.cls_rbaUtils + "'", ex);
                return null;
            }
        } else {
            // if rbac is not in use, we do not need a host name...
            return null;
        }
    }

}
