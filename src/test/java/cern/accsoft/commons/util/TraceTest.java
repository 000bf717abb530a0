package cern.accsoft.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

public class TraceTest {

    @After
    public void switchTracingOff() {
        Trace.setTraceEnabled(false);
    }

    @Test
    public void dumpShowsMessagesAndMeasurementBetweenStartAndEnd() throws IOException {
        Trace.setTraceEnabled(true);
        Trace trace = Trace.getInstance("TraceTest.dump");
        trace.startMeasurement(false, "> ", "start");
        trace.printMessage(false, "> ", "step");
        trace.printMeasurement(false, "> ", "took", "!");
        assertTrue(dump(trace).matches("TraceTest.dump -+ START\n> start\n> step\n> took +\\d+ ms !\n"
                + "TraceTest.dump -+ END\n\n"));
        trace.resetMeasurement();
        assertTrue(dump(trace).contains("START\n No measurement...\n"));
    }

    @Test
    public void disabledTraceWritesNothing() throws IOException {
        Trace trace = Trace.getInstance("TraceTest.disabled");
        trace.startMeasurement(false, null, "start");
        assertEquals(0, trace.printMeasurement(false, null, "took", null));
        assertEquals("", dump(trace));
    }

    @Test
    public void humanReadableTimePadsHoursMinutesAndSeconds() {
        assertEquals("1 days 01 hours 01 min 01 sec 1 ms ", Trace.getHumanReadableTime(90061001L));
        assertEquals("0 ms ", Trace.getHumanReadableTime(0));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void setStringLengthPadsOrCuts() {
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
            Trace.printArray(new Object[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k" });
        } finally {
            System.setOut(out);
        }
        assertTrue(bytes.toString().startsWith(" Array[00] = a\n"));
        assertTrue(bytes.toString().endsWith(" Array[09] = j\n Array[10] = k\n"));
    }

    private static String dump(Trace trace) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        trace.dumpMeasurement(bytes);
        return bytes.toString();
    }
}
