package norterex;

/**
 * A git command failed; the message is git's own.
 */
public class GitException extends RuntimeException {

    public GitException(String message) {
        super(message);
    }
}
