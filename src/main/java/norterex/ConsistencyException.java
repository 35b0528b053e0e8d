/*
 * Unchecked exception that carries only a message.
 */
package norterex;

public class ConsistencyException extends RuntimeException {

    public ConsistencyException(String message) {
        super(message);
    }
}
