/*
 * Tests the review user store kept in a git-backed ReviewDatabase, user lookup by email, name or
 * alias, and ReviewSyncAction, which moves review data between clones through a shared remote. The
 * repository helper creates a clone with a local git identity. It can also register a remote as
 * the review remote. The sync helper runs one sync and records every listener firing and callback
 * message, in order, in the shared events queue. Each test then compares that sequence as one
 * comma-joined string.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReviewTest {

    @TempDir
    File dir;
    final ReviewSettings settings = new ReviewSettings();
    /**
     * Both the listener and the job callback write here. Sync reads it with timed polls, so events
     * that arrive late are still collected in arrival order.
     */
    final LinkedBlockingQueue events = new LinkedBlockingQueue();

    static Repository repository(File dir, String name, File remote) {
        File folder = new File(dir, name);
        // Runs in the parent directory, and git creates the named folder itself.
        new GitSession(dir).run("init", "-q", folder.getPath());
        GitSession git = new GitSession(folder);
        // Gives the repository its own identity, so commits made there do not depend on the
        // machine's global git configuration.
        git.run("config", "user.name", "T");
        git.run("config", "user.email", "t@x");
        if (remote != null) {
            git.run("remote", "add", "origin", remote.getPath());
            // Marks origin as a review remote. Without this entry, sync reports that there are no
            // remotes, as the last test expects.
            git.run("config", "--add", "review.remote", "origin");
        }
        return new Repository(folder);
    }

    /**
     * Collects exactly count events, waiting up to 30 seconds for each. A timed-out poll adds
     * null, which then appears as "null" in the joined text. For example, a push from a clone with
     * a local change yields four events: "fired", two messages, then "fired".
     */
    String sync(Repository repository, int count) throws Exception {
        // The reload callback does nothing, because these tests check only the messages and
        // listener events.
        ReviewSyncAction action = new ReviewSyncAction(settings, new JobContext(repository, (root, scope, reload) -> {}));
        action.addListener(source -> events.add("fired"));
        action.run(new JobCallback() {
            public void setMessage(String message) {
                events.add(message);
            }

            public void showError(String message, String details) {
                events.add(message + "|" + details);
            }
        });
        List result = new ArrayList();
        while (result.size() < count) {
            result.add(events.poll(30, TimeUnit.SECONDS));
        }
        // Fails if any event arrives after the expected ones, so extra messages are not hidden by
        // a count that is too low.
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
        return String.join(", ", result);
    }

    /**
     * Renders each stored user as "email name aliases", in the order fromServer returns them.
     */
    static String users(ReviewDatabase db) {
        List users = new ArrayList();
        for (ReviewUser user : (List<ReviewUser>) ReviewUserList.fromServer(db).getUsers()) {
            users.add(user.getEmail() + " " + user.getName() + " " + user.getAliases());
        }
        return users.toString();
    }

    @Test
    void usersAreSavedReadAndDeleted() throws Exception {
        ReviewDatabase db = new ReviewDatabase(repository(dir, "a", null));
        // The email is stored lowercased: "Bob@x" reads back as "bob@x", and the users are listed
        // in email order.
        ReviewUser.save(ReviewUser.of("Bob@x", "Bob", null, List.of("rob")), db);
        // Writes a raw entry directly under the lowercase key with comma-separated aliases. On
        // reading, its aliases are merged with the saved one into the single sorted list [b,
        // bobby, rob].
        db.create(Category.of("users"), EntryPath.of("bob@x"), "", Map.of("name", "Bob", "aliases", "bobby,b"));
        ReviewUser.save(ReviewUser.of("ann@x", "Ann", null, List.of()), db);
        assertEquals("[ann@x Ann [], bob@x Bob [b, bobby, rob]]", users(db));
        ReviewUser bob = (ReviewUser) ReviewUserList.fromServer(db).getUsers().get(1);
        bob.setName("Robert");
        // Keeps only the users in the given list. The changed name read back afterwards shows that
        // the kept users are also written back.
        ReviewUserList.deleteObsolete(ReviewUserList.of(List.of(bob)), db);
        assertEquals("[bob@x Robert [b, bobby, rob]]", users(db));
        // A query with no filters finds a single remaining entry.
        assertEquals(1, db.query(Set.of(), Set.of(), Set.of(), Set.of(), null).size());
    }

    @Test
    void usersAreFoundInAnyCase() {
        ReviewUser bob = ReviewUser.of("Bob@x", "Bob Smith", null, List.of("rob"));
        ReviewUser ann = ReviewUser.of("ann@x", null, null, List.of("Annie"));
        ReviewUserList list = ReviewUserList.of(List.of(bob, ann));
        // Lookups ignore case and match the email, the name or any alias.
        assertSame(bob, list.findUser("Bob@x"));
        assertSame(bob, list.findUser("bob smith"));
        assertSame(ann, list.findUser("ANNIE"));
        assertNull(list.findUser("carl"));
        // Each mentioned user is returned once. Here that is ann then bob, although the list holds
        // bob first, and "@rob@nobody" adds no further user.
        assertEquals(List.of(ann, bob), list.findMentionedUsers("@annie, see @ROB and @rob@nobody"));
        // Letters, digits and underscore are accepted in an alias, while a hyphen makes it
        // invalid.
        assertTrue(ReviewUserList.isValidAlias("a_1"));
        assertFalse(ReviewUserList.isValidAlias("a-b"));
    }

    @Test
    void syncCarriesChangesThroughRemote() throws Exception {
        File remote = new File(dir, "remote.git");
        new GitSession(dir).run("init", "-q", "--bare", remote.getPath());
        Repository a = repository(dir, "a", remote);
        Repository b = repository(dir, "b", remote);
        ReviewUser.save(ReviewUser.of("bob@x", "Bob", null, List.of()), new ReviewDatabase(a));
        // Clone a has a local change but the remote is still empty, so nothing is fetched and the
        // change is pushed.
        assertEquals("fired, Nothing fetched, Changes pushed, fired", sync(a, 4));
        assertEquals("fired, New changes fetched, Nothing pushed, fired", sync(b, 4));
        assertEquals("[bob@x Bob []]", users(new ReviewDatabase(b)));
        // Clone b deletes every user locally while clone a adds a new one, so the two clones
        // diverge.
        ReviewUserList.deleteObsolete(ReviewUserList.empty(), new ReviewDatabase(b));
        ReviewUser.save(ReviewUser.of("ann@x", "Ann", null, List.of()), new ReviewDatabase(a));
        // Clone b pushes its deletion. The remote does not yet hold clone a's new user, so nothing
        // is fetched.
        assertEquals("fired, Nothing fetched, Changes pushed, fired", sync(b, 4));
        // Clone a fetches clone b's deletion and pushes its own addition.
        assertEquals("fired, New changes fetched, Changes pushed, fired", sync(a, 4));
        sync(b, 4);
        assertEquals(users(new ReviewDatabase(a)), users(new ReviewDatabase(b)));
        // Both clones converge: the deletion and the addition both survive.
        assertEquals("[ann@x Ann []]", users(new ReviewDatabase(b)));
    }

    @Test
    void syncEndsQuietlyWithoutConfigurationAndFailsWithoutRemotes() throws Exception {
        Repository repository = repository(dir, "c", null);
        // With no review data and no remote configured, sync fires its listener twice and sends no
        // message.
        assertEquals("fired, fired", sync(repository, 2));
        ReviewUser.save(ReviewUser.of("bob@x", null, null, List.of()), new ReviewDatabase(repository));
        // Once data exists, a missing remote is reported through showError as a message with
        // details.
        assertTrue(sync(repository, 3).startsWith("fired, fired, No remotes to sync with.|There must be a remote review database"));
        // A null callback is enough here, because only isEnabled is checked and it follows the
        // settings flag.
        ReviewSyncAction action = new ReviewSyncAction(settings, new JobContext(repository, null));
        assertTrue(action.isEnabled());
        settings.setReviewEnabled(false);
        assertFalse(action.isEnabled());
    }
}
