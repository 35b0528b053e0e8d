/*
 * Makes a new AppLogger for the name on every call.
 */
package norterex;

public final class AppLoggers {

    private AppLoggers() {
    }

    public static AppLogger getLogger(String name) {
        return new AppLogger(name);
    }
}
