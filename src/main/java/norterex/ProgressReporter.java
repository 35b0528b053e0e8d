package norterex;

/**
 * Told of each edit before it is sent.
 */
public interface ProgressReporter {

    void report(long revision, String path, boolean sending, EditAction action, int count);
}
