/*
 * Forwards to Checks: null fails with NullPointerException, false with IllegalStateException.
 */
package norterex;

public final class Assert {

    private Assert() {
    }

    public static Object notNull(Object value) {
        return Checks.notNull(value);
    }

    public static void check(boolean condition) {
        Checks.assertTrue(condition);
    }
}
