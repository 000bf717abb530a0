package cern.accsoft.commons.util;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Provides help methods for time&clock related operations.<br>
 */
public final class Trace {

    /**
     * Read once when the class loads. Only the exact value "true" of this system property enables
     * tracing; a missing or other value disables it until setTraceEnabled is called.
     */
    private static boolean traceEnabled = "true".equals(System
            .getProperty("cern.accsoft.commons.util.Trace.enable"));

    /**
     * One formatter shared by all instances. The "kk" pattern gives hours 1-24, and US symbols
     * keep the output independent of the default locale, e.g. "13:05:07:042".
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("kk':'mm':'ss':'SSS",
            new DateFormatSymbols(Locale.US));

    // Hashmap containing the trace instances
    private static final HashMap<String, Trace> traceInstances = new HashMap<>();

    // Name of the trace instance
    private final String name;

    // Time of the latest measurement
    private long startTime;

    // String buffer used to trace the data
    private final StringBuilder sb;

    //
    // -----------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------
    // 

    /**
     * Constructor
     * 
     * @param name
     *            the name of the instance
     */
    private Trace(String name) {
        this.name = name;
        // A zero start time means a printMeasurement with no earlier start or reset reports the
        // milliseconds since the epoch.
        startTime = 0;
        sb = new StringBuilder();
    }

    //
    // -----------------------------------------------------------------------
    // Public methods
    // -----------------------------------------------------------------------
    //

    /**
     * Get/create a Trace instance
     * 
     * @param name
     *            name of the Trace instance
     * @return the Trace instance
     */
    public final static synchronized Trace getInstance(String name) {
        // One instance per name, so repeated calls with the same name share one buffer and timer.
        // Class-level synchronization keeps two threads from each creating an instance for the
        // same name.
        if (!Trace.traceInstances.containsKey(name)) {
            Trace.traceInstances.put(name, new Trace(name));
        }

        return Trace.traceInstances.get(name);
    }

    /**
     * Get the given name of this Trace instance.
     * 
     * @return the name of this instance.
     */
    public String getName() {
        return name;
    }

    /**
     * Reset the timing measurement
     */
    public final void resetMeasurement() {
        // is trace enabled? 
        if (!isTraceEnabled()) {
            // While tracing is disabled, the buffer and timer are left as they were.
            return;
        }

        // delete the string buffer
        sb.delete(0, sb.length());

        // update the time... zero latency...
        startTime = System.currentTimeMillis();
    }

    /**
     * Start the timing measurement
     * 
     * @param showTimeStamp
     *            shall the timestamp be printed.
     * @param prefix
     *            Optional prefix string.
     * @param message
     *            String to print
     */
    public final void startMeasurement(boolean showTimeStamp, String prefix, String message) {
        // is trace enabled? 
        if (!isTraceEnabled()) {
            return;
        }

        // update the time... zero latency...
        startTime = System.currentTimeMillis();

        // A null or empty message still restarts the timer but appends nothing, not even the
        // prefix.
        if ((message != null) && (!message.equals(""))) {
            if (prefix != null) {
                sb.append(prefix);
            }

            // if needed show the time of running in the output 
            if (showTimeStamp) {
                // Output order is prefix, timestamp, then message.
                showTimeStamp();
            }

            sb.append(message);
            sb.append("\n");
        }
    }

    /**
     * Displays a message in the Trace string buffer
     * 
     * @param showTimeStamp
     *            shall the timestamp be printed.
     * @param prefix
     *            Optional prefix string.
     * @param message
     *            Message to print
     */
    public final void printMessage(boolean showTimeStamp, String prefix, String message) {
        // is trace enabled? 
        if (!isTraceEnabled()) {
            // Unlike startMeasurement, this never touches the timer, so it can be called between a
            // start and a printMeasurement without changing the reported time.
            return;
        }

        if ((message != null) && (!message.equals(""))) {
            if (prefix != null) {
                sb.append(prefix);
            }

            // if needed show the time of running in the output 
            if (showTimeStamp) {
                showTimeStamp();
            }

            sb.append(message);
            sb.append("\n");
        }
    }

    /**
     * Returns the time needed for the processing and display in the Trace string buffer it.
     * 
     * @param showTimeStamp
     *            shall the timestamp be printed.
     * @param prefix
     *            Optional prefix string.
     * @param message
     *            Message to print.
     * @param suffix
     *            Optional postfix string.
     * @return the time needed for the fetch.
     */
    public final long printMeasurement(boolean showTimeStamp, String prefix, String message, String suffix) {
        // is trace enabled? 
        if (!isTraceEnabled()) {
            // Returns 0 when disabled, so callers cannot tell a disabled trace from a zero-length
            // interval.
            return 0;
        }

        // get start time to know when the info was retrieved...
        long now = System.currentTimeMillis();

        // The time is taken before any buffer work, so formatting this line is not counted in the
        // reported interval.
        if (prefix != null) {
            sb.append(prefix);
        }

        // if needed show the time of running in the output 
        if (showTimeStamp) {
            showTimeStamp();
        }

        // display the optional message from the argument
        if (message != null) {
            sb.append(message);
        }

        // display the time needed for execution
        sb.append(" ");
        // Elapsed time since the last start, reset or printMeasurement on this instance.
        long needed = now - startTime;
        sb.append(setStringLength(String.valueOf(needed), -6));
        sb.append(" ms ");

        if (suffix != null) {
            sb.append(suffix);
        }
        sb.append("\n");

        // reset the time reference to the actual... zero latency...
        startTime = now;

        return needed;
    }

