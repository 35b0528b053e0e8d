/*
 * Checked exception carrying only a message; TreeDiffVisitor.walk declares it.
 */
package norterex;

public class UnexpectedStateException extends Exception {

    public UnexpectedStateException(String message) {
        super(message);
    }
}
