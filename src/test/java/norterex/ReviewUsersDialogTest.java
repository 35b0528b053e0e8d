/*
 * Drives ReviewUsersDialog through SWT without a person at the screen. The run helper creates a
 * git repository holding two users and queues the test steps on the display. It then opens the
 * dialog, which blocks in its own event loop while the queued steps fire one by one. After the
 * dialog closes, run rethrows any step failure and reads the saved users back. Widgets are found
 * by the title of their shell and by their type, using a recursive walk of the widget tree.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReviewUsersDialogTest {

    /**
     * The titles of the list shell and the edit shell, used to tell the two windows apart.
     */
    static final String LIST = "Review Users", EDIT = "Review User";
    @TempDir
    File dir;
    final Display display = Display.getDefault();
    final List<Object> seen = new ArrayList<>();
    /**
     * Set by the first step that throws. Later steps then stop, and run rethrows it once the
     * dialog returns.
     */
    Throwable failure;

    @Test
    void savesAddedEditedAndRemovedUsers() throws Throwable {
        List<ReviewUser> users = run(() -> {
            // Records each row as name|email|aliases, where the aliases cell shows the aliases
            // sorted and joined with ", ".
            for (TableItem item : select(0).getItems()) seen.add(String.join("|", item.getText(0), item.getText(1), item.getText(2)));
            press(LIST, "Edit...");
        }, () -> {
            set("Robert", "bob@x.org", "bob rob");
            press(EDIT, "OK");
        }, () -> press(LIST, "Add..."), () -> {
            set("", "dave@x.org", "dave");
            press(EDIT, "OK");
        }, () -> {
            // Row 1 holds the second user, so removing it leaves only the edited user and the new
            // one to be saved on OK.
            select(1);
            press(LIST, "Remove");
            press(LIST, "OK");
        });
        assertEquals(List.of("Bob|bob@x.org|b2, bob", "Carol|carol@x.org|carol"), seen);
        assertEquals(List.of("Robert", List.of("bob", "rob"), "dave@x.org"), List.of(users.get(0).getName(), users.get(0).getAliases(), users.get(1).getEmail()));
    }

    @Test
    void editPageLoadsAndValidatesUser() throws Throwable {
        List<ReviewUser> users = run(() -> {
            select(0);
            press(LIST, "Edit...");
        }, () -> {
            // The edit page holds four Text fields in order. The fourth shows the third value
            // passed to ReviewUser.of.
            find(EDIT, Text.class).forEach(text -> seen.add(text.getText()));
            // Each check clears the name, fills the email and aliases, and records the message
            // label together with whether OK is enabled.
            check("", "x");
            check("bob@x.org", "");
            check("bob@x.org", "a-b");
            // An email that another user already has is rejected as a duplicate.
            check("carol@x.org", "x");
            // Commas and spaces both separate aliases, and they are stored sorted: "bob,b_3 bo"
            // becomes [b_3, bo, bob].
            check("bob@x.org", "bob,b_3 bo");
            press(EDIT, "OK");
        }, () -> press(LIST, "OK"));
        assertEquals(List.of("Bob", "bob@x.org", "b2, bob", "mailto:bob", " false", "Enter at least one alias. false",
                "Alias 'a-b' contains invalid characters. false", "There already exists another alias with the same name/email. false", " true"), seen);
        assertEquals(List.of("b_3", "bo", "bob"), users.get(0).getAliases());
    }

    private void check(String email, String aliases) {
        set("", email, aliases);
        // The second Label on the edit page is the one that carries the validation message.
        seen.add(find(EDIT, Label.class).get(1).getText() + " " + button(EDIT, "OK").isEnabled());
    }

    /**
     * Fills the edit page's Text fields from the first one onward, leaving any further fields
     * unchanged.
     */
    private void set(String... values) {
        for (int i = 0; i < values.length; i++) find(EDIT, Text.class).get(i).setText(values[i]);
    }

    private List<ReviewUser> run(Runnable... steps) throws Throwable {
        // Runs each git command in the temp directory by splitting the string on spaces.
        for (String args : List.of("init -q", "config user.name T", "config user.email t@x.org")) new GitSession(dir).run(args.split(" "));
        Repository repository = new Repository(dir);
        ReviewDatabase database = new ReviewDatabase(repository);
        ReviewUser.save(ReviewUser.of("bob@x.org", "Bob", "mailto:bob", List.of("b2", "bob")), database);
        ReviewUser.save(ReviewUser.of("carol@x.org", "Carol", null, List.of("carol")), database);
        Shell parent = new Shell(display);
        // The steps are queued before open, so they run inside the dialog's event loop once it
        // starts.
        chain(steps, 0);
        new ReviewUsersDialog(() -> parent, repository).open();
        parent.dispose();
        if (failure != null) throw failure;
        // Reads the users from a fresh database, so only what the dialog saved is seen.
        return ReviewUserList.fromServer(new ReviewDatabase(repository)).getUsers();
    }

    /**
     * Each step queues the next one before it runs. A step that opens the modal edit shell blocks
     * until that shell closes, but the next step is already queued and runs inside the nested
     * loop.
     */
    private void chain(Runnable[] steps, int index) {
        display.asyncExec(() -> {
            if (failure == null && index < steps.length) {
                chain(steps, index + 1);
                try {
                    steps[index].run();
                } catch (Throwable t) {
                    failure = t;
                    // Disposing every shell ends all the open modal loops, so open returns and run
                    // can rethrow the failure.
                    List.of(display.getShells()).forEach(Shell::dispose);
                }
            }
        });
    }

    private Table select(int row) {
        Table table = find(LIST, Table.class).get(0);
        table.setSelection(row);
        return table;
    }

    private Button button(String shell, String label) {
        // Matches on a substring of the button text, so "Edit..." finds its button. The call fails
        // if no button matches.
        return find(shell, Button.class).stream().filter(b -> b.getText().contains(label)).findFirst().get();
    }

    private void press(String shell, String label) {
        // Fires the Selection listeners directly, without a real mouse click.
        button(shell, label).notifyListeners(SWT.Selection, new Event());
    }

    private <T> List<T> find(String shell, Class<T> type) {
        return find(List.of(display.getShells()).stream().filter(s -> s.getText().equals(shell)).findFirst().get(), type);
    }

    /**
     * Walks depth-first, adding a parent before its children.
     */
    private static <T> List<T> find(Control control, Class<T> type) {
        List<T> result = new ArrayList<>();
        if (type.isInstance(control)) result.add(type.cast(control));
        if (control instanceof Composite composite) List.of(composite.getChildren()).forEach(child -> result.addAll(find(child, type)));
        return result;
    }
}
