package norterex;

/**
 * An input is not valid; the message (if any) tells the user why.
 */
public class ValidationException extends Exception {

    public ValidationException() {
    }

    public ValidationException(String message) {
        super(message);
    }
}
