/*
 * Makes a new DebugLog for the name on every call.
 */
package norterex;

public final class DebugLogs {

    private DebugLogs() {
    }

    public static DebugLog getLog(String name) {
        return new DebugLog(name);
    }
}
