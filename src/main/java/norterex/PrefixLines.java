/*
 * Reads, replaces and removes a "key: value" line inside a multi-line text. The line counts only
 * when the prefix sits at the very start of the text or right after a newline. extractValue
 * returns the rest of the first such line. setValue appends the line after a blank line when it is
 * absent; otherwise it rebuilds the text around the first match and drops every later match.
 * getValue is setValue with a null value, so it returns the text with those lines removed rather
 * than a value.
 */
package norterex;

public class PrefixLines {

    private final String prefix;

    public PrefixLines(String keyName) {
        // For example, key "Key" gives the prefix "Key: ".
        this.prefix = createPrefix(keyName);
    }

    private static String createPrefix(String keyName) {
        return keyName + ": ";
    }

    public String extractValue(String comment) {
        if (comment == null) {
            return null;
        } else {
            int headerPos = indexOfPrefix(comment);
            if (headerPos == -1) {
                return null;
            } else {
                // The value runs from just after the prefix to the first newline at or after the
                // match, or to the end of the text. Example: in "Fix bug\n\nKey: abc\n", headerPos
                // is 9, from is 14 and to is 17, giving "abc".
                int from = headerPos + prefix.length();
                int to = indexOfNewline(comment, headerPos);
                return to == -1 ? comment.substring(from) : comment.substring(from, to);
            }
        }
    }

    public String setValue(String comment, String value) {
        if (comment == null) {
            comment = "";
        }

        int headerPos = indexOfPrefix(comment);
        if (headerPos == -1) {
            // With no match, an empty text becomes "Key: abc" with no newline, "Fix bug" becomes
            // "Fix bug\n\nKey: abc\n", and a null value leaves the text unchanged.
            return prefixedCopy(comment, value);
        } else {
            return replaceAt(headerPos, comment, value);
        }
    }

    public String getValue(String comment) {
        return this.setValue(comment, null);
    }

    private String replaceAt(int headerPosition, String comment, String value) {
        // front ends just before the first prefix line; up to two of its trailing newlines are
        // stripped so the blank line that appendPrefixed adds is not doubled. Example: "Fix
        // bug\n\nKey: abc\n" with "xyz" gives front "Fix bug", then "Fix bug\n\nKey: xyz\n", and
        // appendLines drops the old line.
        String front = comment.substring(0, headerPosition);
        String back = comment.substring(headerPosition);
        StringBuilder builder = new StringBuilder(front);
        builder = stripTrailingNewlines(builder);
        if (value != null) {
            builder = appendPrefixed(builder, value);
        }

        builder = appendLines(builder, back);
        return builder.toString();
    }

    // Appends the text following the prefix lines in source, dropping every prefix line.
    private StringBuilder appendLines(StringBuilder builder, String source) {
        int headerPos = 0;

        while (true) {
            // Each pass begins at a prefix line and jumps to that line's newline; when there is
            // none, the prefix line ends the text and nothing more is appended.
            int nlPos = indexOfNewline(source, headerPos);
            if (nlPos == -1) {
                return builder;
            }

            headerPos = indexOfPrefixLine(source, nlPos);
            // Computed before the -1 check because both branches start copying at this position.
            int blankLineEndPos = skipNewlineAt(source, nlPos);
            if (headerPos == -1) {
                return builder.append(source.substring(blankLineEndPos));
            }

            String chunk = sliceText(source, blankLineEndPos, headerPos);
            builder = builder.append(chunk);
            builder = stripTrailingNewlines(builder);
        }
    }

    private int skipNewlineAt(String source, int nlPos) {
        Checks.assertTrue(source.charAt(nlPos) == '\n');
        // Returns nlPos, which keeps the newline, when more text follows on the next line; it
        // returns nlPos + 1 when the newline is last or starts a blank line. Both "Key: a\nMore"
        // and "Key: a\n\nMore" therefore continue with "\nMore".
        return nlPos != source.length() - 1 && source.charAt(nlPos + 1) != '\n' ? nlPos : nlPos + "\n".length();
    }

    private String sliceText(String source, int beginIndex, int endIndex) {
        return source.substring(beginIndex, endIndex);
    }

    private int indexOfNewline(String source, int fromIndex) {
        return source.indexOf("\n", fromIndex);
    }

    private int indexOfPrefixLine(String source, int newlineWithin) {
        // With -1, a prefix at offset 0 matches. Otherwise it searches for a newline followed by
        // the prefix and returns the index just after that newline. String.indexOf treats the
        // negative start as 0.
        if (newlineWithin == -1 && source.startsWith(this.prefix)) {
            return 0;
        }
        int index = source.indexOf("\n" + this.prefix, newlineWithin);
        return index == -1 ? -1 : index + 1;
    }

    private int indexOfPrefix(String comment) {
        return this.indexOfPrefixLine(comment, -1);
    }

    private StringBuilder stripTrailingNewlines(StringBuilder builder) {
        // Removes at most two trailing newlines; any further newlines stay.
        return this.removeTrailingNewline(this.removeTrailingNewline(builder));
    }

    private String prefixedCopy(String comment, String value) {
        StringBuilder builder = new StringBuilder(comment);
        builder = this.appendPrefixed(builder, value);
        return builder.toString();
    }

    private StringBuilder appendPrefixed(StringBuilder sb, String value) {
        if (value == null) {
            return sb;
        } else {
            value = this.prefix + value;
            // An empty builder gets the line with no separator. Otherwise a blank line goes before
            // it and a newline after it.
            if (sb.length() == 0) {
                return sb.append(value);
            } else {
                sb = this.appendBlankLine(sb);
                sb.append(value);
                sb = appendNewline(sb);
                return sb;
            }
        }
    }

    private StringBuilder appendNewline(StringBuilder builder) {
        return builder.append('\n');
    }

    private StringBuilder appendBlankLine(StringBuilder builder) {
        return appendNewline(this.appendNewline(builder));
    }

    private StringBuilder removeTrailingNewline(StringBuilder builder) {
        int trailingNl = builder.length() - 1;
        if (trailingNl >= 0 && builder.charAt(trailingNl) == '\n') {
            return builder.deleteCharAt(trailingNl);
        } else {
            return builder;
        }
    }
}
