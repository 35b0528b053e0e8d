/*
 * A DebugLog subclass with nothing added; AppLoggers makes them by name.
 */
package norterex;

public class AppLogger extends DebugLog {

    public AppLogger(String name) {
        super(name);
    }
}
