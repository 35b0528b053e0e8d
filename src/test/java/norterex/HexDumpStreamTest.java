/*
 * Checks that HexDumpStream passes every byte on to its target while logging one dump message per
 * write, framed by start and stop messages, and that it forwards flush and close.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class HexDumpStreamTest {

    @Test
    void logsEveryChunkAndPassesEverythingOn() throws IOException {
        List messages = new ArrayList();
        Logger logger = Logger.getLogger("norterex.test.hexdump");
        // Level FINE lets records down to that level reach the collecting handler.
        logger.setLevel(Level.FINE);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        // Flags the target sets when flush and close are forwarded to it.
        boolean[] flushedAndClosed = new boolean[2];
        ByteArrayOutputStream target = new ByteArrayOutputStream() {
            public void flush() {
                flushedAndClosed[0] = true;
            }

            public void close() {
                flushedAndClosed[1] = true;
            }
        };
        HexDumpStream stream = new HexDumpStream(target, "request", 5, DebugLogs.getLog("norterex.test.hexdump"));
        // Offset 1 and length 3 write the bytes 0, '\n' and 'b'.
        stream.write(new byte[] {'a', 0, '\n', 'b', '$'}, 1, 3);
        // Only the low byte 0xff of 0x1ff reaches the target, as with any OutputStream.write(int).
        stream.write(0x1ff);
        stream.flush();
        stream.close();
        assertEquals(List.of("Start dumping request near r5", "Dumping request: 000a..", "Dumping request: ..", "Stop dumping request"), messages);
        assertArrayEquals(new byte[] {0, '\n', 'b', (byte) 0xff}, target.toByteArray());
        assertTrue(flushedAndClosed[0] && flushedAndClosed[1]);
    }
}
