package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReviewUsersDialogTest {

    @TempDir
    File dir;
    final Display display = Display.getDefault();
    final List<Object> seen = new ArrayList<>();
    Throwable failure;

    @Test
    void savesAddedEditedAndRemovedUsers() throws Throwable {
        List<ReviewUser> users = run(() -> {
            for (TableItem item : table().getItems()) {
                seen.add(item.getText(0) + "|" + item.getText(1) + "|" + item.getText(2));
            }
            table().setSelection(0);
            press("Review Users", "Edit...");
        }, () -> {
            texts().get(0).setText("Robert");
            texts().get(2).setText("bob rob");
            press("Review User", "OK");
        }, () -> press("Review Users", "Add..."), () -> {
            texts().get(1).setText("dave@x.org");
            texts().get(2).setText("dave");
            press("Review User", "OK");
        }, () -> {
            table().setSelection(1);
            press("Review Users", "Remove");
            press("Review Users", "OK");
        });
        assertEquals(List.of("Bob|bob@x.org|b2, bob", "Carol|carol@x.org|carol"), seen);
        assertEquals(List.of("Robert", "dave@x.org"), List.of(users.get(0).getName(), users.get(1).getEmail()));
        assertEquals(List.of("bob", "rob"), users.get(0).getAliases());
    }

    @Test
    void editPageLoadsAndValidatesUser() throws Throwable {
        List<ReviewUser> users = run(() -> {
            table().setSelection(0);
            press("Review Users", "Edit...");
        }, () -> {
            texts().forEach(text -> seen.add(text.getText()));
            texts().get(0).setText("");
            check(null, "", "x");
            check("Enter at least one alias.", "bob@x.org", "");
            check("Alias 'a-b' contains invalid characters.", "bob@x.org", "a-b");
            check("There already exists another alias with the same name/email.", "carol@x.org", "x");
            check(null, "bob@x.org", "bob,b_3 bo");
            press("Review User", "OK");
        }, () -> press("Review Users", "OK"));
        assertEquals(List.of("Bob", "bob@x.org", "b2, bob", "mailto:bob", false, false, false, false, true), seen);
        assertEquals(List.of("b_3", "bo", "bob"), users.get(0).getAliases());
    }

    private void check(String message, String email, String aliases) {
        texts().get(1).setText(email);
        texts().get(2).setText(aliases);
        if (message != null) {
            assertTrue(find(shell("Review User"), Label.class).stream().anyMatch(label -> label.getText().equals(message)));
        }
        seen.add(button("Review User", "OK").isEnabled());
    }

    private List<ReviewUser> run(Runnable... steps) throws Throwable {
        for (String args : List.of("init -q", "config user.name T", "config user.email t@x.org")) {
            new GitSession(dir).run(args.split(" "));
        }
        Repository repository = new Repository(dir);
        ReviewDatabase database = new ReviewDatabase(repository);
        ReviewUser.save(ReviewUser.of("bob@x.org", "Bob", "mailto:bob", List.of("b2", "bob")), database);
        ReviewUser.save(ReviewUser.of("carol@x.org", "Carol", null, List.of("carol")), database);
        Shell parent = new Shell(display);
        chain(steps, 0);
        new ReviewUsersDialog(() -> parent, repository).open();
        parent.dispose();
        if (failure != null) {
            throw failure;
        }
        return ReviewUserList.fromServer(new ReviewDatabase(repository)).getUsers();
    }

    private void chain(Runnable[] steps, int index) {
        if (index < steps.length) {
            display.asyncExec(() -> {
                chain(steps, index + 1);
                try {
                    if (failure != null) {
                        return;
                    }
                    steps[index].run();
                } catch (Throwable t) {
                    failure = failure == null ? t : failure;
                    for (Shell shell : display.getShells()) {
                        shell.dispose();
                    }
                }
            });
        }
    }

    private Shell shell(String title) {
        for (Shell shell : display.getShells()) {
            if (title.equals(shell.getText())) {
                return shell;
            }
        }
        throw new AssertionError(title);
    }

    private Table table() {
        return find(shell("Review Users"), Table.class).get(0);
    }

    private List<Text> texts() {
        return find(shell("Review User"), Text.class).stream().filter(text -> text.getEditable()).toList();
    }

    private Button button(String title, String label) {
        return find(shell(title), Button.class).stream().filter(b -> b.getText().replace("&", "").equals(label)).findFirst().get();
    }

    private void press(String title, String label) {
        button(title, label).notifyListeners(SWT.Selection, new Event());
    }

    private static <T> List<T> find(Composite parent, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                result.add(type.cast(child));
            }
            if (child instanceof Composite composite) {
                result.addAll(find(composite, type));
            }
        }
        return result;
    }
}
