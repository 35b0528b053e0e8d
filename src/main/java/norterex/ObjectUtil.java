/*
 * Null-aware helpers: equal defers to Objects.equals, compare puts nulls first.
 */
package norterex;

import java.util.Objects;

public final class ObjectUtil {

    private ObjectUtil() {
    }

    public static boolean equal(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /**
     * Null sorts first.
     */
    public static int compare(Comparable first, Comparable second) {
        if (first == null || second == null) {
            // Example: compare(null, "a") is -1, compare("a", null) is 1, two nulls give 0.
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareTo(second);
    }
}