    /**
     * Dumps the measurement of this Trace instance to the given OutputStream.
     * 
     * @param traceInstanceName
     *            ignored
     * @param outputStream
     *            OutputStream to write the data to
     * @deprecated use {@link #dumpMeasurement(OutputStream)} instead
     */
    @Deprecated
    public final void dumpMeasurement(String traceInstanceName, OutputStream outputStream) throws IOException {
        dumpMeasurement(outputStream);
    }

    /**
     * Dumps the measurement of this Trace instance to the given OutputStream.
     * 
     * @param outputStream
     *            OutputStream to write the data to
     * @throws IOException
     */
    public final void dumpMeasurement(OutputStream outputStream) throws IOException {
        // is trace enabled? 
        if (!isTraceEnabled()) {
            return;
        }

        // A null stream is ignored. The buffer is not cleared by dumping, so a later dump repeats
        // earlier lines unless resetMeasurement is called.
        if (outputStream != null) {
            if (sb.length() == 0) {
                // With nothing recorded, a placeholder line is written between the START and END
                // markers so that every instance still shows up. Bytes use the platform default
                // charset.
                outputStream.write((name + " ---------------------- START\n" + " No measurement..." + "\n" + name
                        + " ---------------------- END\n" + "\n").getBytes());
            } else {
                outputStream.write((name + " ---------------------- START\n" + sb.toString() + name
                        + " ---------------------- END\n" + "\n").getBytes());
            }
        }
    }

    /**
     * Add a timestamp in the string buffer of time stamp.
     */
    private void showTimeStamp() {
        // Shares the static formatter with every other instance, so it is locked while it formats.
        synchronized (sdf) {
            sb.append(sdf.format(new Long(System.currentTimeMillis())));
        }
        sb.append(" ");
    }

