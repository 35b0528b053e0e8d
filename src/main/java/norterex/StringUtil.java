/*
 * Static string helpers: splitting at delimiter characters, and mapping between null and empty or
 * blank text.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Splits at any of the delimiter characters and drops empty parts.
     */
    public static List split(String text, String delimiters, boolean returnDelimiters) {
        List result = new ArrayList();
        // Each character of delimiters is a delimiter of its own, for example split("a,,b", ",",
        // false) gives [a, b]; with returnDelimiters true each delimiter also comes back as a
        // one-character element.
        StringTokenizer tokenizer = new StringTokenizer(text, delimiters, returnDelimiters);
        while (tokenizer.hasMoreTokens()) {
            result.add(tokenizer.nextToken());
        }
        return result;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String trimToNull(String text) {
        // Null, empty and whitespace-only text all give null; any other text comes back trimmed.
        String trimmed = text == null ? "" : text.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}
