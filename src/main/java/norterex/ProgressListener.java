package norterex;

/**
 * Passed along to commands and jobs; nothing calls it.
 */
public interface ProgressListener {
}
