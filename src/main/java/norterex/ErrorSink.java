package norterex;

public interface ErrorSink {

    /**
     * Shows the error to the user; details may be null.
     */
    void showError(String message, String details);
}
