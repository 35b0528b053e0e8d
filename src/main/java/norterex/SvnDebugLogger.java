/*
 * Adapts SVNKit debug logging to a print stream, turning each log call into one line. The line
 * holds the wall-clock time, the milliseconds since startTime, the thread name with its identity
 * hash, and the message. When output is null, every log call does nothing and no input or output
 * log streams are created. Before printing, the token after a Basic authorization header is
 * overwritten with X characters of the same length.
 */
package norterex;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.logging.Level;

import org.tmatesoft.svn.util.SVNDebugLogAdapter;
import org.tmatesoft.svn.util.SVNLogType;

public class SvnDebugLogger extends SVNDebugLogAdapter {

    /**
     * Timestamps use the JVM default time zone, with millisecond precision.
     */
    private static final DateTimeFormatter timestampFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneId.systemDefault());

    private final PrintStream output;
    /**
     * The reference point, in epoch milliseconds, for the elapsed-time column.
     */
    private final long startTime;

    public SvnDebugLogger(PrintStream output, long startTime) {
        this.output = output;
        this.startTime = startTime;
    }

    public void log(SVNLogType logType, Throwable th, Level logLevel) {
        // Only the throwable's message and its stack trace are written; the log type and level are
        // ignored here, as in the other overloads.
        writeLog(th.getMessage(), th);
    }

    public void log(SVNLogType logType, String message, Level logLevel) {
        writeLog(message, null);
    }

    public void log(SVNLogType logType, String message, byte[] data) {
        if (output == null) {
            return;
        }
        // Decodes data with the platform default charset and turns CR and LF into spaces, so the
        // payload stays on one line inside single quotes.
        String text = message + ": " + '\'' + (new String(data)).replace('\n', ' ').replace('\r', ' ') + '\'';
        writeLog(text, null);
    }

    @Override
    public OutputStream createInputLogStream() {
        return output != null ? super.createInputLogStream() : null;
    }

    @Override
    public OutputStream createOutputLogStream() {
        return output != null ? super.createOutputLogStream() : null;
    }

    public void writeLog(String text, Throwable th) {
        if (output == null) {
            return;
        }
        text = maskAuthorization(text);
        long now = System.currentTimeMillis();
        // Right-aligns the elapsed milliseconds in nine columns by inserting spaces at position 0;
        // for example, 1234 gets five leading spaces. Values longer than nine digits are left as
        // they are.
        String offsetTime = padAt(String.valueOf(now - startTime), 9, 0, ' ');
        output.println(timestampFormat.format(Instant.ofEpochMilli(now)) + " " + offsetTime + " [" + Thread.currentThread().getName()
                + identityTag(Thread.currentThread()) + "] " + text);
        if (th != null) {
            th.printStackTrace(output);
        }
        // Flushed after every entry, including any stack trace.
        output.flush();
    }

    private static String maskAuthorization(String text) {
        // A null text has no header, so it comes back as null.
        String lowerCaseText = text != null ? text.toLowerCase() : "";
        String authHeader = "authorization:";
        if (!lowerCaseText.contains(authHeader)) {
            return text;
        }
        // Only the first header is examined. Positions are found in the lower-cased copy, while
        // the result is cut from the original text.
        int start = lowerCaseText.indexOf(authHeader) + authHeader.length();
        String lowerCaseTextSubstring = lowerCaseText.substring(start).trim();
        String basic = "basic";
        if (!lowerCaseTextSubstring.startsWith(basic)) {
            return text;
        }
        // After this loop, start points just past "basic" and any spaces; a header with nothing
        // after the scheme is returned unchanged.
        start = lowerCaseText.indexOf(basic, start);
        start += basic.length();
        while (start < lowerCaseText.length() && lowerCaseText.charAt(start) == ' ') {
            start++;
        }
        if (start == lowerCaseText.length()) {
            return text;
        }
        int stop = lowerCaseText.indexOf(' ', start);
        // the credentials may run to the end of the text
        if (stop == -1) {
            stop = lowerCaseText.length();
        }
        // stop now marks the last index of the credential token, inclusive. Example:
        // "Authorization: Basic abc123 next" gives start 21 and stop 26, a mask of six X
        // characters, and "Authorization: Basic XXXXXX next".
        stop--;

        int length = stop - start + 1;
        String mask = padEnd("", length, 'X');
        return text.substring(0, start) + mask + text.substring(stop + 1);
    }

    private static String padEnd(String input, int length, char padChar) {
        if (input.length() == length) {
            return input;
        }
        StringBuffer sb = new StringBuffer(length);
        sb.append(input);
        padBufferEnd(sb, length, padChar);
        return sb.toString();
    }

    private static String padAt(String input, int length, int pos, char padChar) {
        if (input.length() == length) {
            return input;
        }
        StringBuffer sb = new StringBuffer(length);
        sb.append(input);
        padBufferAt(sb, length, pos, padChar);
        return sb.toString();
    }

    private static StringBuffer padBufferEnd(StringBuffer buf, int length, char padChar) {
        return padBufferAt(buf, length, -1, padChar);
    }

    private static StringBuffer padBufferAt(StringBuffer buf, int length, int pos, char padChar) {
        buf.ensureCapacity(length);
        // A pos inside the buffer inserts pad characters there and pushes the existing text right;
        // a pos of -1 or past the end appends them instead. A buffer already at or beyond length
        // is left unchanged.
        if (pos >= 0 && pos < buf.length()) {
            while (buf.length() < length) {
                buf.insert(pos, padChar);
            }
        } else {
            while (buf.length() < length) {
                buf.append(padChar);
            }
        }
        return buf;
    }

    private static String identityTag(Object o) {
        // Uppercase hex of the identity hash, so threads with equal names can still be told apart.
        return "@" + Integer.toHexString(System.identityHashCode(o)).toUpperCase();
    }
}
