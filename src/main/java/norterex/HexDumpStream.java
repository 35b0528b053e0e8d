/*
 * Wraps an output stream so that every write goes to the delegate unchanged and is also logged at
 * debug level under the stream's label, with one log line per write call. Single-byte and
 * whole-array writes both funnel into the ranged write, which logs first and then forwards the
 * bytes. In the logged text, bytes other than 0, 10, 13 and 36 appear as "..", and those four
 * appear as two lowercase hex digits.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;

public class HexDumpStream extends OutputStream {

    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private final OutputStream delegate;
    private final String label;
    private final DebugLog logger;

    public HexDumpStream(OutputStream delegate, String label, long revision, DebugLog logger) {
        this.delegate = delegate;
        this.label = label;
        this.logger = logger;
        // The start message is logged once, at construction; close logs the matching stop message
        // before it closes the delegate.
        logger.debug("Start dumping " + label + " near r" + revision);
    }

    @Override
    public void write(int i) throws IOException {
        write(new byte[] {
                (byte) i
        });
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        logger.debug("Dumping " + label + ": " + formatBytes(bytes, offset, length));
        delegate.write(bytes, offset, length);
    }

    @Override
    public void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public void close() throws IOException {
        logger.debug("Stop dumping " + label);
        delegate.close();
    }

    private static String formatBytes(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            byte b = bytes[i + offset];
            // Every byte adds exactly two characters, so the logged text is twice length long.
            sb.append(isPrintable(b) ? ".." : toHexPair(b));
        }
        return sb.toString();
    }

    private static boolean isPrintable(byte b) {
        // Returns true for every byte except these four, so only they reach toHexPair; for example
        // 10 is written as "0a" and 13 as "0d".
        return b != 0 && b != 13 && b != 10 && b != 36;
    }

    private static String toHexPair(int i) {
        char[] chars = new char[] {
                hexDigits[i >> 4],
                hexDigits[i & 0xf]
        };
        return new String(chars);
    }
}