    /**
     * Print an array to standard output
     * 
     * @param array
     *            the array to be printed.
     */
    public final static void printArray(Object[] array) {
        // is trace enabled? 
        if (!isTraceEnabled()) {
            return;
        }

        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                // Indices 0-9 get a leading zero to line up with two-digit indices, e.g.
                // "Array[07]". From 100 on, indices are three digits wide. An empty array prints
                // nothing, and a null element prints as "null".
                System.out.println(" Array[" + ((i < 10) ? "0" : "") + i + "] = " + String.valueOf(array[i]));
            }
        } else {
            System.out.println("Trace.printArray(): given array is null or empty");
        }
    }

    /**
     * Reset all previously set measurements
     */
    public final static synchronized void resetMeasurements() {
        // is trace enabled? 
        if (!isTraceEnabled()) {
            return;
        }

        // Resets every instance ever created, since instances are never removed from the map.
        Iterator<String> iterator = Trace.traceInstances.keySet().iterator();
        while (iterator.hasNext()) {
            Trace.traceInstances.get(iterator.next()).resetMeasurement();
        }
    }

    /**
     * Dump all measurements of all Trace instances to the given OutputStream
     * 
     * @param outputStream
     *            OutputStream to write the data to
     */
    public final static synchronized void dumpMeasurements(OutputStream outputStream) throws IOException {
        // is trace enabled? 
        if (!isTraceEnabled()) {
            return;
        }

        if (outputStream != null) {
            Iterator<String> iterator = Trace.traceInstances.keySet().iterator();
            while (iterator.hasNext()) {
                String traceInstanceName = iterator.next();
                // Instances are written in HashMap order, not creation order.
                Trace.traceInstances.get(traceInstanceName).dumpMeasurement(traceInstanceName, outputStream);
            }
        }
    }

    /**
     * Global enable/disable of the trace logging for all instances
     * 
     * @return <b>true</b> if enabled
     */
    public final static boolean isTraceEnabled() {
        return traceEnabled;
    }

    /**
     * Global enable/disable of the trace logging for all instances
     * 
     * @param enabled
     *            <b>true</b> if enabled
     */
    public final static void setTraceEnabled(boolean enabled) {
        // Disabling keeps existing buffers and start times, so re-enabling continues with the old
        // content and an old timer reference.
        Trace.traceEnabled = enabled;
    }

    /**
     * Set the length of a string to pad it.
     * 
     * @param x
     *            the string to format.
     * @param l
     *            the length to format the string; positive pads on the right, negative pads on the left.
     * @return the formatted string.
     */
    @Deprecated
    public static String setStringLength(String x, int l) {
        String sx = x;
        // Null is treated as the empty string.
        if (x == null) {
            sx = "";
        }
        // if the string is of the requested length nothing to do...
        if (sx.length() == l) {
            return sx;
        }

        // if input string bigger, trim it
        if (sx.length() > Math.abs(l)) {
            // Leading characters are kept in both directions, e.g. ("abcdef", 3) and ("abcdef",
            // -3) both give "abc". A length of 0 gives "".
            return sx.substring(0, Math.abs(l));
        }

        // allocate a string buffer for our needs
        StringBuilder stringBuffer = new StringBuilder();

        // if positive length append the blanks in field's end 
        if (l > 0) {
            // first append the data of the string...
            stringBuffer.append(sx);

            // then fill...
            for (int i = sx.length(); i < Math.abs(l); i++) {
                stringBuffer.append(" ");
            }
        } else {
            // otherwise first fill with blanks
            for (int i = sx.length(); i < Math.abs(l); i++) {
                // Negative length right-aligns, e.g. ("ab", -4) gives "  ab", while ("ab", 4)
                // gives "ab  ".
                stringBuffer.append(" ");
            }
            // then append the data of the string
            stringBuffer.append(sx);
        }

        return stringBuffer.toString();
    }

    /**
     * Converts a time array into a human readable representation. Precision is 1 ms. Minimum output is ms. Maximum
     * is days.<br>
     * Array time representation: [0]= milliseconds, [1]= seconds, [2]= minutes, [3]= hours, [4]= days.
     * 
     * @param milis
     *            the time array to convert
     * @return String a string with the time in the form: XXX days XX hours XX min XX sec XXX ms
     */
    private static String getHumanReadableTimeParser(long[] milis) {

        StringBuilder time = new StringBuilder();
        // The array must hold exactly five fields, in the order ms, sec, min, hours, days.
        if (milis.length != 5) {
            time.append("Sorry, invalid input time");
            return time.toString();
        }
        // Without this check, an all-zero time would produce an empty string.
        if (milis[4] == 0 && milis[3] == 0 && milis[2] == 0 && milis[1] == 0 && milis[0] == 0) {
            time.append("0 ms ");
            return time.toString();
        }
        // days
        if (milis[4] != 0) {

            // Zero fields are omitted, and the result always ends with a space.
            time.append(milis[4]);
            time.append(" days ");
        }
        // hours
        if (milis[3] != 0) {
            // Hours, minutes and seconds below 10 are padded to two digits, e.g. "01 hours".
            if (milis[3] < 10) {
                time.append("0");
            }
            time.append(milis[3]);
            time.append(" hours ");
        }
        // minutes
        if (milis[2] != 0) {
            if (milis[2] < 10) {
                time.append("0");

            }
            time.append(milis[2]);
            time.append(" min ");
        }
        // seconds
        if (milis[1] != 0) {
            if (milis[1] < 10) {
                time.append("0");
            }
            time.append(milis[1]);
            time.append(" sec ");
        }
        // milliseconds
        if (milis[0] != 0) {
            time.append(milis[0]);
            time.append(" ms ");
        }

        return time.toString();
    }

    /**
     * Converts ms (as a long) into a human readable string. Precision is 1 ms. Minimum output is ms. Maximum
     * is days.
     * 
     * @param milis
     *            to convert
     * @return String a string with the time in the form: XXX days XX hours XX min XX sec XXX ms
     */
    public static String getHumanReadableTime(long milis) {
        // Array time representation: [0]= milliseconds, [1]= seconds, [2]= minutes, [3]= hours, [4]= days
        long[] convertedTime = new long[5];

        // calculate days
        convertedTime[4] = milis / (1000 * 60 * 60 * 24);

        // calculate hours
        convertedTime[3] = (milis - convertedTime[4] * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);

        // calculate minutes
        convertedTime[2] = (milis - convertedTime[4] * (1000 * 60 * 60 * 24) - convertedTime[3] * (1000 * 60 * 60))
                / (1000 * 60);

        // calculate seconds
        convertedTime[1] = (milis - convertedTime[4] * (1000 * 60 * 60 * 24) - convertedTime[3] * (1000 * 60 * 60)
                - convertedTime[2] * (1000 * 60)) / (1000);

        // calculate ms
        convertedTime[0] = milis - convertedTime[4] * (1000 * 60 * 60 * 24) - convertedTime[3] * (1000 * 60 * 60)
                - convertedTime[2] * (1000 * 60) - convertedTime[1] * 1000;

        // The array is filled by successive division with Java's truncating arithmetic. For
        // example, 90061001 ms gives [1, 1, 1, 1, 1], which formats as "1 days 01 hours 01 min 01
        // sec 1 ms ".
        return getHumanReadableTimeParser(convertedTime);

    }
}
