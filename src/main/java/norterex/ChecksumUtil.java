/*
 * Computes a stream's MD5 checksum by reading it through a DigestInputStream into a discarding
 * sink, then hex-encoding the digest.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public final class ChecksumUtil {

    private ChecksumUtil() {
    }

    /**
     * The MD5 of the stream's content in lowercase hex, as SVN checksums are written.
     */
    public static String compute(InputStream input, boolean close) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reading to the end feeds every byte into the digest; the copied bytes are thrown
            // away.
            new DigestInputStream(input, digest).transferTo(java.io.OutputStream.nullOutputStream());
            return HexFormat.of().formatHex(digest.digest());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            // Closed only when close is set, even if reading failed; otherwise the caller still
            // owns the stream.
            if (close) {
                IOUtil.closeQuietly(input);
            }
        }
    }
}
