/*
 * Exercises Trace. The tests cover the log that a named trace keeps and dumps between START and
 * END lines, and the global on/off switch. They also cover the static formatting helpers and time
 * stamps written by several threads at once.
 */
package cern.accsoft.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class TraceTest {

    @After
    public void switchTracingOff() {
        // Tracing is one global switch, so it is turned off after each test;
        // disabledTraceWritesNothing needs it off whatever test ran before.
        Trace.setTraceEnabled(false);
    }

    @Test
    public void dumpShowsMessagesAndMeasurementBetweenStartAndEnd() throws IOException {
        Trace.setTraceEnabled(true);
        Trace trace = Trace.getInstance("TraceTest.dump");
        trace.startMeasurement(false, "> ", "start");
        trace.printMessage(false, "> ", "step");
        trace.printMeasurement(false, "> ", "took", "!");
        // The dump opens with the name, dashes and START, then lists each line after its prefix.
        // The measurement line carries the elapsed milliseconds and the trailing text, and the
        // dump closes with END and an empty line.
        assertTrue(dump(trace).matches("TraceTest.dump -+ START\n> start\n> step\n> took +\\d+ ms !\n"
                + "TraceTest.dump -+ END\n\n"));
        trace.resetMeasurement();
        // After a reset, the dump shows a placeholder line instead of the earlier entries.
        assertTrue(dump(trace).contains("START\n No measurement...\n"));
    }

    @Test
    public void disabledTraceWritesNothing() throws IOException {
        Trace trace = Trace.getInstance("TraceTest.disabled");
        trace.startMeasurement(false, null, "start");
        // While tracing is disabled, printMeasurement returns 0 and nothing is recorded.
        assertEquals(0, trace.printMeasurement(false, null, "took", null));
        assertEquals("", dump(trace));
    }

    @Test
    public void humanReadableTimePadsHoursMinutesAndSeconds() {
        // 90061001 ms is 86400000 + 3600000 + 60000 + 1000 + 1, one of each unit. Hours, minutes
        // and seconds get two digits, and an all-zero time prints only its milliseconds.
        assertEquals("1 days 01 hours 01 min 01 sec 1 ms ", Trace.getHumanReadableTime(90061001L));
        assertEquals("0 ms ", Trace.getHumanReadableTime(0));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void setStringLengthPadsOrCuts() {
        // A positive length pads on the right and a negative one on the left; a longer string is
        // cut to the length and keeps its start.
        assertEquals("ab  ", Trace.setStringLength("ab", 4));
        assertEquals("  ab", Trace.setStringLength("ab", -4));
        assertEquals("abc", Trace.setStringLength("abcdef", -3));
    }

    @Test
    public void printArrayNumbersEachElement() {
        Trace.setTraceEnabled(true);
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            // Eleven elements show the index printed with two digits, from 00 up to 10.
            Trace.printArray(new Object[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k" });
        } finally {
            System.setOut(out);
        }
        assertTrue(bytes.toString().startsWith(" Array[00] = a\n"));
        assertTrue(bytes.toString().endsWith(" Array[09] = j\n Array[10] = k\n"));
    }

    @Test
    public void threadsPrintingTogetherGetTheirOwnTimestamps() throws Exception {
        Trace.setTraceEnabled(true);
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            Trace trace = Trace.getInstance("TraceTest.thread" + t);
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 50000; i++) {
                    // With true, printMessage puts a time stamp before the message, and the
                    // message is the millis read just before the call.
                    trace.printMessage(true, null, String.valueOf(System.currentTimeMillis()));
                }
            });
            threads[t].start();
        }
        // Stamps are compared with this hour-to-millisecond pattern, using US symbols.
        SimpleDateFormat format = new SimpleDateFormat("kk':'mm':'ss':'SSS", new DateFormatSymbols(Locale.US));
        for (int t = 0; t < threads.length; t++) {
            threads[t].join();
            // Each line is "stamp millis"; its stamp was taken between its own millis and the next line's.
            String[] lines = dump(Trace.getInstance("TraceTest.thread" + t)).split("\n");
            for (int i = 1; i < lines.length - 2; i++) {
                String stamp = lines[i].split(" ")[0];
                long from = Long.parseLong(lines[i].split(" ")[1]);
                long to = Long.parseLong(lines[i + 1].split(" ")[1]);
                // The search stops at the next line's millis, so a stamp from outside that window
                // fails the assertion.
                while (from < to && !format.format(from).equals(stamp)) {
                    from++;
                }
                assertEquals(lines[i], format.format(from), stamp);
            }
        }
    }

    /**
     * Collects a trace's dump as text in the platform charset.
     */
    private static String dump(Trace trace) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        trace.dumpMeasurement(bytes);
        return bytes.toString();
    }
}
