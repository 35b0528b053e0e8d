/*
 * Tests SvnUpdateEditor, which replays the difference between two git trees into an SVN commit.
 * Setup builds a git repository with two commits and a local SVN repository. It then replays up to
 * HEAD~, so each test's replay of HEAD~ to HEAD becomes revision 2. The tests check the actions
 * reported per path, the changed paths in the SVN log, the file contents, the executable property,
 * path filtering, and when the SVN session is closed.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNLogEntryPath;
import org.tmatesoft.svn.core.SVNProperties;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.fs.FSRepository;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

class SvnUpdateEditorTest {

    @TempDir
    File dir;
    private File work;
    private GitSession git;
    private SVNURL url;
    private SVNRepository svn;
    private SvnRepositoryAccess access;
    private final List<String> reported = new ArrayList<>();
    private int closedSessions;

    @BeforeEach
    void setUp() throws Exception {
        work = new File(dir, "git");
        work.mkdir();
        git = new GitSession(work);
        git.run("init", "-q");
        git.run("config", "user.name", "Test");
        git.run("config", "user.email", "test@example.com");
        // The first commit holds three files. The second changes one, adds a file in a new
        // directory, deletes one and sets the executable bit on the script.
        write("a.txt", "one\n");
        write("gone.txt", "bye\n");
        write("run.sh", "echo\n");
        commit();
        write("a.txt", "two\n");
        new File(work, "dir").mkdir();
        write("dir/new.txt", "new\n");
        new File(work, "gone.txt").delete();
        new File(work, "run.sh").setExecutable(true);
        commit();
        // Creates a local filesystem SVN repository at the given path.
        url = SVNRepositoryFactory.createLocalRepository(new File(dir, "svn"), true, false);
        access = new SvnRepositoryAccess(url);
        svn = access.openRepository();
        // Replays from the given base up to HEAD~, so revision 1 holds the first commit.
        replay("4b825dc642cb6eb9a060e54bf8d69288fbee4904", "HEAD~", null);
        // Clears the setup replay's reports, so each test sees only its own.
        reported.clear();
    }

    @Test
    void replaysCommitAsSvnRevision() throws Exception {
        SvnUpdateEditor editor = replay("HEAD~", "HEAD", null);
        assertTrue(editor.isModified());
        // Paths are reported in name order. The executable bit shows up as a file property change
        // on run.sh.
        assertEquals(List.of("a.txt OPEN_FILE", "a.txt CHANGE_FILE_CONTENT", "dir ADD_DIR", "dir/new.txt ADD_FILE", "gone.txt DELETE_FILE",
                "run.sh OPEN_FILE", "run.sh CHANGE_FILE_PROPERTY", "run.sh CHANGE_FILE_CONTENT"), reported);
        // These are SVN change types: the new directory is 'A', the deleted file is 'D' and the
        // changed files are 'M'.
        assertEquals(Map.of("/a.txt", 'M', "/dir", 'A', "/dir/new.txt", 'A', "/gone.txt", 'D', "/run.sh", 'M'), changes(2));
        assertEquals("two\n", content("a.txt"));
        assertEquals("new\n", content("dir/new.txt"));
        SVNProperties properties = new SVNProperties();
        svn.getFile("run.sh", 2, properties, null);
        // Setting the executable bit is stored as svn:executable with the value "*".
        assertEquals("*", properties.getStringValue("svn:executable"));
    }

    @Test
    void leavesOutFilteredPathsAndBelow() throws Exception {
        // A filter that returns true for "dir" leaves out that directory and everything under it.
        replay("HEAD~", "HEAD", path -> path.equals("dir"));
        assertEquals(Map.of("/a.txt", 'M', "/gone.txt", 'D', "/run.sh", 'M'), changes(2));
        assertTrue(reported.stream().noneMatch(line -> line.startsWith("dir")));
    }

    @Test
    void equalTreesSendNothingAndDisconnectClosesSession() throws Exception {
        // Every session the editor opens through access counts its closes. The svn field was
        // opened in setUp and is not affected.
        access = new SvnRepositoryAccess(url) {
            @Override
            public SVNRepository openRepository() {
                return new FSRepository(url, null) {
                    @Override
                    public void closeSession() {
                        closedSessions++;
                    }
                };
            }
        };
        SvnUpdateEditor first = replay("HEAD~", "HEAD", null);
        // An empty commit makes HEAD~ and HEAD equal trees.
        git.run("commit", "-q", "--allow-empty", "-m", "empty");
        reported.clear();
        SvnUpdateEditor second = replay("HEAD~", "HEAD", null);
        assertFalse(second.isModified());
        assertEquals(List.of(), reported);
        // Replaying does not close the session the editor opened, and only disconnect closes it.
        assertEquals(0, closedSessions);
        first.disconnect();
        assertEquals(1, closedSessions);
    }

    private SvnUpdateEditor replay(String base, String current, PathFilter filter) throws Exception {
        // The latest revision is passed as both revision arguments of the editor.
        long revision = svn.getLatestRevision();
        SnapshotTree baseTree = new SnapshotTree(git, base);
        SnapshotTree currentTree = new SnapshotTree(git, current);
        ISVNEditor commitEditor = svn.getCommitEditor("replay", null);
        // Opens the root directory, which walk edits into. The closeDir and closeEdit calls
        // afterwards close it and commit the revision.
        commitEditor.openRoot(-1);
        SvnUpdateEditor editor = new SvnUpdateEditor(new SvnConfig(git.readConfig()), access, new SvnEditor(commitEditor), "", null, revision, revision,
                Map.of(), new SkipState(), filter, new PropertyDiffer(), List.of(), List.of(), List.of(), new TreeSet(), baseTree, currentTree,
                (rev, path, sending, action, count) -> reported.add(path + " " + action));
        editor.walk(baseTree, currentTree);
        commitEditor.closeDir();
        commitEditor.closeEdit();
        return editor;
    }

    private Map<String, Character> changes(long revision) throws Exception {
        Map<String, Character> changes = new TreeMap<>();
        // Asks for changed paths of the single given revision and maps each path to its change
        // type.
        svn.log(new String[] {""}, revision, revision, true, false,
                entry -> entry.getChangedPaths().forEach((path, change) -> changes.put((String) path, ((SVNLogEntryPath) change).getType())));
        return changes;
    }

    private String content(String path) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Always reads from revision 2, the one produced by the replay of HEAD~ to HEAD.
        svn.getFile(path, 2, null, out);
        return out.toString();
    }

    private void write(String path, String text) throws Exception {
        Files.writeString(new File(work, path).toPath(), text);
    }

    private void commit() {
        git.run("add", "-A");
        git.run("commit", "-q", "-m", "change");
    }
}
