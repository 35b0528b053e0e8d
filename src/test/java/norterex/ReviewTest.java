package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReviewTest {

    @TempDir
    File dir;
    final ReviewSettings settings = new ReviewSettings();
    final LinkedBlockingQueue events = new LinkedBlockingQueue();

    static Repository repository(File dir, String name, File remote) {
        File folder = new File(dir, name);
        new GitSession(dir).run("init", "-q", folder.getPath());
        GitSession git = new GitSession(folder);
        git.run("config", "user.name", "Tester");
        git.run("config", "user.email", "tester@example.org");
        if (remote != null) {
            git.run("remote", "add", "origin", remote.getPath());
            git.run("config", "--add", "review.remote", "origin");
        }
        return new Repository(folder);
    }

    List sync(ReviewSyncAction action, int count) throws Exception {
        action.run(new JobCallback() {
            public void setMessage(String message) {
                events.add(message);
            }

            public void showError(String message, String details) {
                events.add(message + "|" + details);
            }
        });
        List result = new ArrayList();
        for (int i = 0; i < count; i++) {
            result.add(events.poll(30, TimeUnit.SECONDS));
        }
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
        return result;
    }

    ReviewSyncAction action(Repository repository) {
        ReviewSyncAction action = new ReviewSyncAction(settings, new JobContext(repository, (root, scope, reload) -> {}));
        action.addListener(source -> events.add("fired"));
        return action;
    }

    @Test
    void usersAreSavedReadAndDeleted() throws Exception {
        ReviewDatabase db = new ReviewDatabase(repository(dir, "a", null));
        ReviewUser.save(ReviewUser.of("Bob@x.org", "Bob", null, List.of("rob")), db);
        db.create(Category.of("users"), EntryPath.of("bob@x.org"), "", Map.of("aliases", "bobby,b"));
        ReviewUser.save(ReviewUser.of("ann@x.org", "Ann", null, List.of()), db);
        List users = ReviewUserList.fromServer(db).getUsers();
        assertEquals(2, users.size());
        ReviewUser bob = (ReviewUser) users.get(1);
        assertEquals(List.of("b", "bobby", "rob"), bob.getAliases());
        bob.setName("Robert");
        ReviewUserList.deleteObsolete(ReviewUserList.of(List.of(bob)), db);
        users = ReviewUserList.fromServer(db).getUsers();
        assertEquals(1, users.size());
        bob = (ReviewUser) users.get(0);
        assertEquals("bob@x.org Robert [b, bobby, rob]", bob.getEmail() + " " + bob.getName() + " " + bob.getAliases());
    }

    @Test
    void usersAreFoundInAnyCase() {
        ReviewUser bob = ReviewUser.of("Bob@x.org", "Bob Smith", null, List.of("rob"));
        ReviewUser ann = ReviewUser.of("ann@x.org", null, null, List.of("Annie"));
        ReviewUserList list = ReviewUserList.of(List.of(bob, ann));
        assertSame(bob, list.findUser("Bob@x.org"));
        assertSame(bob, list.findUser("bob smith"));
        assertSame(ann, list.findUser("ANNIE"));
        assertNull(list.findUser("carl"));
        assertEquals(List.of(ann, bob), list.findMentionedUsers("@annie, see @ROB and @rob@nobody"));
        assertTrue(ReviewUserList.isValidAlias("a_1"));
        assertFalse(ReviewUserList.isValidAlias("a-b"));
    }

    @Test
    void syncCarriesChangesThroughRemote() throws Exception {
        File remote = new File(dir, "remote.git");
        new GitSession(dir).run("init", "-q", "--bare", remote.getPath());
        Repository a = repository(dir, "a", remote);
        Repository b = repository(dir, "b", remote);
        ReviewUser.save(ReviewUser.of("bob@x.org", "Bob", null, List.of()), new ReviewDatabase(a));
        assertEquals(List.of("fired", "Nothing fetched", "Changes pushed", "fired"), sync(action(a), 4));
        assertEquals(List.of("fired", "New changes fetched", "Nothing pushed", "fired"), sync(action(b), 4));
        ReviewDatabase dbB = new ReviewDatabase(b);
        assertEquals("bob@x.org", ((ReviewUser) ReviewUserList.fromServer(dbB).getUsers().get(0)).getEmail());

        ReviewUserList.deleteObsolete(ReviewUserList.empty(), dbB);
        ReviewUser.save(ReviewUser.of("ann@x.org", "Ann", null, List.of()), new ReviewDatabase(a));
        assertEquals(List.of("fired", "Nothing fetched", "Changes pushed", "fired"), sync(action(b), 4));
        assertEquals(List.of("fired", "New changes fetched", "Changes pushed", "fired"), sync(action(a), 4));
        sync(action(b), 4);
        for (Repository repository : List.of(a, b)) {
            List users = ReviewUserList.fromServer(new ReviewDatabase(repository)).getUsers();
            assertEquals("ann@x.org", ((ReviewUser) users.get(0)).getEmail());
            assertEquals(1, users.size());
        }
    }

    @Test
    void syncEndsQuietlyWithoutConfigurationAndFailsWithoutRemotes() throws Exception {
        Repository repository = repository(dir, "c", null);
        ReviewSyncAction action = action(repository);
        assertEquals(List.of("fired", "fired"), sync(action, 2));
        ReviewUser.save(ReviewUser.of("bob@x.org", null, null, List.of()), new ReviewDatabase(repository));
        List events = sync(action, 3);
        assertTrue(((String) events.get(2)).startsWith("No remotes to sync with.|There must be a remote review database"));
        assertTrue(action.isEnabled());
        settings.setReviewEnabled(false);
        assertFalse(action.isEnabled());
    }
}
