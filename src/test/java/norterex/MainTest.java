/*
 * Opens the real Main window on a review repository with a bare remote, selects the sync menu item
 * and pumps events until the status line reports the push or 30 seconds pass; refs/review/db must
 * then match on both sides.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    @TempDir
    File dir;

    @Test
    void syncMenuItemPushesTheReviewDatabaseAndReportsOnTheStatusLine() throws Exception {
        File remote = new File(dir, "remote.git");
        new GitSession(dir).run("init", "-q", "--bare", remote.getPath());
        Repository repository = ReviewTest.repository(dir, "repo", remote);
        List users = new ArrayList(List.of(ReviewUser.of("bob@x", "Bob", null, List.of("bob"))));
        ReviewUserList.deleteObsolete(ReviewUserList.of(users), new ReviewDatabase(repository));
        Main main = new Main(repository);
        try {
            // Only the first menu of the menu bar is searched for the item.
            for (MenuItem item : main.shell.getMenuBar().getItem(0).getMenu().getItems()) {
                if (item.getText().equals("Sync Review Database")) {
                    item.notifyListeners(SWT.Selection, new Event());
                }
            }
            long end = System.currentTimeMillis() + 30000;
            while (!main.status.getText().equals("Changes pushed") && System.currentTimeMillis() < end) {
                // Sleeps only when no event was waiting, so the loop does not spin while the push
                // runs.
                if (!main.display.readAndDispatch()) {
                    Thread.sleep(10);
                }
            }
            assertEquals("Changes pushed", main.status.getText());
            // Compares the raw rev-parse outputs of the local and the remote repository.
            assertEquals(repository.openSession().run("rev-parse", "refs/review/db"), new GitSession(remote).run("rev-parse", "refs/review/db"));
        } finally {
            main.shell.dispose();
        }
    }
}
