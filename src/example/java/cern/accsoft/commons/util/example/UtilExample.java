package cern.accsoft.commons.util.example;

import cern.accsoft.commons.util.ClassLoaderJarInfo;
import cern.accsoft.commons.util.JarInfo;
import cern.accsoft.commons.util.Trace;
import cern.accsoft.commons.util.rba.RbaReflectiveInvoker;
import cern.accsoft.commons.util.value.FailSafe;
import cern.rbac.common.RbaToken;

/**
 * Uses the library the way a caller does: a Trace timing, FailSafe parsing, the loaded jars and
 * the RBAC invoker. Run it with exec:java, which loads it in a URLClassLoader, the kind of loader
 * that ClassLoaderJarInfo reads.
 */
public class UtilExample {

    public static void main(String[] args) throws Exception {
        // A disabled Trace writes nothing, so without this the measurement and the dump below
        // print nothing.
        Trace.setTraceEnabled(true);
        Trace trace = Trace.getInstance("example");
        trace.startMeasurement(false, " ", "parsing two numbers");
        System.out.println("parse(\"42\")  = " + parse("42"));
        // The NumberFormatException is held in the returned FailSafe instead of being thrown, so
        // main carries on.
        System.out.println("parse(\"4x2\") = " + parse("4x2"));
        trace.printMeasurement(false, " ", "parsed", null);
        trace.dumpMeasurement(System.out);

        UtilExample self = new UtilExample();
        // Lists the jars of the loader that defined self's class, keyed by jar name with the
        // version cut off; jars without a manifest are left out.
        for (JarInfo jar : ClassLoaderJarInfo.getLoadedJarInfo(self).values()) {
            System.out.println(jar.jarName + " vendor=" + jar.vendor + " version=" + jar.version + " version2=" + jar.version2);
        }
        // Case is ignored and the ".jar" ending is optional in the searched name.
        System.out.println("getJarInfo(\"junit\"): " + ClassLoaderJarInfo.getJarInfo("junit", self));

        RbaReflectiveInvoker rbac = new RbaReflectiveInvoker();
        rbac.setMiddleTierRbaToken(new RbaToken("jdoe"));
        System.out.println("RBAC user " + rbac.getUserName() + " on host " + rbac.getHostName());
        rbac.clearMiddleTierRbaToken();
        // Once cleared, no token is found and this prints null.
        System.out.println("RBAC token after clear: " + rbac.findRbaToken());
    }

    /**
     * Never throws on bad text: the parse failure comes back as the FailSafe's exception.
     */
    private static FailSafe<NumberFormatException, Integer> parse(String text) {
        try {
            return FailSafe.of(Integer.valueOf(text));
        } catch (NumberFormatException e) {
            return FailSafe.of(e);
        }
    }
}
