package norterex;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A named debug log, written to java.util.logging at level FINE.
 */
public class DebugLog {

    private final Logger logger;

    public DebugLog(String name) {
        this.logger = Logger.getLogger(name);
    }

    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public void debug(String message) {
        logger.fine(message);
    }
}
