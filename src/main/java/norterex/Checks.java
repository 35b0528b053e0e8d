package norterex;

/**
 * Argument and state checks that fail with an exception.
 */
public final class Checks {

    private Checks() {
    }

    public static Object notNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
