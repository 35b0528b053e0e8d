package norterex;

/**
 * An operation failed; details tell the user more than the message.
 */
public class OperationException extends Exception {

    private final String details;

    public OperationException(String message, String details) {
        super(message);
        this.details = details;
    }

    public String getDetails() {
        return details;
    }
}
