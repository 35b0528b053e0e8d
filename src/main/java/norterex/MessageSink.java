package norterex;

public interface MessageSink {

    /**
     * Shows the message to the user.
     */
    void setMessage(String message);
}
