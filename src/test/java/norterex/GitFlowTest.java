/*
 * Exercises the Git-Flow configuration and finish-feature actions against a real repository in a
 * temporary directory, answering their dialogs from timer callbacks that search the open shells
 * for a named button. setUp makes master with one commit plus a develop branch at that commit, and
 * wires a command runner whose refresh callback counts refreshes and fires a selection change.
 * Tests then read the results back through git config and rev-parse.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.syntevo.common.gui.GuiContext;

class GitFlowTest {

    @TempDir
    File dir;
    final Display display = Display.getDefault();
    Shell shell;
    GitSession git;
    SelectionProvider selection;
    AppContext app;
    int refreshes;

    @BeforeEach
    void setUp() throws Exception {
        shell = new Shell(display);
        git = new GitSession(dir);
        // -b fixes the first branch name, so the tests do not depend on the configured default
        // branch name.
        git.run("init", "-b", "master");
        // A local identity lets commits succeed without any global Git configuration.
        git.run("config", "user.name", "Tester");
        git.run("config", "user.email", "tester@example.com");
        commit("a", "1");
        git.run("branch", "develop");
        selection = new SelectionProvider(new Repository(dir));
        // Each command that ends with a refresh bumps the counter that tests compare, for example
        // one after configuring.
        CommandSupport runner = new CommandSupport(() -> shell, (root, scope, reload) -> {
            refreshes++;
            selection.fireChanged(root);
        });
        app = new AppContext(() -> shell, runner, new FinishSettings());
    }

    @AfterEach
    void tearDown() {
        shell.dispose();
    }

    @Test
    void configuresGitFlow() {
        GitFlowFeature action = gitFlowFeature();
        assertTrue(action.isEnabled());
        // The answer is queued before run, because its timer only fires while the display
        // dispatches events, which happens inside the dialog that run opens.
        answer("OK", dialog -> {
            // The second combo lists the local branches, develop before master.
            assertArrayEquals(new String[] {"develop", "master"}, find(dialog, Combo.class).get(1).getItems());
            find(dialog, Text.class).get(0).setText("feat/");
        });
        action.run();
        assertEquals("master", config("gitflow.branch.master"));
        assertEquals("develop", config("gitflow.branch.develop"));
        assertEquals("feat/", config("gitflow.prefix.feature"));
        // Prefixes left unedited keep their defaults, such as hotfix/.
        assertEquals("hotfix/", config("gitflow.prefix.hotfix"));
        assertEquals(1, refreshes);
        git.run("init", "--bare", "bare.git");
        SelectionProvider bare = new SelectionProvider(new Repository(new File(dir, "bare.git")));
        // A bare repository has no working tree, and the feature is disabled there.
        assertFalse(new GitFlowFeature(bare, app, app.getCommandRunner(), new GuiContext() { }).isEnabled());
    }

    @Test
    void changesOrSwitchesOffGitFlow() {
        configureGitFlow();
        // Answers nest: the choice dialog's answer queues the configuration dialog's answer before
        // its button is pressed and opens that dialog.
        answer("Change Configuration", choice -> {
            assertTrue(find(choice, Label.class).stream().anyMatch(l -> l.getText().startsWith("Do you want to change or switch-off")));
            answer("OK", dialog -> {
                assertEquals("feature/", find(dialog, Text.class).get(0).getText());
                find(dialog, Text.class).get(0).setText("f/");
            });
        });
        gitFlowFeature().run();
        assertEquals("f/", config("gitflow.prefix.feature"));
        answer("Switch-Off Git-Flow", choice -> { });
        gitFlowFeature().run();
        // Switching off removes every gitflow.* key; together with the change before it, two
        // refreshes ran.
        assertTrue(git.readConfig().keySet().stream().noneMatch(key -> ((String) key).startsWith("gitflow.")));
        assertEquals(2, refreshes);
    }

    @Test
    void finishesFeatureWithMergeCommit() throws Exception {
        startFeature();
        FinishFeatureAction action = new FinishFeatureAction(selection, app);
        assertTrue(action.isEnabled());
        // Without preset settings the first button of the finish dialog starts unselected.
        answer("OK", dialog -> assertFalse(find(dialog, Button.class).get(0).getSelection()));
        action.run();
        assertEquals("develop", git.run("branch", "--show-current").trim());
        // develop gets a merge commit whose first parent is master's commit and whose second
        // parent is the feature commit that added file b; the feature branch is then deleted and
        // the action disabled.
        assertEquals(git.run("rev-parse", "master").trim(), git.run("rev-parse", "develop^1").trim());
        assertEquals("b", git.run("show", "--format=", "--name-only", "develop^2").trim());
        assertEquals("", git.run("branch", "--list", "feature/x"));
        assertFalse(action.isEnabled());
    }

    @Test
    void fastForwardsDevelopOnlyWhenConfirmed() throws Exception {
        // An upstream branch one commit ahead, set as develop's upstream, leaves develop behind,
        // so finishing asks about a fast-forward.
        git.run("checkout", "-b", "upstream");
        commit("c", "3");
        git.run("branch", "-u", "upstream", "develop");
        startFeature();
        String before = git.run("rev-parse", "HEAD", "develop");
        // Rebase and keep-branch are preset, which the dialog shows as a selected first button.
        app.settingsProvider.rebase = app.settingsProvider.keepBranch = true;
        // Cancelling the confirmation leaves HEAD and develop where they were.
        answer("OK", dialog -> answer("Cancel", confirm -> { }));
        new FinishFeatureAction(selection, app).run();
        assertEquals(before, git.run("rev-parse", "HEAD", "develop"));
        answer("OK", dialog -> {
            assertTrue(find(dialog, Button.class).get(0).getSelection());
            answer("Fast-Forward", confirm -> { });
        });
        new FinishFeatureAction(selection, app).run();
        String upstream = git.run("rev-parse", "upstream").trim();
        // After develop is fast-forwarded to upstream, the feature is rebased onto it (develop^2^
        // is upstream) and merged, and feature/x is kept at the merged commit.
        assertEquals(upstream, git.run("rev-parse", "develop^1").trim());
        assertEquals(upstream, git.run("rev-parse", "develop^2^").trim());
        assertEquals(git.run("rev-parse", "feature/x").trim(), git.run("rev-parse", "develop^2").trim());
    }

    @Test
    void showsGitFailureAsMessage() throws Exception {
        startFeature();
        git.run("checkout", "develop");
        // develop gets different content for b, so merging the feature conflicts and the git error
        // shows in a second dialog.
        commit("b", "other");
        git.run("checkout", "feature/x");
        List<String> messages = new ArrayList<>();
        answer("OK", dialog -> answer("OK", error -> find(error, Label.class).forEach(l -> messages.add(l.getText()))));
        new FinishFeatureAction(selection, app).run();
        // The supplier prints the collected texts when the assertion fails.
        assertTrue(messages.stream().anyMatch(m -> m.contains("merge")), messages::toString);
    }

    @Test
    void loadsDefaultsAndChecksBranches() {
        // load returns null when no gitflow key exists; otherwise missing keys take defaults, in
        // the order checked here.
        assertNull(GitFlowConfig.load(Map.of("user.name", "Tester")));
        GitFlowConfig config = GitFlowConfig.load(Map.of("gitflow.prefix.feature", "f/", "gitflow.branch.develop", "dev"));
        assertEquals(List.of("master", "dev", "f/", "release/", "hotfix/", "support/", ""), List.copyOf(config.getValues().values()));
        // The config is valid only once its develop branch "dev" exists.
        assertFalse(GitFlowConfig.isValidFor(config, new LoadedRepository(new Repository(dir), git)));
        git.run("branch", "dev");
        assertTrue(GitFlowConfig.isValidFor(config, new LoadedRepository(new Repository(dir), git)));
    }

    GitFlowFeature gitFlowFeature() {
        return new GitFlowFeature(selection, app, app.getCommandRunner(), new GuiContext() { });
    }

    void configureGitFlow() {
        git.run("config", "gitflow.branch.master", "master");
        git.run("config", "gitflow.branch.develop", "develop");
        git.run("config", "gitflow.prefix.feature", "feature/");
    }

    void startFeature() throws Exception {
        configureGitFlow();
        git.run("checkout", "-b", "feature/x", "develop");
        commit("b", "2");
    }

    void commit(String file, String content) throws Exception {
        Files.writeString(new File(dir, file).toPath(), content);
        git.run("add", file);
        git.run("commit", "-m", file + content);
    }

    String config(String key) {
        return (String) git.readConfig().get(key);
    }

    /**
     * Once a shell with that button shows, hands it to the answer, then presses the button.
     */
    void answer(String button, Consumer<Shell> answer) {
        // Polls every 50 ms, rescheduling itself until some open shell holds the button; only the
        // first match is answered and pressed.
        display.timerExec(50, () -> {
            for (Shell open : display.getShells()) {
                for (Button found : find(open, Button.class)) {
                    if (found.getText().equals(button)) {
                        answer.accept(open);
                        found.notifyListeners(SWT.Selection, new Event());
                        return;
                    }
                }
            }
            answer(button, answer);
        });
    }

    /**
     * Searches depth first in child order, so indexes such as get(0) follow the order of the
     * widgets in the tree.
     */
    static <T> List<T> find(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite composite) {
                found.addAll(find(composite, type));
            }
        }
        return found;
    }
}
