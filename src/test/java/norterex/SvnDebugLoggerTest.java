/*
 * Tests the line format of SvnDebugLogger. Each line holds the wall-clock time, the milliseconds
 * elapsed since the start value given to the constructor, the thread name with its identity hash
 * in hex, and the message. The tests also check that Basic credentials are masked and that data
 * logs stay on one line. Another test checks that timestamps stay correct under concurrent
 * logging. A null output stream disables output and stream creation.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;
import org.tmatesoft.svn.util.SVNLogType;

class SvnDebugLoggerTest {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * The start is set 1234 ms in the past, so the elapsed field is a four-digit number beginning
     * with 1, provided the test takes under 766 ms.
     */
    private final SvnDebugLogger logger = new SvnDebugLogger(new PrintStream(bytes), System.currentTimeMillis() - 1234);

    private String[] lines() {
        return bytes.toString().split("\n");
    }

    @Test
    void writesOneTimestampedLinePerEntry() {
        logger.log(SVNLogType.NETWORK, "hello", Level.INFO);
        String line = lines()[0];
        Thread thread = Thread.currentThread();
        // The thread tag is the thread name, "@", and its identity hash in uppercase hex, followed
        // by the message.
        String tag = " [" + thread.getName() + "@" + Integer.toHexString(System.identityHashCode(thread)).toUpperCase() + "] hello";
        // Six spaces pad the four-digit elapsed value, so that value ends at column 33, which
        // matches the substring read in the concurrency test.
        assertTrue(line.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} {6}1\\d{3}\\Q" + tag + "\\E"), line);
    }

    @Test
    void timestampsStayRightWhenThreadsLogAtOnce() throws Exception {
        long start = System.currentTimeMillis();
        SvnDebugLogger shared = new SvnDebugLogger(new PrintStream(bytes), start);
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(() -> { for (int n = 0; n < 2000; n++) shared.log(SVNLogType.NETWORK, "x", Level.INFO); });
            threads[i].start();
        }
        for (Thread thread : threads) thread.join();
        // Four threads each log 2000 times, so 8000 whole lines must appear, with none lost or
        // merged.
        assertEquals(8000, lines().length);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        for (String line : lines()) {
            // For each line, the parsed wall-clock time must equal start plus the printed elapsed
            // value, which is right-aligned in columns 24 to 32.
            assertEquals(start + Long.parseLong(line.substring(24, 33).trim()), format.parse(line.substring(0, 23)).getTime(), line);
        }
    }

    @Test
    void masksBasicCredentialsOnly() {
        // Only the token right after "Basic" becomes XXX. A Digest header, even in lowercase, is
        // left as it is.
        logger.log(SVNLogType.NETWORK, "Authorization: Basic abc def", Level.INFO);
        logger.log(SVNLogType.NETWORK, "authorization: Digest abc", Level.INFO);
        assertTrue(lines()[0].endsWith("] Authorization: Basic XXX def"));
        assertTrue(lines()[1].endsWith("] authorization: Digest abc"));
    }

    @Test
    void logsDataOnOneLine() {
        // Line feeds and carriage returns become spaces, and the data is quoted after a colon.
        logger.log(SVNLogType.NETWORK, "sent", "a\nb\r".getBytes());
        assertEquals(1, lines().length);
        assertTrue(lines()[0].endsWith("] sent: 'a b '"));
    }

    @Test
    void nullOutputWritesNothingAndMakesNoStreams() {
        SvnDebugLogger silent = new SvnDebugLogger(null, 0);
        silent.log(SVNLogType.NETWORK, "data", new byte[] {1});
        silent.log(SVNLogType.NETWORK, "text", Level.INFO);
        assertNull(silent.createInputLogStream());
        assertNull(silent.createOutputLogStream());
        // The logger built with a real stream does create an output log stream.
        assertTrue(logger.createOutputLogStream() != null);
    }
}
