/*
 * A command's title text, used as the heading of its error message.
 */
package norterex;

public class CommandTitle {

    private final String text;

    public CommandTitle(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
